/*
 * One light-training step: the text to speak and its interval in seconds.
 */
package com.zalvino.student.ext.train.voice.light;

import java.io.Serializable;

public class LightItem implements Serializable{
    public String content;
    public int intervalSec;
}
