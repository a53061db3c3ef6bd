/*
 * Takes the code text from its intent, draws it with GenerateQrCodeHelp keeping the quiet zone,
 * and shows it in the layout's image view.
 */
package com.xw.ext.qrcode.create;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;

/**
 * Shows a code's QR image large on its own screen; a tap anywhere closes it.
 */
public class QrCodeShowActivity extends AppCompatActivity {

    private static final String EXTRA_CODE = "extra_code";

    /**
     * Builds the intent carrying the code text; the caller starts it.
     */
    public static Intent actionView(Context context, String code) {
        return new Intent(context, QrCodeShowActivity.class).putExtra(EXTRA_CODE, code);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zxing__qrcode_show_activity);
        String code = getIntent().getStringExtra(EXTRA_CODE);
        ImageView imageView = (ImageView) findViewById(R.id.iv_image);
        // A null or empty code yields a null bitmap, leaving the image blank.
        imageView.setImageBitmap(GenerateQrCodeHelp.getInstance().generateQRImage(code, false));
        findViewById(R.id.activity_image_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
