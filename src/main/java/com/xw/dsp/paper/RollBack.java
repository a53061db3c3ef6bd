/*
 * Callback interface with two no-argument hooks and one that takes an int.
 */
package com.xw.dsp.paper;

public interface RollBack {
    public void function1();

    public void function2();

    public void function3(int i);
}
