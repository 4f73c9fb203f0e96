/*
 * Lists a category's quotes with copy, like, share and open-image buttons on each row. Outside the
 * "Favorites" category every tenth row is a slot that shows no quote, so getItemCount,
 * getItemViewType and toQuoteIndex together map adapter positions to list indexes, and every
 * button resolves its quote through toQuoteIndex at click time. Liking writes to the database
 * first and then updates the quote, the shared QuoteStore favorites list and the heart icon. The
 * open-image button starts the quote activity for a result with request code 100.
 */
package app.quotes;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import app.quotes.model.Quote;

import com.dorraro.funnyquotes.FunnyQuotes_QuoteActivity;
import com.dorraro.funnyquotes.R;

import java.util.ArrayList;

public class QuoteListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public Context context;
    public QuoteDatabaseHelper database;
    public QuoteStore store;
    public ArrayList<Quote> quotes;
    public String categoryId;
    public String categoryName;
    public Activity activity;

    /**
     * The context must be an Activity, since the cast below throws otherwise and
     * startActivityForResult needs it.
     */
    public QuoteListAdapter(Context context, ArrayList<Quote> quotes, String categoryId, String categoryName, QuoteDatabaseHelper database) {
        // Shares the process-wide QuoteStore, so favorite changes made here show wherever that
        // store is read.
        this.store = QuoteStore.getInstance();
        this.quotes = quotes;
        this.context = context;
        this.categoryId = categoryId;
        this.categoryName = categoryName;
        this.database = database;
        this.activity = (Activity) context;
    }

    // Outside Favorites every tenth row holds no quote, so later positions are shifted back.
    public int toQuoteIndex(int position) {
        // E.g. 10 maps to 9, 20 to 18, 100 to 90; positions below 10 map to themselves.
        return (!this.categoryName.equals("Favorites") && position >= 10) ? position - position / 10 : position;
    }

    // View type 0 marks every tenth row outside Favorites, 1 a quote row.
    @Override
    public int getItemViewType(int position) {
        // Example: position 9 gives 10 % 10 == 0, so type 0; position 8 gives 9, so type 1.
        return (this.categoryName.equals("Favorites") || (position + 1) % 10 != 0) ? 1 : 0;
    }

    @Override
    public int getItemCount() {
        // Favorites count the list; elsewhere the list plus the empty row after every nine quotes.
        return this.categoryName.equals("Favorites") ? this.quotes == null ? 0 : quotes.size() : (this.quotes != null && quotes.size() > 0) ? quotes.size() + (quotes.size() - 1) / 9 : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Both view types get the same holder and layout; slot rows are never bound, so they keep
        // whatever the layout or a previous bind left.
        return new QuoteViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.funny_quotes_view_quote_list, viewGroup, false));
    }

    /**
     * Each holder handles its four buttons with one listener and looks up its quote when clicked,
     * so it stays correct after rebinding.
     */
    public class QuoteViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView quoteText;
        public ImageView shareButton;
        public ImageView likeButton;
        public ImageView copyButton;
        public ImageView imageButton;

        public QuoteViewHolder(View view) {
            super(view);
            this.quoteText = view.findViewById(R.id.tvQuote);
            this.copyButton = view.findViewById(R.id.ivCopy);
            this.likeButton = view.findViewById(R.id.ivLike);
            this.shareButton = view.findViewById(R.id.ivShare);
            this.imageButton = view.findViewById(R.id.ivImage);
            this.copyButton.setOnClickListener(this);
            this.likeButton.setOnClickListener(this);
            this.shareButton.setOnClickListener(this);
            this.imageButton.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // A slot row shows no quote, so its buttons act on none.
            if (getItemViewType() == 0) return;
            switch (view.getId()) {
                case R.id.ivCopy:
                    ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                    // The quote is found by adapter position mapped through toQuoteIndex, as in
                    // every branch below.
                    ClipData clipData = ClipData.newPlainText("copy", quotes.get(toQuoteIndex(getAdapterPosition())).text);
                    // getSystemService may return null, in which case nothing is copied but the
                    // toast still shows.
                    if(clipboardManager != null) {
                        clipboardManager.setPrimaryClip(clipData);
                    }
                    Toast.makeText(context,"Copied to Clipboard",Toast.LENGTH_SHORT).show();
                    break;
                case R.id.ivImage:
                    int imageIndex = toQuoteIndex(getAdapterPosition());
                    Intent intent = new Intent(context, FunnyQuotes_QuoteActivity.class);
                    intent.putExtra("category_id", categoryId);
                    intent.putExtra("category_name", categoryName);
                    // The list index goes as a String extra, with the category id and name so the
                    // activity can reload the same list.
                    intent.putExtra("position", "" + imageIndex);
                    activity.startActivityForResult(intent, 100);
                    break;
                case R.id.ivLike:
                    int likeIndex = toQuoteIndex(getAdapterPosition());
                    // Only "0" counts as not liked; any other value is treated as liked and is
                    // cleared on click.
                    if (quotes.get(likeIndex).liked.equals("0")) {
                        // The in-memory quote, store and icon change only if the database update
                        // did not throw; on failure the click does nothing.
                        if (database.setQuoteLiked(quotes.get(likeIndex).id, 1)) {
                            quotes.get(likeIndex).liked = "1";
                            // Keeps the shared favorites list in step with the database.
                            store.favorites.add(quotes.get(likeIndex));
                            this.likeButton.setImageResource(R.drawable.ic_heart_red);
                            Toast.makeText(context, R.string.added_fav, Toast.LENGTH_SHORT).show();
                            QuoteListAdapter.this.notifyItemRangeChanged(likeIndex, 1);
                        } else {
                            return;
                        }
                    } else if (database.setQuoteLiked(quotes.get(likeIndex).id, 0)) {
                        quotes.get(likeIndex).liked = "0";
                        // Removes the matching entry from the shared favorites by equals.
                        store.favorites.remove(quotes.get(likeIndex));
                        this.likeButton.setImageResource(R.drawable.ic_heart_out);
                        if (categoryName.equals("Favorites")) {
                            // In Favorites the row leaves the display; elsewhere it is only
                            // redrawn.
                            QuoteListAdapter.this.notifyItemRangeRemoved(likeIndex, 1);
                            return;
                        } else {
                            QuoteListAdapter.this.notifyItemRangeChanged(likeIndex, 1);
                        }
                    } else {
                        return;
                    }
                    break;
                case R.id.ivShare:
                    int shareIndex = toQuoteIndex(getAdapterPosition());
                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.setType("text/plain");
                    String shareBody = quotes.get(shareIndex).text;
                    shareIntent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.app_name));
                    shareIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
                    // Wrapped in a chooser so the user picks the app that receives the text.
                    context.startActivity(Intent.createChooser(shareIntent, "Share via"));
                    break;
            }
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Slot rows get no data bound.
        if (getItemViewType(position) == 1) {
            int index = toQuoteIndex(position);
            QuoteViewHolder quoteViewHolder = (QuoteViewHolder) holder;
            quoteViewHolder.quoteText.setText(quotes.get(index).text);
            // Shows the outlined heart when liked is "0" and the red heart otherwise.
            boolean unliked = quotes.get(index).liked.equals("0");
            int iconRes = R.drawable.ic_heart_out;
            if (!unliked) {
                iconRes = R.drawable.ic_heart_red;
            }
            quoteViewHolder.likeButton.setImageResource(iconRes);
        }
    }
}
