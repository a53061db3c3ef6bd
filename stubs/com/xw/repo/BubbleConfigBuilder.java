// Stand-in for BubbleSeekBar's BubbleConfigBuilder (com.xw.repo), which no registry serves.
package com.xw.repo;

/**
 * Sets a BubbleSeekBar's range and steps; build() applies them.
 */
public class BubbleConfigBuilder {

    private final BubbleSeekBar seekBar;
    private float min;
    private float max;
    private int sectionCount;

    BubbleConfigBuilder(BubbleSeekBar seekBar) {
        this.seekBar = seekBar;
        this.min = seekBar.min;
        this.max = seekBar.max;
        this.sectionCount = seekBar.sectionCount;
    }

    public BubbleConfigBuilder min(float min) {
        this.min = min;
        return this;
    }

    public BubbleConfigBuilder max(float max) {
        this.max = max;
        return this;
    }

    public BubbleConfigBuilder sectionCount(int sectionCount) {
        this.sectionCount = sectionCount;
        return this;
    }

    public void build() {
        seekBar.config(min, max, sectionCount);
    }
}
