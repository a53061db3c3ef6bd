/*
 * Sends a web-page link to WeChat through one shared IWXAPI that init creates and registers, so
 * shareUrlTo has to run after init. A negative scene first opens a chooser whose pick calls
 * shareUrlTo again with a real scene. Otherwise the link, title, description and an optional
 * thumbnail from thumbData are packed into a WXMediaMessage and sent as a SendMessageToWX request.
 */
package com.xw.ext.weixin.share;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.widget.Toast;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;

/**
 * Shares web pages to WeChat through the app registered in init. A scene below zero lets the
 * user pick between a chat and the moments timeline first.
 */
public class WechatShareManager {

    /**
     * Thumbnail edge in pixels; the bitmap is stretched to this square, so a 240x120 picture is
     * squashed to 120x120.
     */
    private static final int THUMB_SIZE = 120;
    // WeChat refuses a thumbnail larger than 32 KB
    private static final int THUMB_MAX_BYTES = 32 * 1024;

    /**
     * Created when the class loads, and the private constructor allows no other, so the api set by
     * init is shared by every caller.
     */
    private static WechatShareManager instance = new WechatShareManager();

    private IWXAPI api;

    public static WechatShareManager getInstance() {
        return instance;
    }

    private WechatShareManager() {
    }

    public void init(Context context, String appId, boolean checkSignature) {
        api = WXAPIFactory.createWXAPI(context.getApplicationContext(), appId, checkSignature);
        api.registerApp(appId);
    }

    public void shareUrlTo(final Activity activity, final String url, final String title,
                           final String description, final Bitmap thumb, int scene) {
        // Item 0 maps to a chat and item 1 to the timeline; the recursive call carries that
        // non-negative scene, so it skips this branch and sends.
        if (scene < 0) {
            new AlertDialog.Builder(activity)
                    .setTitle("分享到")
                    .setItems(new String[]{"微信好友", "微信朋友圈"}, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            shareUrlTo(activity, url, title, description, thumb,
                                    which == 0 ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline);
                        }
                    })
                    .show();
            return;
        }
        // A missing init, which leaves api null, and an absent WeChat app both end in the same
        // toast.
        if (api == null || !api.isWXAppInstalled()) {
            Toast.makeText(activity, "您还未安装微信客户端", Toast.LENGTH_SHORT).show();
            return;
        }
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = url;
        WXMediaMessage message = new WXMediaMessage(webpage);
        message.title = title;
        message.description = description;
        if (thumb != null) {
            message.thumbData = thumbData(thumb);
        }
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = "webpage" + System.currentTimeMillis();
        req.message = message;
        req.scene = scene;
        api.sendReq(req);
    }

    /**
     * Scales the picture down to a square thumbnail and lowers the JPEG quality until it fits.
     */
    private static byte[] thumbData(Bitmap bitmap) {
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, THUMB_SIZE, THUMB_SIZE, true);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int quality = 90;
        // Tries qualities 90, 80 down to 20, at most eight passes, and reset drops the previous
        // pass's bytes; the loop stops at the first size within 32 KB, and after the pass at 20
        // the bytes are returned even if they are still larger.
        do {
            out.reset();
            scaled.compress(Bitmap.CompressFormat.JPEG, quality, out);
            quality -= 10;
        } while (out.size() > THUMB_MAX_BYTES && quality > 10);
        return out.toByteArray();
    }
}
