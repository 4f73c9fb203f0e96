package app.quotes;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import app.quotes.model.Quote;

import com.dorraro.funnyquotes.R;

import java.util.ArrayList;

/**
 * One page per quote. The context must implement OnQuoteChangedListener: it is told which page
 * becomes the current one. In edit mode the quote's text can be dragged over the background.
 */
public class QuoteAdapter extends PagerAdapter {
    public Context context;
    public ArrayList<Quote> quotes;
    public OnQuoteChangedListener listener;
    public boolean editMode;

    public interface OnQuoteChangedListener {
        void updateLikeIcon(int position);
    }

    public QuoteAdapter(Context context, ArrayList<Quote> quotes) {
        this.context = context;
        this.quotes = quotes;
        this.listener = (OnQuoteChangedListener) context;
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }

    @Override
    public int getCount() {
        return quotes.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View page = LayoutInflater.from(context).inflate(R.layout.funny_quotes_view_quote_page, container, false);
        TextView quoteText = page.findViewById(R.id.tvQuote);
        quoteText.setText(quotes.get(position).text);
        if (editMode) {
            quoteText.setOnTouchListener(new DraggableTouchListener(quoteText, context));
        }
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    // Every page is rebuilt when the adapter is notified, so a change of edit mode or of the list
    // shows at once.
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        listener.updateLikeIcon(position);
    }
}
