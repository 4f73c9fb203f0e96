/*
 * Lists category names and opens the quote list for a tapped category. Each row shows only the
 * name; the click handler reads that name back from the row's TextView and the id from the backing
 * list, and passes both as the "CategoryName" and "CategoryID" extras. The adapter keeps the
 * caller's list reference, so later changes to it take effect only once the adapter is notified.
 */
package app.quotes;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.quotes.model.Category;

import com.dorraro.funnyquotes.FunnyQuotes_QuoteListActivity;
import com.dorraro.funnyquotes.R;

import java.util.ArrayList;

public class CategoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public ArrayList<Category> categories;
    public Context context;

    /**
     * The list is stored as given, not copied; it may be null, which shows no rows.
     */
    public CategoryAdapter(Context context, ArrayList<Category> categories) {
        this.categories = categories;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        if (categories == null) {
            return 0;
        }
        return categories.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Each row inflates funny_quotes_view_category, which must contain a TextView with id
        // tvTitle.
        return new CategoryViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.funny_quotes_view_category, viewGroup, false));
    }

    public class CategoryViewHolder extends RecyclerView.ViewHolder {
        public TextView tvTitle;

        public CategoryViewHolder(View view) {
            super(view);
            this.tvTitle = view.findViewById(R.id.tvTitle);
            // The listener is attached once per holder and resolves the position at click time, so
            // it stays correct as the holder is rebound to other rows.
            view.setOnClickListener(new View.OnClickListener() {
                @Override // android.view.View.OnClickListener
                public void onClick(View view) {
                    // The name comes from the TextView, which onBindViewHolder filled from the
                    // same list entry.
                    String categoryName = CategoryViewHolder.this.tvTitle.getText().toString();
                    Intent intent = new Intent(context, FunnyQuotes_QuoteListActivity.class);
                    intent.putExtra("CategoryName", categoryName);
                    // The id is read from the list at the index getAdapterPosition() returns. It only matches the
                    // name above while the list still matches what was bound.
                    String categoryId = categories.get(CategoryViewHolder.this.getAdapterPosition()).id;
                    intent.putExtra("CategoryID", categoryId);
                    // Started from the adapter's context; a non-Activity context would need
                    // FLAG_ACTIVITY_NEW_TASK to start an activity.
                    context.startActivity(intent);
                }
            });
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        CategoryViewHolder categoryViewHolder = (CategoryViewHolder) holder;
        Category category = this.categories.get(position);
        // Only the name is bound; the id is looked up again on click.
        categoryViewHolder.tvTitle.setText(category.name);
    }
}
