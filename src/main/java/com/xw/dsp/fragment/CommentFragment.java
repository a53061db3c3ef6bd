/*
 * Shows a comment list and creates its CommentAdapter only after the view exists and the fragment
 * is visible to the user. onCreateView finds the list, marks the fragment prepared and tries
 * lazyLoad right away. If the fragment is not yet visible, only a later lazyLoad call sets the
 * adapter.
 */
package com.xw.dsp.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.xw.dsp.BaseFragment;
import com.xw.dsp.adapter.CommentAdapter;
import com.zalvino.student.R;

@SuppressLint("ValidFragment")
public class CommentFragment extends BaseFragment {
    private Activity act = null;

    // 是否懒加载过了
    private boolean isLoading = false;
    // 标志fragment是否初始化完成
    private boolean isPrepared = false;

    private ListView commentListView = null;
    private CommentAdapter commentAdapter = null;

    private String name = null;

    public CommentFragment() {
    }

    public CommentFragment(String name) {
        this.name = name;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        act = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_comment, null, false);

        findView(view);

        // Resetting isLoading lets a recreated view, whose new ListView has no adapter, get a
        // fresh one on the next lazyLoad that passes the guard.
        isLoading = false;
        isPrepared = true;
        lazyLoad();

        return view;
    }

    private void findView(View view) {
        commentListView = (ListView) view.findViewById(R.id.comment_list);
    }

    @Override
    public void lazyLoad() {
        if (!isLoading && getUserVisibleHint() && isPrepared) {
            isLoading = true;
            commentAdapter = new CommentAdapter(act);
            commentListView.setAdapter(commentAdapter);
        }
    }
}
