/*
 * Exposes three methods to page JavaScript: share a URL through the WeChat share manager with the
 * app logo as thumbnail, return the request value held by the API interceptor, and open the login
 * screen. It holds the activity it was built with and uses it for resources and for starting
 * activities.
 */
package com.zalvino.student.web;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.webkit.JavascriptInterface;

import com.xw.ext.http.retrofit.api.ApiRequestInterceptor;
import com.xw.ext.weixin.share.WechatShareManager;
import com.zalvino.student.R;
import com.zalvino.student.ui.misc.LoginActivity;

public class WebJavascriptInterface {
    private Activity activity;

    public WebJavascriptInterface(Activity activity){
        this.activity = activity;
    }

    @JavascriptInterface
    public void showShare(String title,String titleUrl,String text,String imagepath,String url,String comment,String site,String siteUrl){
        // The thumbnail is always the app logo decoded from resources, whatever the page passes as
        // imagepath.
        Bitmap bmp = BitmapFactory.decodeResource(activity.getResources(), R.mipmap.logo);
        WechatShareManager.getInstance().shareUrlTo(activity,url,title, text, bmp, -1);
    }

    @JavascriptInterface
    public String requestHeader(){
        // Reads the shared interceptor instance at call time, so the page gets the value as it
        // stands when it asks.
        return ApiRequestInterceptor.getInstance().getRqsValue();
    }

    @JavascriptInterface
    public void toLogin(){
        activity.startActivity(LoginActivity.actionView(activity));
    }

}
