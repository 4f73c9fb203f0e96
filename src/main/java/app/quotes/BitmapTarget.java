/*
 * Glide target that places a loaded bitmap straight into the quote activity's backgroundView,
 * replacing whatever image it showed.
 */
package app.quotes;

import android.graphics.Bitmap;

import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import com.dorraro.funnyquotes.FunnyQuotes_QuoteActivity;

public class BitmapTarget extends SimpleTarget<Bitmap> {
    public final FunnyQuotes_QuoteActivity activity;

    public BitmapTarget(FunnyQuotes_QuoteActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> transition) {
        // Called on Glide's completion with the decoded bitmap.
        activity.backgroundView.setImageBitmap(resource);
    }
}
