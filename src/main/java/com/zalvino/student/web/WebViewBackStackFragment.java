/*
 * Gives each page its own WebViewFragment and stacks those fragments on this fragment's child back
 * stack. The first URL sets the allowed host: a same-host link adds a new fragment on top, and any
 * other host opens through an ACTION_VIEW intent. The back key pops one fragment while more than
 * one is stacked. When a page finishes loading the first URL while the stack is not down to one
 * fragment, the whole stack is cleared and rebuilt from that URL. A hand-kept counter mirrors the
 * stack depth.
 */
package com.zalvino.student.web;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import java.util.List;

/*
    使用此 Fragment 及 WebViewFragment 实现多次加载功能, 每次加载的页面有各自的 WebView
    在重写的 getFragmentContainerID 方法中, 返回的 fragment 容器应是一个装着 FragmentLayout 的容器
*/
public abstract class WebViewBackStackFragment extends Fragment {

    private FragmentManager mFragmentManager;
    /**
     * Raised on each add and lowered on each pop right away, even though commit and popBackStack
     * run later on the fragment manager.
     */
    private int mFragmentsBackStackEntryCount = 0;
    /**
     * Lets reloadAll pick out the bottom fragment so that only it receives a new URL.
     */
    private WebViewFragment mFirstWebViewFragment = null;
    private String mFirstWebViewUrl = "";

    private View fragment_container;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Child manager, so the page fragments live inside this fragment and its container.
        mFragmentManager = getChildFragmentManager();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
         // The container must take focus to receive the back key through the listener set below.
         fragment_container = view.findViewById(getFragmentContainerID());
        fragment_container.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        return onBack();
                    }
                }
                return false;
            }
        });
        getFocus();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Focus is claimed again whenever this fragment is shown, so the back key keeps reaching
        // the container.
        if (!hidden)
            getFocus();
    }

    private void getFocus() {
        fragment_container.setFocusable(true);
        fragment_container.setFocusableInTouchMode(true);
        fragment_container.requestFocus();
    }

    protected int getBackStackEntryCount() {
        return mFragmentsBackStackEntryCount;
    }

    protected boolean onBack() {
        // Stops at one so the first page is never popped; false then lets the activity handle
        // back.
        if (mFragmentsBackStackEntryCount > 1) {
            mFragmentManager.popBackStack();
            mFragmentsBackStackEntryCount--;
            onPopBackStack();
            return true;
        }
        return false;
    }

    protected void onPopBackStack() { }

    protected void onAddToBackStack() { }

    protected void setWebUrl(String url) {
        mFirstWebViewUrl = url;
    }

    protected void loadUrl(String url) {
        WebViewFragment webViewFragment = WebViewFragment.newInstance(url);
        if (mFirstWebViewFragment == null)
            mFirstWebViewFragment = webViewFragment;
        webViewFragment.setInteractionListener(new WebViewFragment.OnWebViewFragmentInteractionListener() {
            @Override
            public void onLoadUrl(String url) {
                // A page of another host opens outside the app, away from the page bridge.
                if (TextUtils.equals(Uri.parse(url).getHost(), Uri.parse(mFirstWebViewUrl).getHost())) {
                    // Calls this method again, stacking a new fragment above the current one.
                    loadUrl(url);
                } else {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                }
            }

            @Override
            public boolean onBack() {
                return WebViewBackStackFragment.this.onBack();
            }

             @Override
            public void onLoadFinished(String url) {
                // Example: with three pages stacked, a link back to the first URL adds a fourth;
                // it finishes with the first URL and a count of 4, so the stack is rebuilt to one.
                // The rebuilt page finishes with a count of 1 and stops the loop.
                if (TextUtils.equals(mFirstWebViewUrl, url)
                        && mFragmentsBackStackEntryCount != 1){
                    clearAndReload();
                }
            }
        });

        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        transaction.add(getFragmentContainerID(), webViewFragment);
        // Each add is its own back stack entry, so each popBackStack call removes exactly one
        // page.
        transaction.addToBackStack("");
        transaction.commit();

        mFragmentsBackStackEntryCount++;
        onAddToBackStack();
    }

    protected void clearAndReload() {
        // One pop per counted entry empties the stack and brings the counter to 0.
        while (mFragmentsBackStackEntryCount > 0) {
            mFragmentManager.popBackStack();
            mFragmentsBackStackEntryCount--;
        }
        // Cleared so the fragment made by the next loadUrl becomes the new bottom page.
        mFirstWebViewFragment = null;
        loadUrl(mFirstWebViewUrl);
    }

    protected void reloadAll(String url) {
        // A null or empty argument keeps the current first URL.
        if (!TextUtils.isEmpty(url)) {
            mFirstWebViewUrl = url;
        }
         // With nothing stacked yet, this is the first load.
         if (mFragmentsBackStackEntryCount == 0) {
            loadUrl(mFirstWebViewUrl);
        } else if (mFragmentManager != null && mFragmentManager.getFragments() != null) {
            List<Fragment> fragments = mFragmentManager.getFragments();
            for (Fragment fragment : fragments) {
                if (fragment instanceof WebViewFragment) {
                    WebViewFragment webViewFragment = (WebViewFragment) fragment;
                    // The bottom page loads the possibly new first URL, while every other page
                    // reloads whatever it shows now.
                    if (webViewFragment == mFirstWebViewFragment)
                        mFirstWebViewFragment.reload(mFirstWebViewUrl);
                    else
                        webViewFragment.reload();
                }
            }
        }
    }

    protected abstract int getFragmentContainerID();
}
