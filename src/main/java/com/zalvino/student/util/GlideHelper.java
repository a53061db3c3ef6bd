/*
 * Registers an OkHttp-backed stream loader with Glide and offers two helpers that load URLs into
 * image views. followServerSetting builds one client and installs a factory on the Glide instance.
 * Each fetcher that factory hands out downloads its URL with that client. Glide then caches the
 * image under the URL's cache key. The factory only reaches loads that start after
 * followServerSetting has run.
 */
package com.zalvino.student.util;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.GenericLoaderFactory;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.xw.ext.http.retrofit.api.LocalServerInterceptor;

import java.io.IOException;
import java.io.InputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Image loading through Glide; the given resource shows while loading and when loading fails.
 */
public class GlideHelper {

    /** Glide downloads through OkHttp, whose requests follow the server setting as the API's do */
    public static void followServerSetting(Context context) {
        // A single client is built per registration and captured by every fetcher the factory
        // creates, so each image request passes through the same interceptor.
        final OkHttpClient client = new OkHttpClient.Builder().addInterceptor(new LocalServerInterceptor()).build();
        // Registering for the GlideUrl to InputStream pair takes the place of Glide's default
        // network loader for that pair on this Glide instance.
        Glide.get(context).register(GlideUrl.class, InputStream.class, new ModelLoaderFactory<GlideUrl, InputStream>() {
            @Override
            public ModelLoader<GlideUrl, InputStream> build(Context context, GenericLoaderFactory factories) {
                return new ModelLoader<GlideUrl, InputStream>() {
                    @Override
                    public DataFetcher<InputStream> getResourceFetcher(final GlideUrl url, int width, int height) {
                        return new DataFetcher<InputStream>() {
                            private Response response;

                            @Override
                            public InputStream loadData(Priority priority) throws Exception {
                                // execute() blocks; Glide calls loadData off the main thread, so
                                // the synchronous call is expected here.
                                response = client.newCall(new Request.Builder().url(url.toStringUrl()).build()).execute();
                                // Throwing on a non-2xx code makes Glide treat the load as failed,
                                // so the error resource is shown instead of an error page's body
                                // being decoded.
                                if (!response.isSuccessful()) {
                                    throw new IOException("HTTP " + response.code());
                                }
                                // The stream belongs to the open response and must stay readable
                                // until Glide calls cleanup.
                                return response.body().byteStream();
                            }

                            @Override
                            public void cleanup() {
                                // response is still null when execute() threw, since each fetcher
                                // is new per load.
                                if (response != null) {
                                    response.close();
                                }
                            }

                            @Override
                            public String getId() {
                                // The cached image is keyed by the URL's cache key, so two loads
                                // of one URL share a disk entry.
                                return url.getCacheKey();
                            }

                            @Override
                            public void cancel() {
                            }
                        };
                    }
                };
            }

            @Override
            public void teardown() {
            }
        });
    }

    /**
     * The same resource serves as placeholder and error image; the load is bound to the context's
     * lifecycle through Glide.with.
     */
    public static void loadIntoView(Context context, String url, ImageView imageView, int defaultResId) {
        Glide.with(context)
                .load(url)
                .placeholder(defaultResId)
                .error(defaultResId)
                .into(imageView);
    }

    /**
     * Plays an animated GIF; the source is cached since the frames are decoded from it. The load
     * follows the fragment's lifecycle.
     */
    public static void loadGifIntoView(Fragment fragment, String url, ImageView imageView, int defaultResId) {
        Glide.with(fragment)
                .load(url)
                .asGif()
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .placeholder(defaultResId)
                .error(defaultResId)
                .into(imageView);
    }
}
