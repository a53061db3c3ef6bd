/*
 * Reports each string of an exception list to a test-event endpoint, sending one GET request per
 * entry with the pid and the URL-encoded text. Requests are queued on one shared background
 * thread, so the caller never blocks and the requests run one at a time in list order. Each
 * request logs its response code or the exception it hit.
 */
package com.easefun.polyvsdk.live.log;

import android.util.Log;

import com.easefun.polyvsdk.live.PolyvLiveSDKUtil;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class PolyvLiveTestEvent {
    public static final String TAG = PolyvLiveTestEvent.class.getSimpleName();
    /**
     * A single static thread shared by all calls, which keeps requests in the order they were
     * submitted.
     */
    private static final ExecutorService executorService = Executors.newSingleThreadExecutor();

    public static void sendExceptionListToTestEvent(String pid, List<String> exceptionList) {
        // An empty list sends nothing, and a null list throws here on the caller's thread.
        for (String s : exceptionList) {
            String encode;
            try {
                // Every Java platform supports UTF-8, so the fallback text is only a guard. In the
                // encoded form, spaces become '+'.
                encode = URLEncoder.encode(s, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                encode = "url encoder error";
            }
            StringBuilder builder = new StringBuilder();
            builder.append("http://events.sdk.example/test_event")
                    .append("?pid=")
                    .append(pid)
                    .append("&desc=")
                    .append(encode);
            sendHttpRequest(builder.toString());
        }
    }

    private static void sendHttpRequest(final String urlStr) {
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection connection = null;
                try {
                    URL url = new URL(urlStr);
                    connection = (HttpURLConnection) url.openConnection();
                    // Ten-second connect and read timeouts bound how long one request can hold the
                    // single worker thread and delay the requests queued behind it.
                    connection.setConnectTimeout(10 * 1000);
                    connection.setReadTimeout(10 * 1000);
                    connection.setRequestMethod("GET");
                    connection.connect();
                    // Only the code is logged; the body is never read and the connection is
                    // disconnected once the request ends.
                    int responseCode = connection.getResponseCode();
                    Log.d(TAG, String.format("%s responseCode=%d", urlStr, responseCode));
                } catch (IOException e) {
                    // Failures are only logged, and the request is not retried.
                    Log.e(TAG, PolyvLiveSDKUtil.getExceptionFullMessage(e, -1));
                } finally {
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }
        });
    }
}
