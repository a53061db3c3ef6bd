package com.xw.ext.ali.oss;

import android.content.Context;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.alibaba.sdk.android.oss.model.OSSRequest;
import com.alibaba.sdk.android.oss.model.OSSResult;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.xw.ext.ali.oss.entity.TemporaryTokenData;
import com.xw.ext.http.retrofit.api.LocalServerInterceptor;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import timber.log.Timber;

/**
 * Builds OSS clients from the backend's temporary tokens and uploads files with them.
 */
public class OSSClientHelper {

    private static OSSClientHelper instance = new OSSClientHelper();

    public static OSSClientHelper getInstance() {
        return instance;
    }

    private OSSClientHelper() {
    }

    /**
     * One callback for the result and the progress of a request.
     */
    public interface ResultProgressCallback<T1 extends OSSRequest, T2 extends OSSResult>
            extends OSSCompletedCallback<T1, T2>, OSSProgressCallback<T1> {
    }

    /**
     * A client for the token's endpoint signed with its STS credentials, or null when the token
     * data can't make one.
     */
    public OSSClient createOssClientWithUrl(Context context, TemporaryTokenData tokenData) {
        try {
            OSSCredentialProvider credentialProvider = new OSSStsTokenCredentialProvider(
                    tokenData.getAccessKeyId(), tokenData.getAccessKeySecret(), tokenData.getSecurityToken());
            ClientConfiguration conf = new ClientConfiguration();
            conf.setMaxErrorRetry(2);
            // the SDK's requests go out like the app's others (see LocalServerInterceptor)
            conf.setOkHttpClient(new OkHttpClient.Builder()
                    .connectTimeout(15, TimeUnit.SECONDS)
                    .readTimeout(15, TimeUnit.SECONDS)
                    .writeTimeout(15, TimeUnit.SECONDS)
                    .followRedirects(false)
                    .addInterceptor(new LocalServerInterceptor())
                    .build());
            return new OSSClient(context.getApplicationContext(), tokenData.getPreurl(), credentialProvider, conf);
        } catch (RuntimeException e) {
            Timber.e(e, "OSSClientHelper::createOssClientWithUrl");
            return null;
        }
    }

    /**
     * Uploads the local file to bucket/objectKey in the background; the callback hears the
     * progress and the result on the SDK's thread.
     */
    public OSSAsyncTask<PutObjectResult> AsyncHttp(OSSClient ossClient, String localFilePath, String bucket,
                                                   String objectKey,
                                                   ResultProgressCallback<PutObjectRequest, PutObjectResult> callback) {
        PutObjectRequest request = new PutObjectRequest(bucket, objectKey, localFilePath);
        request.setProgressCallback(callback);
        return ossClient.asyncPutObject(request, callback);
    }
}
