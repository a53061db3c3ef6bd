/*
 * Study record body whose field names are used as the keys lesson_id, resids and busids; both
 * lists stay null until assigned.
 */
package com.zalvino.student.api.data;

import java.util.List;

public class RequestStudyRecordBusiness {
    /**
     * 课程id
     */
    public String lesson_id;
    /**
     * 资源id列表
     */
    public List<String> resids;
    /**
     * 业务标识id列表，取值如下：
     * 科目一：1：航拍、2：学法减分、3: 模拟考、4：登录、5：退出登录、6：练-单项练习、7：练-通用技能、8：协议签署成功、9：协议签署失败、10：用户点击签名
     * 科目二：1：直播课程、2：录播课程、3：家教课程、4：巡航课堂、5：学法减分、6：协议签署成功、7：车辆偏离中线、8：用户点击签名
     * 科目三：1：航拍、2：小课堂视频播放、3：在线报名、4：理论考试、5：视频播放、6：图文播放、7：模拟流程、8：项目训练、9：签名
     * 科目四：1：登录、2：退出登录、3：模拟考、4：练-单项练习、5：练-通用技能、6：学法减分
     */
    public List<Integer> busids;
}
