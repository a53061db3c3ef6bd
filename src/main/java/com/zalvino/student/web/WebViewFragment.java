/*
 * Shows one page in its own WebView, loading the URL passed as an argument as soon as its view is
 * made. While progress is below 100 a loading view covers the page, and the WebView appears at
 * 100. The fragment makes no navigation decisions itself: http and https links, page-finished
 * events and the back key are all passed to the listener. With no listener, links do nothing and
 * back is not consumed. The WebView is torn down together with the fragment's view.
 */
package com.zalvino.student.web;

import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.xw.common.AppToast;
import com.xw.common.IntentUtil;
import com.zalvino.student.R;

public class WebViewFragment extends Fragment {

    private static final String ARG_URL = "arg_url";

    private WebView mWebView;
    private ProgressBar mProgress;

    /**
     * Read from the arguments in onCreate and replaced by reload(String).
     */
    private String mUrl;
    private LinearLayout loadingView;
    /**
     * May be null; each use below checks for that first.
     */
    OnWebViewFragmentInteractionListener mListener;

    /**
     * The URL is kept in the arguments bundle so the fragment can read it again whenever the
     * system rebuilds it.
     */
    public static WebViewFragment newInstance(String url) {
        WebViewFragment fragment = new WebViewFragment();
        Bundle args = new Bundle();
        args.putString(ARG_URL, url);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no arguments, mUrl stays null.
        if (getArguments() != null) {
            mUrl = getArguments().getString(ARG_URL);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container.
        return inflater.inflate(R.layout.student__fragment_web_view, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
    }

    private void initView(View view) {
        mWebView = (WebView) view.findViewById(R.id.web_view);
        mProgress = (ProgressBar) view.findViewById(R.id.web_progress);
         loadingView = (LinearLayout) view.findViewById(R.id.fragment_web_view_loading);


        WebViewSettings.config(mWebView.getSettings());

        mWebView.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                mProgress.setProgress(newProgress);
                // INVISIBLE hides the WebView but keeps its layout size while the loading view
                // shows.
                if(newProgress <100){
                    mProgress.setVisibility(View.VISIBLE);
                    loadingView.setVisibility(View.VISIBLE);
                    mWebView.setVisibility(View.INVISIBLE);
                }else{
                    mProgress.setVisibility(View.GONE);
                    loadingView.setVisibility(View.INVISIBLE);
                    mWebView.setVisibility(View.VISIBLE);

                }
            }

        });
         // Page scripts reach WebJavascriptInterface methods through the global name "Android".
         mWebView.addJavascriptInterface(new WebJavascriptInterface(getActivity()),"Android");
        mWebView.setWebViewClient(new XWWebViewClient(){



            private long mLastLoadNormalUrlTime = 0;
            @Override
            protected boolean onLoadNormalUrl(WebView view, Uri uri) {
                long now = System.currentTimeMillis();
                // Links within 1000 ms of the last accepted one are dropped. Every link returns
                // true, so the WebView never loads an http or https link on its own; the listener
                // decides.
                if (now >= mLastLoadNormalUrlTime + 1000) {
                    mLastLoadNormalUrlTime = now;
                    if (mListener != null)
                        mListener.onLoadUrl(uri.toString());
                }


                return true;
            }

            @Override
            protected void onCallPhone(String phone) {
                super.onCallPhone(phone);
                if (TextUtils.isEmpty(phone)) {
                    AppToast.makeText(getActivity(), "电话号码为空");
                    return;
                }
                startActivity(IntentUtil.actionDial(phone));
            }


            @Override
            public void onPageFinished(WebView view, String url) {
                // The listener hears of the finished URL before the base client's handling runs.
                if (mListener != null)
                    mListener.onLoadFinished(url);
                super.onPageFinished(view, url);
            }
        });

        // Runs each time the view is made, so a rebuilt view starts again from mUrl.
        mWebView.loadUrl(mUrl);

        mWebView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        // Without a listener this falls through to false, leaving back to the
                        // host.
                        if (mListener != null)
                            return mListener.onBack();
                    }
                }
                return false;
            }
        });


    }

    @Override
    public void onDestroyView() {
        // The WebView is destroyed before the base class tears down the view.
        WebViewHelper.destroy(mWebView);
        super.onDestroyView();
    }


    /**
     * Reloads the page the WebView shows now, which is not always mUrl.
     */
    public void reload() {
        mWebView.reload();
    }

    protected void reload(String url) {
        mUrl = url;
        mWebView.loadUrl(mUrl);

    }

    public void setInteractionListener(OnWebViewFragmentInteractionListener listener) {
        mListener = listener;
    }

    /**
     * onLoadUrl receives intercepted http and https links; onBack returns true when it consumed
     * the back key; onLoadFinished receives the URL given to onPageFinished.
     */
    public interface OnWebViewFragmentInteractionListener {
        void onLoadUrl(String url);
        boolean onBack();
        void onLoadFinished(String url);
    }
}
