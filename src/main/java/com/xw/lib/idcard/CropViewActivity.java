/*
 * Shows a picture for cropping and writes the crop as a JPEG to the path the caller gave,
 * returning RESULT_OK with the content type. The launching intent supplies the input path, output
 * path and content type. initParams turns the content type into a mask type, which picks the fixed
 * mask frame for card types and the free overlay frame for everything else. Confirm crops with
 * that frame, then a CameraThreadPool task saves the bitmap and finishes; cancel finishes with no
 * result.
 */
package com.xw.lib.idcard;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.baidu.ocr.ui.R;
import com.baidu.ocr.ui.camera.CameraThreadPool;
import com.baidu.ocr.ui.camera.MaskView;
import com.baidu.ocr.ui.camera.OCRCameraLayout;
import com.baidu.ocr.ui.crop.CropView;
import com.baidu.ocr.ui.crop.FrameOverlayView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 照片裁剪的页面
 *
 */
public class CropViewActivity extends Activity {

    /**
     * IDCardHelper and AddPhotoUtil put these extra keys on the launch intent; KEY_CONTENT_TYPE is
     * also sent back on the result.
     */
    public static final String KEY_INTPUT_FILE_PATH = "inputFilePath";
    public static final String KEY_OUTPUT_FILE_PATH = "outputFilePath";
    public static final String KEY_CONTENT_TYPE = "contentType";
    public static final String CONTENT_TYPE_NORMAL = "normal";
    public static final String CONTENT_TYPE_GENERAL = "general";
    public static final String CONTENT_TYPE_ID_CARD_FRONT = "IDCardFront";
    public static final String CONTENT_TYPE_ID_CARD_BACK = "IDCardBack";
    public static final String CONTENT_TYPE_BANK_CARD = "bankCard";

    private CropView cropView;
    private OCRCameraLayout cropContainer;
    private MaskView cropMaskView;
    private FrameOverlayView overlayView;
    private File outputFile;
    private String contentType;
    /**
     * Set on confirm and read by the background save task; cleared on cancel.
     */
    private Bitmap croppedBitmap;

    private View.OnClickListener cropCancelButtonListener =
            new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // No setResult is called, so the caller receives RESULT_CANCELED, and neither
                    // onActivityResult handler acts because both require RESULT_OK.
                    croppedBitmap = null;
                    cropView.setFilePath(null);
                    finish();
                }
            };

    private View.OnClickListener rotateButtonOnClickListener =
            new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    cropView.rotate(90);
                }
            };

    private View.OnClickListener cropConfirmButtonListener =
            new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // initParams set 1, 2 and 11 for ID-card front, back and bank card, so those
                    // use the fixed mask frame. The 0 set for every other content type uses the
                    // user-adjusted overlay frame.
                    int maskType = cropMaskView.getMaskType();
                    Rect rect;
                    // 身份证正面、反面、银行卡使用遮罩框，其余使用自由裁剪框
                    switch (maskType) {
                        case 1:
                        case 2:
                        case 11:
                            rect = cropMaskView.getFrameRect();
                            break;
                        default:
                            rect = overlayView.getFrameRect();
                    }
                    croppedBitmap = cropView.crop(rect);
                    cropAndConfirm();
                }
            };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.bd_ocr_activity_crop);
        cropView = (CropView) findViewById(R.id.crop_view);
        cropContainer = (OCRCameraLayout) findViewById(R.id.crop_container);
        overlayView = (FrameOverlayView) findViewById(R.id.overlay_view);

        cropContainer.findViewById(R.id.confirm_button)
                .setOnClickListener(cropConfirmButtonListener);
        cropMaskView = (MaskView) cropContainer.findViewById(R.id.crop_mask_view);
        cropContainer.findViewById(R.id.cancel_button)
                .setOnClickListener(cropCancelButtonListener);
        findViewById(R.id.rotate_button).setOnClickListener(rotateButtonOnClickListener);

        setOrientation(getResources().getConfiguration());
        initParams();
    }

    private void initParams() {
        String outputPath = getIntent().getStringExtra(KEY_OUTPUT_FILE_PATH);
        if (outputPath != null) {
            outputFile = new File(outputPath);
        }
        String inputPath = getIntent().getStringExtra(KEY_INTPUT_FILE_PATH);
        if (inputPath != null) {
            cropView.setFilePath(inputPath);
        }

        contentType = getIntent().getStringExtra(KEY_CONTENT_TYPE);
        // A null content type would make the string switch below throw NullPointerException, so it
        // is replaced with general first.
        if (contentType == null) {
            contentType = CONTENT_TYPE_GENERAL;
        }
        int maskType = 0;
        switch (contentType) {
            case CONTENT_TYPE_GENERAL:
            // default shares the general branch, so unknown types, including normal from
            // AddPhotoUtil, hide the mask and keep the free overlay.
            default:
                cropMaskView.setVisibility(View.INVISIBLE);
                maskType = 0;
                break;
            // Card types hide the overlay instead, leaving only the fixed mask frame visible.
            case CONTENT_TYPE_ID_CARD_FRONT:
                maskType = 1;
                overlayView.setVisibility(View.INVISIBLE);
                break;
            case CONTENT_TYPE_ID_CARD_BACK:
                maskType = 2;
                overlayView.setVisibility(View.INVISIBLE);
                break;
            case CONTENT_TYPE_BANK_CARD:
                maskType = 11;
                overlayView.setVisibility(View.INVISIBLE);
                break;
        }
        cropMaskView.setMaskType(maskType);
    }

    private void setOrientation(Configuration newConfig) {
        // Any orientation other than landscape, such as an undefined one, keeps the portrait
        // layout.
        int orientation = OCRCameraLayout.ORIENTATION_PORTRAIT;
        switch (newConfig.orientation) {
            case Configuration.ORIENTATION_PORTRAIT:
                orientation = OCRCameraLayout.ORIENTATION_PORTRAIT;
                break;
            case Configuration.ORIENTATION_LANDSCAPE:
                orientation = OCRCameraLayout.ORIENTATION_HORIZONTAL;
        }
        cropContainer.setOrientation(orientation);
    }

    private void cropAndConfirm() {
        doConfirmResult();
    }

    private void doConfirmResult() {
        // Compressing a full-quality JPEG runs on CameraThreadPool, off the UI thread. setResult
        // and finish come after the write attempt, so the caller is answered only once saving has
        // been tried.
        final Bitmap bitmap = croppedBitmap;
        CameraThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                boolean saved = false;
                try {
                    FileOutputStream outputStream = new FileOutputStream(outputFile);
                    // Quality 100 is the highest JPEG setting; the ID-card path later asks the OCR
                    // SDK for quality 20 when uploading.
                    saved = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    saved = false;
                }
                if (saved) {
                    Intent intent = new Intent();
                    // The content type travels back so IDCardHelper and AddPhotoUtil can choose the
                    // recognition side or a plain photo.
                    intent.putExtra(KEY_CONTENT_TYPE, contentType);
                    setResult(Activity.RESULT_OK, intent);
                }
                finish();
            }
        });
    }
}
