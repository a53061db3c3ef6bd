/*
 * Lets fragments serve as a ProgressSubscriber.ProgressDialogHandle by forwarding every
 * progress-dialog call to the hosting activity when that activity is a BaseActivity. When the
 * fragment is detached, or is hosted by some other activity type, each call quietly does nothing.
 */
package com.zalvino.student.ui;

import android.support.v4.app.Fragment;

import com.xw.ext.http.retrofit.api.ProgressCancelListener;
import com.xw.ext.http.retrofit.api.ProgressSubscriber;

/**
 * Base fragment for all extended fragments in this application
 */
public class BaseFragment extends Fragment implements ProgressSubscriber.ProgressDialogHandle {
    /**
     * Returns null when the fragment is not attached or its host is not a BaseActivity, which is
     * why every forwarding method checks it first.
     */
    public BaseActivity getBaseActivity() {
        if (getActivity() instanceof BaseActivity) {
            return (BaseActivity)getActivity();
        }
        return null;
    }

    @Override
    public void showProgressDialog() {
        if (getBaseActivity() != null) {
            getBaseActivity().showProgressDialog();
        }
    }

    @Override
    public void showProgressDialog(String msg) {
        if (getBaseActivity() != null) {
            getBaseActivity().showProgressDialog(msg);
        }
    }

    @Override
    public void dismissProgressDialog() {
        if (getBaseActivity() != null) {
            getBaseActivity().dismissProgressDialog();
        }
    }

    @Override
    public void setProgressCancelListener(ProgressCancelListener progressCancelListener) {
        if (getBaseActivity() != null) {
            getBaseActivity().setProgressCancelListener(progressCancelListener);
        }
    }
}
