/*
 * An AppBarLayout behavior that lets each nested pre-scroll and nested scroll be handled normally,
 * then ends a fling once the app bar already sits at the edge it is moving toward. Touch scrolls
 * pass through unchanged.
 */
package com.dorraro.funnyquotes;

import androidx.core.view.ViewCompat;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.appbar.AppBarLayout;

public class FunnyQuotes_FixAppBarLayoutBehavior extends AppBarLayout.Behavior {
    public FunnyQuotes_FixAppBarLayoutBehavior(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }
    public FunnyQuotes_FixAppBarLayoutBehavior() {
    }

    @Override
    public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, AppBarLayout abl, View target, int dx, int dy, int[] consumed, int type) {
        super.onNestedPreScroll(coordinatorLayout, abl, target, dx, dy, consumed, type);
        // Pre-scroll checks the full requested dy, so a fling at an edge is caught before the
        // scrolling content takes its share.
        fixAppBarOffset(dy, abl, target, type);
    }

    @Override
    public void onNestedScroll(CoordinatorLayout coordinatorLayout, AppBarLayout abl, View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int type, int[] consumed) {

            // The default handling runs first, then the unconsumed vertical distance is checked.
            super.onNestedScroll(coordinatorLayout, abl, target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, type, consumed);
            fixAppBarOffset(dyUnconsumed, abl, target, type);

    }

    public final void fixAppBarOffset(int dy, AppBarLayout abl, View target, int type) {
        // We only handle non-touch scroll: fling
        if (type == ViewCompat.TYPE_NON_TOUCH) {

            int topOffset = getTopAndBottomOffset();
            // getTopAndBottomOffset is 0 when fully expanded and -getTotalScrollRange() when fully
            // collapsed. With a range of 200, a fling with dy > 0 at offset -200, or with dy < 0
            // at offset 0, is stopped; at -120 either direction continues.
            if (dy < 0 && topOffset == 0 || dy > 0 && topOffset == -abl.getTotalScrollRange()) {
                // If we are heading towards an edge, stop the fling
                ViewCompat.stopNestedScroll(target, ViewCompat.TYPE_NON_TOUCH);
            }
        }
    }

}
