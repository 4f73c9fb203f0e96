/*
 * Shows the drawables listed in the background_images array resource as a scrollable list of
 * images and reports a tapped image's position back to the hosting context. The constructor reads
 * the array and casts the context to BackgroundSelectListener, so the context must implement that
 * interface or construction throws ClassCastException. Glide loads each entry's resource id into
 * the row's ImageView on bind. The TypedArray lives from construction until the adapter is
 * detached from its RecyclerView.
 */
package app.quotes;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import com.dorraro.funnyquotes.R;

public class BackgroundAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public Context context;

    public BackgroundSelectListener listener;
    /**
     * Rewritten on every bind, so it holds the most recently bound position rather than a tapped
     * one; here it is only logged.
     */
    public int selectedPosition;

    /**
     * Implemented by the context passed to the constructor; receives the adapter position of a
     * tapped image.
     */
    public interface BackgroundSelectListener {
        void onBackgroundSelected(int position);
    }

    public TypedArray backgroundImages;

    @Override
    public int getItemCount() {
        // A null array means no rows.
        if (backgroundImages == null)
            return 0;
        return backgroundImages.length();
    }

    public BackgroundAdapter(Context context) {
        // Obtained TypedArrays are pooled and must be recycled after use, which
        // onDetachedFromRecyclerView does.
        this.backgroundImages = context.getResources().obtainTypedArray(R.array.background_images);
        this.context = context;
        // Throws ClassCastException if the context does not implement BackgroundSelectListener.
        this.listener = (BackgroundSelectListener) context;
        Log.d("Adapter", "" + backgroundImages.length());
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        BackgroundViewHolder backgroundViewHolder = (BackgroundViewHolder) holder;
        this.selectedPosition = position;
        Log.d("BackgroundAdapter1", "" + selectedPosition);
        // getResourceId returns -1 when the entry is not a resource reference; boxing to Integer
        // selects Glide's resource-id overload rather than a model of another kind.
        Glide.with(context).load(Integer.valueOf(backgroundImages.getResourceId(position, -1)))
                .into(backgroundViewHolder.imageView);
    }

    // The typed array goes back to the pool once a newer adapter takes this one's place.
    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        backgroundImages.recycle();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Every row uses the same layout, whose ImageView must have the id ivBackground.
        return new BackgroundViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.funny_quotes_view_backgrounds, viewGroup, false));
    }

    public class BackgroundViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public ImageView imageView;

        public BackgroundViewHolder(View view) {
            super(view);
            this.imageView = view.findViewById(R.id.ivBackground);
            // The click is taken on the image itself, not the whole row.
            imageView.setOnClickListener(this);

        }

        @Override
        public void onClick(View view) {
            Log.d("BackgroundAdapter", "" + selectedPosition);
            // getAdapterPosition can be RecyclerView.NO_POSITION (-1) if the holder was removed
            // before the click is handled.
            listener.onBackgroundSelected(getAdapterPosition());
        }
    }
}
