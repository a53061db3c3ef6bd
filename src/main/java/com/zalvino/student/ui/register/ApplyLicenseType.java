/*
 * First or second license application; toString returns the Chinese label text.
 */
package com.zalvino.student.ui.register;

public enum ApplyLicenseType {
    FIRST("初次申领"), SECOND("二次申领");

    public final String text;

    ApplyLicenseType(String text) {
        this.text = text;
    }

    @Override
    public String toString() {
        return text;
    }
}
