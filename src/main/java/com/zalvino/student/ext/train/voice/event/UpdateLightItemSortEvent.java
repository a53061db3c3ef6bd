/*
 * An empty marker event posted after the saved light order changes.
 */
package com.zalvino.student.ext.train.voice.event;

public class UpdateLightItemSortEvent {
}
