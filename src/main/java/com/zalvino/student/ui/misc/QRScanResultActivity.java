/*
 * Shows the scanned QR text on one screen. Callers build the launch intent with actionView, and
 * onCreate reads the extra back and either makes web links tappable or lets the user select and
 * copy plain text.
 */
package com.zalvino.student.ui.misc;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.widget.TextView;

import com.zalvino.student.R;
import com.zalvino.student.ui.BaseActivity;

public class QRScanResultActivity extends BaseActivity {
    private static final String EXTRA_RESULT = "extra_result";

    private TextView textViewResult;

    public static Intent actionView(Context context, String text) {
        return new Intent(context, QRScanResultActivity.class).putExtra(EXTRA_RESULT, text);
    }

    @Override
    protected void onCreate( @Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.student__activity_qr_scan_result);

        textViewResult = findViewById(R.id.tv_qr_scan_result);

        String text = getIntent().getStringExtra(EXTRA_RESULT);
        textViewResult.setText(text);
        // Text starting with "http" gets web-URL linkifying and a link movement method, so taps
        // open the link; any other text becomes selectable so it can be copied.
        if (text.startsWith("http")||text.startsWith("https")){
            textViewResult.setAutoLinkMask(Linkify.WEB_URLS);
            textViewResult.setText(text);
            textViewResult.setMovementMethod(LinkMovementMethod.getInstance());
        }else {
            textViewResult.setTextIsSelectable(true);
        }

    }
}
