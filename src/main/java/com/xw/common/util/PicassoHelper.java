/*
 * Loads network images into views, plain or cut to circles or rounded rectangles, and saves
 * downloaded images to files. Everything goes through one lazily built Picasso instance whose
 * downloader runs each URL on an OkHttp client. Each view load first swaps an empty URL for the
 * default image without calling Picasso. RoundTransformation does the shaping, and its key lets
 * Picasso cache each radius and scale separately. File saves go through DownloadImageTarget, which
 * stays in a static set while its download runs.
 */
package com.xw.common.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.ImageView;

import com.squareup.picasso.Downloader;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.squareup.picasso.Target;
import com.squareup.picasso.Transformation;
import com.xw.ext.http.retrofit.api.LocalServerInterceptor;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * Image loading through Picasso. The default image shows while loading and when the URL is
 * empty or fails.
 */
public class PicassoHelper {

    /**
     * Shared by every call. It is built once under the synchronized method below and never
     * replaced.
     */
    private static Picasso picasso;

    /** Picasso downloading through OkHttp, whose requests follow the server setting as the API's do */
    private static synchronized Picasso picasso(Context context) {
        if (picasso == null) {
            final OkHttpClient client = new OkHttpClient.Builder().addInterceptor(new LocalServerInterceptor()).build();
            // The application context keeps this long-lived singleton from holding on to an
            // activity.
            picasso = new Picasso.Builder(context.getApplicationContext()).downloader(new Downloader() {
                @Override
                public Response load(Uri uri, int networkPolicy) throws IOException {
                    okhttp3.Response response = client.newCall(new Request.Builder().url(uri.toString()).build()).execute();
                    // A non-2xx status closes the response to release its connection and then
                    // throws. Picasso treats that as a failed load, so the error image, which is
                    // the default image, is shown.
                    if (!response.isSuccessful()) {
                        response.close();
                        throw new ResponseException(response.code() + " " + response.message(), networkPolicy, response.code());
                    }
                    // The body stream is handed to Picasso, and false marks it as not loaded from
                    // cache. contentLength is -1 when the server sends no length.
                    return new Response(response.body().byteStream(), false, response.body().contentLength());
                }

                @Override
                public void shutdown() {
                }
            }).build();
        }
        return picasso;
    }

    private static RequestCreator request(Context context, String url, int defResId) {
        return picasso(context).load(url).placeholder(defResId).error(defResId);
    }

    /**
     * Returns true when it has already shown the default image, which tells the caller to skip
     * Picasso.
     */
    private static boolean showDefaultIfEmpty(String url, ImageView imageView, int defResId) {
        if (TextUtils.isEmpty(url)) {
            imageView.setImageResource(defResId);
            return true;
        }
        return false;
    }

    public static void loadIntoView(Context context, String url, ImageView imageView, int defResId) {
        if (!showDefaultIfEmpty(url, imageView, defResId)) {
            request(context, url, defResId).into(imageView);
        }
    }

    /** A user's photo, cut to a circle. */
    public static void loadUserAvatar(Context context, String url, ImageView imageView, int defResId) {
        loadCircleView(context, url, imageView, defResId);
    }

    /** Cut to a circle. */
    public static void loadCircleView(Context context, String url, ImageView imageView, int defResId) {
        if (!showDefaultIfEmpty(url, imageView, defResId)) {
            // Radius -1 selects the circle branch of the transformation. Scale 0 leaves the size
            // unchanged, because scaling only runs for a scale above 0 other than 1.
            request(context, url, defResId).transform(new RoundTransformation(-1, 0f)).into(imageView);
        }
    }

    /** Cut to a circle. */
    public static void loadRoundView(Context context, String url, ImageView imageView, int defResId) {
        loadCircleView(context, url, imageView, defResId);
    }

    /** Rounded corners of radiusPx. */
    public static void loadRoundRectView(Context context, String url, ImageView imageView, int radiusPx, int defResId) {
        loadRoundRectView(context, url, imageView, radiusPx, 1.0f, defResId, false);
    }

    /**
     * Rounded corners of radiusPx, the image first scaled by scale; with centerCrop it is cropped
     * to fill the view's size once the view is measured.
     */
    public static void loadRoundRectView(Context context, String url, ImageView imageView, int radiusPx, float scale,
                                         int defResId, boolean centerCrop) {
        if (showDefaultIfEmpty(url, imageView, defResId)) {
            return;
        }
        RequestCreator creator = request(context, url, defResId);
        if (centerCrop) {
            // fit() waits until the view has a measured size and resizes the image to it. It works
            // only with into(ImageView), which is used here.
            creator.fit().centerCrop();
        }
        creator.transform(new RoundTransformation(radiusPx, scale)).into(imageView);
    }

    /**
     * Downloads the image and saves it as a JPEG at the target's path.
     */
    public static void loadBitmap(Context context, String url, DownloadImageTarget target) {
        // An empty URL fails at once on the calling thread, and the target is never added to the
        // pending set.
        if (TextUtils.isEmpty(url)) {
            target.onDownloadFailed();
            return;
        }
        // Picasso keeps targets weakly; the helper keeps it until the download ends.
        DownloadImageTarget.PENDING.add(target);
        picasso(context).load(url).into(target);
    }

    /**
     * Saves the downloaded bitmap to a file and reports the result.
     */
    public abstract static class DownloadImageTarget implements Target {

        /**
         * Holds strong references to targets whose download is still running. Each callback below
         * removes its own target, so an entry lives until success or failure.
         */
        static final java.util.Set<DownloadImageTarget> PENDING = new java.util.HashSet<>();

        private final String path;

        public DownloadImageTarget(String path) {
            this.path = path;
        }

        public abstract void onDownloadSuccess();

        public abstract void onDownloadFailed();

        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
            PENDING.remove(this);
            File file = new File(path);
            File parent = file.getParentFile();
            // If mkdirs fails, the FileOutputStream constructor throws FileNotFoundException,
            // which is an IOException, so the result becomes a failure.
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            FileOutputStream out = null;
            boolean saved;
            try {
                out = new FileOutputStream(file);
                // compress returns false when it cannot write the bitmap, and that is reported as
                // a failure, the same as an exception.
                saved = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            } catch (IOException e) {
                saved = false;
            } finally {
                // The stream is closed before any callback runs. An error on close is ignored, so
                // saved reflects only the compress result.
                if (out != null) {
                    try {
                        out.close();
                    } catch (IOException ignored) {
                    }
                }
            }
            if (saved) {
                onDownloadSuccess();
            } else {
                onDownloadFailed();
            }
        }

        @Override
        public void onBitmapFailed(Drawable errorDrawable) {
            PENDING.remove(this);
            onDownloadFailed();
        }

        @Override
        public void onPrepareLoad(Drawable placeHolderDrawable) {
        }
    }

    /**
     * Rounds the corners (radius < 0: a circle of the shorter side) after scaling by scale.
     */
    private static class RoundTransformation implements Transformation {
        private final int radius;
        private final float scale;

        RoundTransformation(int radius, float scale) {
            this.radius = radius;
            this.scale = scale;
        }

        @Override
        public Bitmap transform(Bitmap source) {
            Bitmap src = source;
            // Math.max keeps at least one pixel in each dimension. For example, 300x201 at 0.5
            // gives 150x101, and 1x1 at 0.4 gives 1x1 rather than 0x0.
            if (scale > 0f && scale != 1.0f) {
                int w = Math.max(1, Math.round(source.getWidth() * scale));
                int h = Math.max(1, Math.round(source.getHeight() * scale));
                src = Bitmap.createScaledBitmap(source, w, h, true);
            }
            int width = src.getWidth();
            int height = src.getHeight();
            float r = radius;
            if (radius < 0) {
                int size = Math.min(width, height);
                // Takes the centered square of the shorter side. For example, 300x200 gives a
                // 200x200 square taken from x 50, y 0, which is then drawn with radius 100.
                Bitmap square = Bitmap.createBitmap(src, (width - size) / 2, (height - size) / 2, size, size);
                // createBitmap may hand back src itself. The scaled intermediate is recycled only
                // when it is a separate bitmap that is no longer used.
                if (square != src && src != source) {
                    src.recycle();
                }
                src = square;
                width = height = size;
                r = size / 2f;
            }
            Bitmap out = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(out);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setShader(new BitmapShader(src, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
            canvas.drawRoundRect(new RectF(0, 0, width, height), r, r, paint);
            // Picasso requires a transformation that returns a new bitmap to recycle its input.
            // Any intermediates made here are recycled as well.
            if (src != source) {
                src.recycle();
            }
            if (source != out) {
                source.recycle();
            }
            return out;
        }

        @Override
        public String key() {
            // Picasso caches transformed results by this key, so two requests share a cached
            // bitmap only when both radius and scale match.
            return "round(" + radius + "," + scale + ")";
        }
    }
}
