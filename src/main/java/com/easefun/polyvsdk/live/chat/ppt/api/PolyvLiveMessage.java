/*
 * Fetches a channel's settings on a background single-thread executor and tells a listener whether
 * the channel's live type is "ppt". getLiveType builds a signed GET URL and parses the body with
 * PolyvLiveMessageEntity. Each failure stage maps to a code from 3001 to 3004, and listener
 * methods run on the worker thread, not the caller's. Each task shuts its own executor down when
 * it finishes, so the next call lazily creates a fresh one, while shutdown() cancels pending work
 * at once.
 */
package com.easefun.polyvsdk.live.chat.ppt.api;

import com.easefun.polyvsdk.live.chat.ppt.api.entity.PolyvLiveMessageEntity;
import com.easefun.polyvsdk.live.chat.ppt.api.listener.PolyvLiveMessageListener;
import com.easefun.polyvsdk.live.chat.util.Md5Util;
import com.easefun.polyvsdk.live.chat.util.NetUtil;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 获取频道直播类型的API
 */
public class PolyvLiveMessage {

    private static final String APIURL = "http://api.live.polyv.net/v1/channelSetting/%s/message?";
    /**
     * Null after shutdown() or after a task finishes; getLiveType recreates it on demand.
     */
    private ExecutorService executorService = Executors.newSingleThreadExecutor();

    public synchronized void getLiveType(final String channelId, final PolyvLiveMessageListener listener){
        if (executorService == null){
            executorService = Executors.newSingleThreadExecutor();
        }

        // Captured so the finished task can tell whether the field still points at its own
        // executor.
        final ExecutorService executor = executorService;
        executor.submit(new Runnable() {
            @Override
            public void run() {
                String url = String.format(APIURL,channelId);
                // The signature is the uppercase MD5 of the channel id wrapped in a fixed marker;
                // for example, channelId 123 hashes "APPCHANNELSETchannelId=123APPCHANNELSET".
                String sign = Md5Util.getMd5("APPCHANNELSETchannelId=" + channelId +
                        "APPCHANNELSET").toUpperCase();
                // The template already ends in "?", so parameters append directly; ptime is the
                // current time in milliseconds.
                url = new StringBuilder(url)
                        .append("sign=")
                        .append(sign)
                        .append("&ptime=")
                        .append(System.currentTimeMillis()).toString();

                NetUtil response = NetUtil.with(url, "GET",2, false, true);
                String data = response.getData();

                if (listener != null) {
                    if (data == null) {
                        listener.fail("网络异常",3001);
                    } else if (data.equals("")) {
                        listener.fail("数据异常",3002);
                    } else if (NetUtil.isResponseCodeFail(data)) {
                        listener.fail(data,3003);
                    } else {
                        try {
                            PolyvLiveMessageEntity liveMessageEntity = PolyvLiveMessageEntity.jsonToObject(data);
                            // A missing or malformed "result" makes jsonToObject throw, which is
                            // reported below as 3004.
                            listener.success("ppt".equals(liveMessageEntity.result.liveType)
                                    ,liveMessageEntity);
                        }
                        catch (Exception e){
                            listener.fail(e.getMessage(),3004);
                        }
                    }
                }

                // Clears the field only if no newer executor replaced this one, such as one
                // created after shutdown(). executor.shutdown() still lets tasks submitted earlier
                // run.
                synchronized (PolyvLiveMessage.this) {
                    if (executorService == executor) {
                        executorService = null;
                    }
                }
                executor.shutdown();
            }
        });
    }

    public synchronized void shutdown() {
        if (executorService != null) {
            executorService.shutdownNow();
            executorService = null;
        }
    }
}
