/*
 * Fetches earlier PPT events for a chat session on a background executor and hands the parsed list
 * to a listener. It uses the same lazily recreated single-thread executor scheme as the live-type
 * request. Failures are reported with codes 4001 to 4004, and each message is the reason placed
 * inside the errorTips template.
 */
package com.easefun.polyvsdk.live.chat.ppt.api;

import com.easefun.polyvsdk.live.chat.ppt.api.entity.PolyvLivePPTContentEntity;
import com.easefun.polyvsdk.live.chat.ppt.api.listener.PolyvLivePPTContentListener;
import com.easefun.polyvsdk.live.chat.util.NetUtil;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 之前的ppt数据的API
 */
public class PolyvLivePPTContent {

    /**
     * %s receives the reason: the network or data error text, the raw failing body, or an
     * exception message.
     */
    private static final String errorTips = "获取之前的ppt数据失败(%s)";
    private static final String APIURL = "http://api.chat.polyv.net/front/pptContent?";
    private ExecutorService executorService = Executors.newSingleThreadExecutor();

    /**
     * 获取之前的聊天室ppt数据
     */
    public synchronized void getPPTContent(final String sessionId, final String channelId
                                      , final PolyvLivePPTContentListener listener) {
        if (executorService == null){
            executorService = Executors.newSingleThreadExecutor();
        }

        final ExecutorService current = executorService;
        current.submit(new Runnable() {
            @Override
            public void run() {
                // channelId is sent as the roomId parameter.
                String url = APIURL + "sessionId=" + sessionId + "&roomId=" + channelId;
                NetUtil response = NetUtil.with(url, "GET",10, false, true);
                String data = response.getData();

                if (listener != null) {
                    if (data == null) {
                        listener.fail(String.format(errorTips,"网络异常"),4001);
                    } else if (data.equals("")) {
                        listener.fail(String.format(errorTips,"数据异常"),4002);
                    } else if (NetUtil.isResponseCodeFail(data)) {
                        listener.fail(String.format(errorTips,data),4003);
                    } else {
                        try {
                            List<PolyvLivePPTContentEntity> list = PolyvLivePPTContentEntity.jsonToObject(data);
                            // An empty JSON array yields an empty list, which is still passed to
                            // success.
                            listener.success(list);
                        }
                        catch (Exception e){
                            listener.fail(String.format(errorTips,e.getMessage()),4004);
                        }
                    }
                }

                // Shutdown and clearing hold the same lock as getPPTContent. A new call therefore
                // either submits before this point, and that task still runs, or sees null and
                // builds a new executor.
                synchronized (PolyvLivePPTContent.this) {
                    current.shutdown();
                    if (executorService == current) {
                        executorService = null;
                    }
                }
            }
        });
    }

    /**
     * shutdownNow interrupts the running request and drops queued ones, so their listeners are not
     * called.
     */
    public synchronized void shutdown() {
        if (executorService != null) {
            executorService.shutdownNow();
            executorService = null;
        }
    }
}
