/*
 * Lesson intro response: id, flag, title and description strings plus a list of image strings.
 */
package com.zalvino.student.api.data;

import java.util.List;

public class ResponseLessonIntro {
    public String id;

    public String flag;

    public String title;

    public String description;

    public List<String> images;
}
