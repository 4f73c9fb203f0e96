/*
 * Gives each RecyclerView row an 8dp gap, converted to pixels once, on its left, right and bottom,
 * and a top gap only on the first row so rows are never separated by two gaps.
 */
package app.funny.quotes;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Spaces the rows of a list: 8dp between rows and at the sides.
 */
public class ItemSpacingDecoration extends RecyclerView.ItemDecoration {
    public final int spacing;

    public ItemSpacingDecoration(Context context) {
        // The density converts dp to pixels and the result is rounded; for example, density 2.625
        // gives 21px and density 2.0 gives 16px.
        this.spacing = Math.round(8 * context.getResources().getDisplayMetrics().density);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Only adapter position 0 gets a top gap. A view with no adapter position reports -1 and
        // gets none.
        outRect.set(spacing, parent.getChildAdapterPosition(view) == 0 ? spacing : 0, spacing, spacing);
    }
}
