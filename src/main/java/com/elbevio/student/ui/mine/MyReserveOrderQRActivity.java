/*
 * Shows a QR code image built from a code string passed in through the launching intent. Tapping
 * the image opens a larger view of the same code. actionView builds that intent, onCreate reads
 * the string back, and initData draws the bitmap and wires the tap.
 */
package com.elbevio.student.ui.mine;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.xw.ext.qrcode.create.GenerateQrCodeHelp;
import com.xw.ext.qrcode.create.QrCodeShowActivity;
import com.xw.lib.custom.view.BannerView;
import com.zalvino.student.R;
import com.zalvino.student.ui.BaseActivity;

public class MyReserveOrderQRActivity extends BaseActivity {
    private static final String EXTRA_CODE = "code";

    /**
     * Builds the intent that starts this screen, with the code stored under EXTRA_CODE so onCreate
     * can read it back.
     */
    public static Intent actionView(Context context, String code) {
        Intent intent = new Intent(context, MyReserveOrderQRActivity.class);
        intent.putExtra(EXTRA_CODE, code);
        return intent;
    }

    BannerView bannerView;
    Bitmap qrBitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.coach__activity_my_qr);
        bannerView = (BannerView) findViewById(R.id.my_qr_page_banner);
        String code =getIntent().getStringExtra(EXTRA_CODE);
        initData(code);
    }

    private void initData(final String code) {
        // The generated bitmap is kept in qrBitmap and set on the same view that handles the tap,
        // so the image on screen and the enlarged view both come from one code.
        qrBitmap = GenerateQrCodeHelp.getInstance().generateQRImage(code,false);
        ((ImageView) findViewById(R.id.my_qr_value)).setImageBitmap(qrBitmap);
        findViewById(R.id.my_qr_value).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The final code parameter is captured here, so the enlarged view gets the exact
                // string this screen was given.
                startActivity(QrCodeShowActivity.actionView(MyReserveOrderQRActivity.this,code));
            }
        });
    }
}
