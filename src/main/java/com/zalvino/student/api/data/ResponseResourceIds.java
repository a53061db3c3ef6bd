/*
 * Response holding a list of LessonResourceIds under the key lessons.
 */
package com.zalvino.student.api.data;

import com.zalvino.student.entity.LessonResourceIds;

import java.util.List;

public class ResponseResourceIds {
    public List<LessonResourceIds> lessons;
}
