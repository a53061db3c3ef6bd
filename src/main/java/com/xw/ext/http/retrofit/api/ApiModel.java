/*
 * Builds a Retrofit client for one interface type and subscribes its Observables so the request
 * runs on the io scheduler and results arrive on the Android main thread. The constructor chains
 * OkHttp interceptors in a fixed order: host rewriting, shared headers, then optional logging.
 * toSubscribe either unwraps an ApiResponse through ApiResponseFunc or applies the caller's
 * mapping. The static message handle is process-wide, and ApiResponseFunc and ApiOnErrorFunc read
 * it each time they build an ApiException, so setting it changes the text of every later error
 * from every ApiModel.
 */
package com.xw.ext.http.retrofit.api;

import com.xw.ext.http.retrofit.api.data.ApiResponse;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import timber.log.Timber;

/**
 * Retrofit 接口模型基类：OkHttp + Gson + RxJava，请求在 io 线程执行，结果回到主线程
 *
 * @param <T> Retrofit 接口
 */
public class ApiModel<T> {

    /**
     * 错误提示转换
     */
    public interface ServerApiErrorMessageHandle {
        /**
         * 服务端返回错误码时的提示
         */
        String getApiErrorText(int errCode, String message);

        /**
         * 网络、解析等本地错误的提示
         */
        String getErrorText(int code, String message);
    }

    /**
     * Shared by all instances; null leaves the built-in messages unchanged.
     */
    private static ServerApiErrorMessageHandle serverApiErrorMessageHandle;

    private final T api;

    public ApiModel(boolean debug, String baseUrl, Class<T> apiClass) {
        // Application interceptors run in the order they are added, so the header interceptor and
        // the debug logger both see the request after LocalServerInterceptor has rewritten its
        // host, and the logger prints the final URL.
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .addInterceptor(new LocalServerInterceptor())
                .addInterceptor(ApiRequestInterceptor.getInstance());
        if (debug) {
            builder.addInterceptor(new okhttp3.Interceptor() {
                @Override
                public okhttp3.Response intercept(Chain chain) throws java.io.IOException {
                    okhttp3.Response response = chain.proceed(chain.request());
                    Timber.d("%s %s -> %d", chain.request().method(), chain.request().url(), response.code());
                    return response;
                }
            });
        }
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(builder.build())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build();
        api = retrofit.create(apiClass);
    }

    public T api() {
        return api;
    }

    public static void setServerApiErrorMessageHandle(ServerApiErrorMessageHandle handle) {
        serverApiErrorMessageHandle = handle;
    }

    public static ServerApiErrorMessageHandle getServerApiErrorMessageHandle() {
        return serverApiErrorMessageHandle;
    }

    /**
     * 订阅：取出 ApiResponse 的 data，错误码转为 ApiException
     */
    protected <D> Subscription toSubscribe(Observable<ApiResponse<D>> observable, Subscriber<D> subscriber) {
        // A non-200 code becomes an ApiException that reaches the subscriber's onError, where
        // ErrorSubscriber passes it through unchanged.
        return toSubscribe(observable, subscriber, new ApiResponseFunc<D>());
    }

    /**
     * 订阅：func 为 null 时结果原样交给订阅者
     */
    @SuppressWarnings("unchecked")
    protected <R, D> Subscription toSubscribe(Observable<R> observable, Subscriber<D> subscriber, Func1<R, D> func) {
        // With a null func the stream is cast unchecked, so R must already be D or a
        // ClassCastException surfaces in the subscriber.
        Observable<D> mapped = func == null ? (Observable<D>) observable : observable.map(func);
        // Subscribing and unsubscribing happen on io threads, while every callback comes on the
        // main thread; the returned Subscription cancels the call.
        return mapped.subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }
}
