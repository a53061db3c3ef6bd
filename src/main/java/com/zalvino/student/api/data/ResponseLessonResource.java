/*
 * Response wrapping a list of LessonResourcePackage entries under the key items.
 */
package com.zalvino.student.api.data;

import com.zalvino.student.entity.LessonResourcePackage;

import java.util.List;

public class ResponseLessonResource {

    public List<LessonResourcePackage> items;

}
