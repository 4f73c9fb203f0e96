package app.quotes;

import android.graphics.Bitmap;

import b.b.a.s.f.c;
import b.b.a.s.g.g;

import com.dorraro.funnyquotes.FunnyQuotes_QuoteActivity;

/**
 * Sets every bitmap passed to it as the image of the activity's backgroundView.
 */
public class BitmapTarget extends g<Bitmap> {
    public final FunnyQuotes_QuoteActivity activity;

    public BitmapTarget(FunnyQuotes_QuoteActivity activity) {
        this.activity = activity;
    }
    @Override
    public void a(Bitmap resource, c<? super Bitmap> transition) {
        activity.backgroundView.setImageBitmap(resource);
    }
}
