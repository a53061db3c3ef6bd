package com.zalvino.student.ext.train.voice;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;

/**
 * An activity that shows one content fragment. Once the subclass sets its layout,
 * onCreateContentView puts the fragment from createContentFragment into fragmentContainerId, or,
 * after a re-creation, picks up the one the fragment manager restored.
 */
public abstract class ContainerActivity<T extends Fragment> extends AppCompatActivity {

    protected T contentFragment;

    private Bundle savedInstanceState;

    protected abstract T createContentFragment();

    protected abstract int fragmentContainerId();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        this.savedInstanceState = savedInstanceState;
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        onCreateContentView(savedInstanceState);
    }

    @SuppressWarnings("unchecked")
    protected void onCreateContentView(Bundle savedInstanceState) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        contentFragment = (T) fragmentManager.findFragmentById(fragmentContainerId());
        if (contentFragment == null) {
            contentFragment = createContentFragment();
            // committed at once so contentFragment is the attached fragment from here on
            fragmentManager.beginTransaction().add(fragmentContainerId(), contentFragment).commitNow();
        }
    }
}
