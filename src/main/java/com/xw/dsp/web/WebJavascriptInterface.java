/*
 * Bridge object whose showShare method page script can call to share a link to WeChat.
 */
package com.xw.dsp.web;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.webkit.JavascriptInterface;

import com.xw.ext.weixin.share.WechatShareManager;
import com.zalvino.student.R;

public class WebJavascriptInterface {
	
    private Context context;

    public WebJavascriptInterface(Context context) {
        this.context = context;
    }

    @JavascriptInterface
    public void showShare(String title, String titleUrl, String text, String imagepath,
                          String url, String comment,
                          String site, String siteUrl) {
        // Of the eight script arguments only url, title and text are used; the image comes from
        // the app logo resource, not from imagepath.
        Bitmap icon = BitmapFactory.decodeResource(context.getResources(), R.mipmap.logo);
        WechatShareManager.getInstance().shareUrlTo(context, url, title, text, icon, -1);
    }
}
