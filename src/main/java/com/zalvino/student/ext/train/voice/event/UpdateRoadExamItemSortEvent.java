/*
 * An empty marker event that makes the host rebuild the road-exam grid.
 */
package com.zalvino.student.ext.train.voice.event;

public class UpdateRoadExamItemSortEvent {
}
