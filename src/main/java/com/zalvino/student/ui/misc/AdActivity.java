/*
 * Shows a full-screen image that fades in over two seconds while a ten-second countdown runs in
 * the skip label. Either a tap on the label or the end of the countdown opens MainActivity through
 * its clearing intent and then finishes this screen. The timer is created at the end of onCreate,
 * and onDestroy cancels it so that it stops ticking once the screen is gone.
 */
package com.zalvino.student.ui.misc;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.TextView;

import com.zalvino.student.R;
import com.zalvino.student.ui.BaseActivity;
import com.zalvino.student.ui.MainActivity;

public class AdActivity extends BaseActivity {

    private TextView skip_ad;
    private TimeCount time;

    public static Intent actionView(Context context) {
        return new Intent(context, AdActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.student__activity_ad);


        final View imageView = findViewById(R.id.ad_image);
        imageView.setBackgroundResource(R.mipmap.student__welcome_bg_ad);

        // 隐藏状态栏
        View decorView = getWindow().getDecorView();
        // The flag hides the status bar for this window's decor view.
        int uiOptions = View.SYSTEM_UI_FLAG_FULLSCREEN;
        decorView.setSystemUiVisibility(uiOptions);

        // 启动屏欢迎图片淡入
        final AlphaAnimation alphaAnimation = new AlphaAnimation(0f, 1f);
        // The alpha goes from 0 to 1 over 2000 ms. setAnimation only attaches it, so it runs when
        // the view is first drawn.
        alphaAnimation.setDuration(2000);
        imageView.setAnimation(alphaAnimation);
        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {//动画开始
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        skip_ad = (TextView) findViewById(R.id.skip_ad);
        skip_ad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // time is assigned at the end of onCreate, before any tap can arrive. Cancelling
                // it stops onFinish from launching MainActivity a second time.
                time.cancel();
                startActivity(MainActivity.actionViewFlagActivityClear(AdActivity.this));
                finish();
            }
        });
        // The timer runs for 10000 ms and ticks every 1000 ms, so the label counts down from about
        // 10 to 1.
        time = new TimeCount(10000, 1000);
        time.start();
    }

    @Override
    protected void onDestroy() {
        // The null check covers an onDestroy that is reached before onCreate has created the
        // timer.
        if (time != null) {
            time.cancel();
        }
        super.onDestroy();
    }

    private class TimeCount extends CountDownTimer {
        TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {//计时完毕时触发
            // Hides the label once counting ends, then navigates the same way the skip button
            // does.
            skip_ad.setVisibility(View.INVISIBLE);
            startActivity(MainActivity.actionViewFlagActivityClear(AdActivity.this));
            finish();
        }

        /**
         * Integer division truncates, so 3500 ms left shows as 3.
         */
        @Override
        public void onTick(long millisUntilFinished) {
            //显示倒计时
            skip_ad.setText(millisUntilFinished / 1000 + "S跳过广告");
        }
    }
}
