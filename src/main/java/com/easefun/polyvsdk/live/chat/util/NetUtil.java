/*
 * Performs one HTTP GET or POST with HttpURLConnection and returns the response body as a string,
 * and can also copy the bytes to a caller stream. The static with factories build a configured
 * instance. getData stores the post data and stream, resets the retry counter, calls
 * connectAndResponse to open, send and check the status, and then calls readInputStreamData to
 * read the body. Both steps share the conn field, the retry counter and the failure message, and
 * both retry by recursion using the same counter. When a system property names a local server,
 * requests go there instead, and the original host is sent in a header.
 */
package com.easefun.polyvsdk.live.chat.util;

import android.text.TextUtils;
import android.util.Log;

import com.xw.ext.http.retrofit.api.LocalServerInterceptor;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.channels.Channels;
import java.nio.channels.ClosedByInterruptException;
import java.nio.channels.ReadableByteChannel;
import java.util.Locale;

public class NetUtil {

    private static final String TAG = NetUtil.class.getSimpleName();

    /**
     * Prefix of the message getData returns on a non-200 status, for example "response code is
     * 404", and isResponseCodeFail tests for it.
     */
    public static final String RESPONSECODEFAIL = "response code is ";

    private static final int CONNECTTIMEOUT = 5000;
    private static final int READTIMEOUT = 5000;

    private static final String GET = "GET";
    private static final String POST = "POST";

    /**
     * Default retry limit for the factories that take no count. With 5, a connection that keeps
     * failing is tried 6 times.
     */
    private static final int MAXCONNECTCOUNT = 5;

    /**
     * Milliseconds slept before each connection retry, so the default 5 retries add about 15
     * seconds of waiting.
     */
    private static final int RECONNECTSPACE = 3000;

    // get、post
    private String requestMethod;
    // post数据
    private String postData;
    // 请求路径地址
    private String url;
    // 再次连接最大次数，大于0才执行，否则不执行
    private int maxConnectCount;
    /**
     * Counts retries across recursive reconnects and reads and is reset to 0 at the start of each getData call.
     */
    private int reConnectCount;
    // 是否用json格式传参
    private boolean jsonFormat;
    // 请求失败或出现异常且没有response code错误信息时，返回null，否则返回空串
    private boolean nullReturn;
    // responseCode非200的错误信息
    private String responseCodeFailMsg;

    /**
     * Current connection. setConnectInfo replaces it on each attempt, and it is set to null once
     * connection retries run out, which readInputStreamData treats as failure.
     */
    private HttpURLConnection conn;
    private OutputStream out;

    public static NetUtil with(String url) {
        return with(url, GET);
    }

    public static NetUtil with(String url, String requestMethod) {
        return with(url, requestMethod, MAXCONNECTCOUNT);
    }

    public static NetUtil with(String url, String requestMethod, int maxConnectCount) {
        return with(url, requestMethod, maxConnectCount, false, false);
    }

    public static NetUtil with(String url, boolean nullReturn) {
        return with(url, GET, MAXCONNECTCOUNT, false, nullReturn);
    }

    public static NetUtil with(String url, String requestMethod, boolean jsonFormat) {
        return with(url, requestMethod, MAXCONNECTCOUNT, jsonFormat, false);
    }

    /**
     * All other factories end here. Their defaults are GET, 5 retries, no JSON Content-Type and an
     * empty string on failure.
     */
    public static NetUtil with(String url, String requestMethod, int maxConnectCount, boolean jsonFormat, boolean nullReturn) {
        return new NetUtil(url, requestMethod, maxConnectCount, jsonFormat, nullReturn);
    }

    private NetUtil(String url, String requestMethod, int maxConnectCount, boolean jsonFormat, boolean nullReturn) {
        this.url = url;
        this.requestMethod = requestMethod;
        this.maxConnectCount = maxConnectCount;
        this.jsonFormat = jsonFormat;
        this.nullReturn = nullReturn;
    }

    public String getData() {
        return getData(null);
    }

    public String getData(String postData) {
        return getData(postData, null);
    }

    /**
     * 获取服务器返回的字符串或错误信息
     *
     * @param postData 表单提交的信息
     * @param out      将返回的字符写入这个流中
     * @return 返回服务器返回的字符或错误信息
     */
    public String getData(String postData, OutputStream out) {
        this.postData = postData;
        this.out = out;
        // The counter is shared by connect retries and read retries, so it is cleared here for
        // each request.
        reConnectCount = 0;
        // 返回是否成功
        boolean result = connectAndResponse();
        // A false result means a non-200 status, a null connection, or an IOException with retries
        // disabled. The failure message is returned in preference to the null or empty fallback.
        if (!result) {
            if (responseCodeFailMsg != null) {
                return responseCodeFailMsg;
            }
            return nullReturn ? null : "";
        }
        return readInputStreamData();
    }

    /**
     * 判断此次请求服务器成功或失败
     *
     * @param responseMsg {@link NetUtil#getData(String)}或{@link NetUtil#getData(String, OutputStream)}方法返回的值
     */
    public static boolean isResponseCodeFail(String responseMsg) {
        // A null response, as returned in nullReturn mode, counts as no status failure, the same
        // as any body that does not start with the prefix.
        if (responseMsg == null) {
            return false;
        }
        return responseMsg.startsWith(RESPONSECODEFAIL);
    }

    // 读取服务器返回的流数据
    private String readInputStreamData() {
        String result = null;
        // A null conn means connectAndResponse used up its connection retries and still reported
        // success.
        if (conn == null) {
            if (responseCodeFailMsg != null) {
                result = responseCodeFailMsg;
            } else {
                result = nullReturn ? null : "";
            }
        } else {
            ReadableByteChannel channel = null;
            ByteArrayOutputStream bytearr = null;
            try {
                // 获取读通道
                channel = Channels.newChannel(conn.getInputStream());
                // 创建字节数组缓冲流
                bytearr = new ByteArrayOutputStream();
                // 创建指定长度的字节缓冲区
                ByteBuffer buffer = ByteBuffer.allocate(BUFFERSIZE);
                // 读取通道并写入缓冲区
                int count = 0;
                // The buffer is cleared after every copy, so each read fills it from position 0
                // and the first count bytes of the backing array are exactly the new data.
                while ((count = channel.read(buffer)) != -1) {
                    // 切换为读模式
                    buffer.flip();
                    bytearr.write(buffer.array(), 0, count);
                    buffer.clear();
                }
                // The whole body is buffered first and copied to the caller stream only after a
                // complete read, so a failed read writes nothing there.
                if (out != null) {
                    bytearr.writeTo(out);
                }
                // Decodes the bytes with the platform default charset.
                result = bytearr.toString();
            } catch (ClosedByInterruptException e) {
                // 通道被中断，不再重新连接
                if (responseCodeFailMsg != null) {
                    result = responseCodeFailMsg;
                } else {
                    result = nullReturn ? null : "";
                }
            } catch (IOException e) {
                // ClosedByInterruptException is an IOException, so it is caught first. Other read
                // errors reconnect and read again while the shared counter allows. For example,
                // with a limit of 5 and 5 retries already spent, the increment gives 6 and the
                // fallback is returned.
                if (++reConnectCount > maxConnectCount || !connectAndResponse()) {
                    if (responseCodeFailMsg != null) {
                        result = responseCodeFailMsg;
                    } else {
                        result = nullReturn ? null : "";
                    }
                } else {
                    // The recursive call reads from the new conn opened by connectAndResponse, and
                    // each level's finally disconnects and closes the streams again.
                    result = readInputStreamData();
                }
            } finally {
                // Runs on every outcome, including after a nested retry. Because out is closed
                // here, the caller's stream is closed once the request ends.
                if (conn != null) {
                    conn.disconnect();
                }
                closeStream(channel);
                closeStream(out);
                closeStream(bytearr);
            }
        }
        return result;
    }

    /**
     * Size in bytes of each chunk read from the response channel.
     */
    private static final int BUFFERSIZE = 5120;

    // 打开连接并判断连接是否成功
    private boolean connectAndResponse() {
        // Stays false, and is returned, only when conn could not be created, the status is not
        // 200, or an IOException occurs while maxConnectCount is 0 or less.
        boolean responseCodeIs200 = false;
        setConnectInfo();
        if (conn != null) {
            PrintWriter writer = null;
            try {
                // 如果数据作为post数据传送，直接将数据发送到服务器上
                if (!TextUtils.isEmpty(postData)) {
                    writer = new PrintWriter(conn.getOutputStream());
                    writer.print(postData);
                    writer.flush();
                }
                // 获得返回代码
                int responseCode = conn.getResponseCode();
                // Only 200 counts as success. Any other status, including other 2xx codes, records
                // the failure message and drops the connection.
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    return true;
                } else {
                    responseCodeFailMsg = RESPONSECODEFAIL + responseCode;
                    conn.disconnect();
                }
            } catch (IOException e) {
                if (maxConnectCount > 0) {
                    // Trace with maxConnectCount 5: failures at counts 0 to 4 each sleep 3 s,
                    // increment the counter and recurse. The sixth failure finds 5+1 > 5, clears
                    // conn and returns true, so readInputStreamData then returns the fallback.
                    if (reConnectCount + 1 > maxConnectCount) {
                        Log.w(TAG, "connectAndResponse:" + getExceptionStackTrace(e));
                        conn = null;
                        return true;
                    }
                    try {
                        Thread.sleep(RECONNECTSPACE);
                    } catch (InterruptedException e1) {
                        // An interrupted sleep pushes the counter to the limit, so the increment
                        // below stops further retries.
                        reConnectCount = maxConnectCount;
                    }
                    reConnectCount++;
                    if (reConnectCount > maxConnectCount) {
                        Log.w(TAG, "connectAndResponse:" + getExceptionStackTrace(e));
                        conn = null;
                    } else {
                        // The nested attempt's outcome reaches the caller only through conn and
                        // responseCodeFailMsg.
                        connectAndResponse();
                    }
                    return true;
                }
            } finally {
                closeStream(writer);
            }
        }
        return responseCodeIs200;
    }

    // 初始化连接
    private HttpURLConnection setConnectInfo() {
        try {
            // 打开连接
            URL target = new URL(url);
            // When this system property holds a server URL, the request goes to that server's
            // protocol, host and port, while keeping the target's path and query.
            String server = System.getProperty(LocalServerInterceptor.PROPERTY);
            if (server == null || server.isEmpty()) {
                conn = (HttpURLConnection) target.openConnection();
            } else {
                // the local server stands in for every server (see LocalServerInterceptor)
                URL local = new URL(server);
                conn = (HttpURLConnection) new URL(local.getProtocol(), local.getHost(), local.getPort(), target.getFile()).openConnection();
                conn.setRequestProperty(LocalServerInterceptor.HEADER_ORIGINAL_HOST, target.getHost() + ":"
                        + (target.getPort() < 0 ? target.getDefaultPort() : target.getPort()));
            }
            // The match ignores case, so "post" also posts. Every other method string falls back
            // to GET.
            if (requestMethod.toUpperCase(Locale.getDefault()).equals(POST)) {
                conn.setRequestMethod(POST);
                // 如果数据作为post数据传送，一定要这行
                conn.setDoOutput(true);
                // post请求关闭缓存
                conn.setUseCaches(false);
                if (jsonFormat) {
                    // 通过Content-Type字段描述提交的数据类型
                    conn.setRequestProperty("Content-Type", "application/json");
                }
            } else {
                conn.setRequestMethod(GET);
            }
            conn.setConnectTimeout(CONNECTTIMEOUT);
            conn.setReadTimeout(READTIMEOUT);
        } catch (IOException e) {
            // If the URL cannot be built, conn is left as it was, which is null on a fresh
            // instance, and connectAndResponse then returns false.
            Log.w(TAG, "setConnectInfo:" + getExceptionStackTrace(e));
        }
        return conn;
    }

    /**
     * Close errors are swallowed so that cleanup inside finally blocks cannot throw.
     */
    private void closeStream(Closeable io) {
        if (io != null) {
            try {
                io.close();
            } catch (IOException e) {
            }
        }
    }

    // 返回异常的堆栈信息
    private String getExceptionStackTrace(Throwable e) {
        // Renders the full stack trace into a string for the warning logs.
        PrintWriter pw = null;
        try {
            StringWriter sw = new StringWriter();
            pw = new PrintWriter(sw);
            e.printStackTrace(pw);
            return sw.toString();
        } finally {
            if (pw != null) {
                pw.close();
            }
        }
    }
}
