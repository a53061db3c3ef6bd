/*
 * Result-callback base that adds a force-install flag, false by default; subclasses may override
 * the setter.
 */
package com.xw.lib;

public abstract class DownCompletedImpl implements ProcessResultCallback {

    private boolean isForceInstall = false;

    public void setForceInstall(boolean forceInstall) {

        isForceInstall = forceInstall;
    }

    public boolean isForceInstall() {
        return isForceInstall;
    }
}
