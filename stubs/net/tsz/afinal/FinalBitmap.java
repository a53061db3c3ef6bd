// Stand-in for afinal's FinalBitmap (net.tsz.afinal), which no registry serves.
package net.tsz.afinal;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

/**
 * Loads an image from a URL into a view: the image of an ImageView, the background of others.
 */
public class FinalBitmap {

    /** Picasso holds targets weakly; these stay here until their load ends. */
    private static final java.util.Set<Target> PENDING = new java.util.HashSet<>();

    private final Context context;

    private FinalBitmap(Context context) {
        this.context = context.getApplicationContext();
    }

    public static FinalBitmap create(Context context) {
        return new FinalBitmap(context);
    }

    public void display(final View view, String uri) {
        if (uri == null || uri.length() == 0) {
            return;
        }
        if (view instanceof ImageView) {
            Picasso.with(context).load(uri).into((ImageView) view);
            return;
        }
        Target target = new Target() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                view.setBackground(new BitmapDrawable(view.getResources(), bitmap));
                PENDING.remove(this);
            }

            @Override
            public void onBitmapFailed(Drawable errorDrawable) {
                PENDING.remove(this);
            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {
            }
        };
        PENDING.add(target);
        Picasso.with(context).load(uri).into(target);
    }
}
