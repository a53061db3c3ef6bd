package com.zalvino.student.enums;

/**
 * 文 件 名: TrainExtraEvent
 */

public enum TrainExtraEvent {
    /**
     * Declares no constants, so Gson parses any value to null.
     */
    ;
}
