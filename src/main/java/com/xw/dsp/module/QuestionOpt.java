/*
 * Holds one answer option of a Question. Whether it is the right answer is kept in the string
 * right, not a boolean. questionId links back to its question but can only be set.
 */
package com.xw.dsp.module;

import java.io.Serializable;

/**
 * 试题的一个选项：编号、选项号、内容（文字和图片）、是否正确答案和所属试题
 */
public class QuestionOpt implements Serializable {
    /**
     * Kept fixed so option objects written earlier can still be read after compatible field
     * changes.
     */
    private static final long serialVersionUID = 1L;

    private String id;// 选项编号
    private String opt;// 选项号
    private String content;// 选项内容
    private String contentimg;// 选项图片
    private String right;// 是否正确答案
    private String questionId;// 试题编号

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getOpt() {
        return opt;
    }

    public void setOpt(String opt) {
        this.opt = opt;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getContentimg() {
        return contentimg;
    }

    public void setContentimg(String contentimg) {
        this.contentimg = contentimg;
    }

    public String getRight() {
        return right;
    }

    public void setRight(String right) {
        this.right = right;
    }

    public void setQuestionId(String questionId) {
        this.questionId = questionId;
    }
}
