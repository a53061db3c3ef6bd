// Stand-in for the outside ad service's client: it asks the backend stand-in for the ads it holds.
package com.elbevio.student.ads;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.xw.ext.http.retrofit.api.LocalServerInterceptor;
import com.zalvino.student.App;
import com.zalvino.student.util.cache.CacheOptions;
import com.zalvino.student.util.cache.DiskLruCacheHelper;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The app's client of the ad service: the launch-screen ad, the journey banner ad and the
 * remote-education switch with its jump target. Answers arrive on the main thread; "no ad" is a
 * null ad.
 */
public class AdsSdk {

    static final String ADS_URL = "http://ads.api.example/ads/";

    private static AdsSdk instance;

    private final OkHttpClient client = new OkHttpClient.Builder()
            .addInterceptor(new LocalServerInterceptor())
            .build();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Gson gson = new Gson();

    private AdsSdk() {
    }

    public static synchronized AdsSdk getInstance() {
        if (instance == null) {
            instance = new AdsSdk();
        }
        return instance;
    }

    public void getSplashAds(GetAdsCallback<SplashAdsInfo> callback) {
        fetch("splash", SplashAdsInfo.class, callback);
    }

    public void getJourneyAds(GetAdsCallback<JourneyAdsInfo> callback) {
        fetch("journey", JourneyAdsInfo.class, callback);
    }

    /**
     * Keeps the remote-education switch and its jump target in the disk cache, where the study
     * screens read them; without an answer the earlier values are dropped.
     */
    public void getTeleEduSwitch() {
        request("teleedu", new Answer() {
            @Override
            public void onData(JsonElement data) {
                try {
                    DiskLruCacheHelper helper = new DiskLruCacheHelper(App.getInstance());
                    String[] keys = {CacheOptions.TELEEDU_SWICTH, CacheOptions.TELEEDU_FORCE_SWITCH,
                            CacheOptions.TELEEDU_EXPIRATION_DATE, CacheOptions.JUMP_APP_NAME,
                            CacheOptions.JUMP_APP_CLASS, CacheOptions.JUMP_APP_CLASS_ISMAIN};
                    JsonObject values = data != null && data.isJsonObject() ? data.getAsJsonObject() : new JsonObject();
                    for (String key : keys) {
                        if (values.has(key)) {
                            helper.put(key, values.get(key).getAsString());
                        } else {
                            helper.remove(key);
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Exception e) {
                onData(null);
            }
        });
    }

    private <T extends BaseAdsInfo> void fetch(String kind, final Class<T> type, final GetAdsCallback<T> callback) {
        request(kind, new Answer() {
            @Override
            public void onData(JsonElement data) {
                callback.onSuccess(data == null || data.isJsonNull() ? null : gson.fromJson(data, type));
            }

            @Override
            public void onError(Exception e) {
                callback.onError(e);
            }
        });
    }

    private interface Answer {
        void onData(JsonElement data);

        void onError(Exception e);
    }

    /** GET ADS_URL + kind; the answer is the envelope {code, message, data} */
    private void request(String kind, final Answer answer) {
        client.newCall(new Request.Builder().url(ADS_URL + kind).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        answer.onError(e);
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final JsonElement data;
                final Exception error;
                JsonElement body = response.isSuccessful() ? JsonParser.parseString(response.body().string()) : null;
                if (body != null && body.isJsonObject() && body.getAsJsonObject().has("data")) {
                    data = body.getAsJsonObject().get("data");
                    error = null;
                } else {
                    data = null;
                    error = new IOException("ad service answered " + response.code());
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (error == null) {
                            answer.onData(data);
                        } else {
                            answer.onError(error);
                        }
                    }
                });
            }
        });
    }
}
