/*
 * Checks two custom widgets through their own entry points, without touch events. First, the main
 * screen's app bar behavior must stop a non-touch nested scroll that pushes against an edge, while
 * touch scrolls still move the bar. Second, the radio button must take its tint from the theme
 * when useMaterialThemeColors is set, and drop it when that is turned off.
 */
package com.dorraro.funnyquotes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.view.ViewGroup;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.CompoundButtonCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.quotes.MaterialRadioButton;

import com.google.android.material.appbar.AppBarLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {

    @Test
    public void aFlingIntoAReachedEdgeStopsTheNestedScroll() {
        FunnyQuotes_MainActivity activity = Robolectric.buildActivity(FunnyQuotes_MainActivity.class).setup().get();
        AppBarLayout bar = (AppBarLayout) activity.findViewById(R.id.toolbar).getParent();
        CoordinatorLayout coordinator = (CoordinatorLayout) bar.getParent();
        FunnyQuotes_FixAppBarLayoutBehavior behavior =
                (FunnyQuotes_FixAppBarLayoutBehavior) ((CoordinatorLayout.LayoutParams) bar.getLayoutParams()).getBehavior();
        List<Integer> stopped = new ArrayList<>();
        // The target records each type passed to stopNestedScroll instead of stopping, so the test
        // can see which calls asked for a stop.
        RecyclerView target = new RecyclerView(activity) {
            @Override
            public void stopNestedScroll(int type) {
                stopped.add(type);
            }
        };

        // Type 1 is a non-touch (fling) scroll and 0 is touch. The bar starts fully expanded, so
        // dy -10 pushes into its top edge. The pre-scroll and the first fling each stop, giving
        // [1, 1]. The touch scroll and the fling with dy +10, which moves away from the edge, stop
        // nothing.
        behavior.onNestedPreScroll(coordinator, bar, target, 0, -10, new int[2], 1);
        behavior.onNestedScroll(coordinator, bar, target, 0, 0, 0, -10, 1, new int[2]);
        behavior.onNestedScroll(coordinator, bar, target, 0, 0, 0, -10, 0, new int[2]);
        behavior.onNestedScroll(coordinator, bar, target, 0, 0, 0, 10, 1, new int[2]);
        assertEquals(Arrays.asList(1, 1), stopped);

        // Collapses the bar fully. A touch scroll of -10 then opens it by 10: with a range of R,
        // the offset moves from -R to -R + 10.
        behavior.setTopAndBottomOffset(-bar.getTotalScrollRange());
        behavior.onNestedScroll(coordinator, bar, target, 0, 0, 0, -10, 0, new int[2]);
        assertEquals(10 - bar.getTotalScrollRange(), behavior.getTopAndBottomOffset());
    }

    @Test
    public void theRadioButtonTakesItsTintFromTheTheme() {
        FunnyQuotes_MainActivity activity = Robolectric.buildActivity(FunnyQuotes_MainActivity.class).setup().get();
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(com.google.android.material.R.attr.useMaterialThemeColors, "true").build();
        MaterialRadioButton radio = new MaterialRadioButton(activity, attrs);
        // Attaches the button to the activity's content before its tint is read.
        activity.addContentView(radio, new ViewGroup.LayoutParams(100, 100));

        ColorStateList tint = CompoundButtonCompat.getButtonTintList(radio);
        // The tint must be the very list the button keeps in materialThemeColorsTintList.
        assertTrue(tint != null && tint == radio.materialThemeColorsTintList);
        // Reads the color for the enabled and checked state, with 0 as the fallback, and expects
        // the theme's accent color.
        int checked = tint.getColorForState(new int[]{android.R.attr.state_enabled, android.R.attr.state_checked}, 0);
        assertEquals(activity.getResources().getColor(R.color.colorAccent), checked);

        radio.setUseMaterialThemeColors(false);
        assertNull(CompoundButtonCompat.getButtonTintList(radio));
    }
}
