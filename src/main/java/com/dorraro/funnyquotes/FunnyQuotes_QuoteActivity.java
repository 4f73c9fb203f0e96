/*
 * Shows the quotes of one category in a swipeable pager over a background image that changes on
 * every page turn. From the shown quote the user can copy it, share it as text or image, save it
 * as an image, toggle its favorite flag, or swap the background for a cropped picture. The quote
 * lists are read from the shared QuoteStore singleton. When that store is empty, QuoteLoadTask
 * fills it from QuoteDatabaseHelper on a worker thread and then calls loadQuotes again if no pager
 * was built. Image output is the LtQuote view rendered to a JPEG under files/share, which is
 * either handed to a share intent or copied into a document the user creates.
 */
package com.dorraro.funnyquotes;

import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.BitmapTypeRequest;
import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import app.quotes.BackgroundAdapter;
import app.quotes.BitmapTarget;
import app.quotes.model.Category;
import app.quotes.OptionsDialogListener;
import app.quotes.model.Quote;
import app.quotes.QuoteAdapter;
import app.quotes.QuoteDatabaseHelper;
import app.quotes.QuoteStore;

import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageActivity;
import com.theartofdev.edmodo.cropper.CropImageOptions;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Random;
import java.util.UUID;

public class FunnyQuotes_QuoteActivity extends AppCompatActivity implements ViewPager.OnPageChangeListener, QuoteAdapter.OnQuoteChangedListener, BackgroundAdapter.BackgroundSelectListener, View.OnClickListener {

    public RelativeLayout topLayout, bottomLayout, saveLayout;
    TextView categoryText;
    public ImageView backgroundView, shareButton, copyButton, likeButton, editButton, correctButton;
    public LinearLayout downloadLayout, editLayout, shareLayout;
    public FunnyQuotes_CustomViewPager viewPager;
    public QuoteAdapter quoteAdapter;
    QuoteStore quoteData;
    QuoteDatabaseHelper favoriteStore;

    /**
     * Index into quotes of the quote that copy, share and favorite act on; updateLikeIcon keeps it
     * in step with the pager.
     */
    int currentPosition;
    String categoryId, categoryName;
    /**
     * Drawable ids from the background_images array, indexed both by backgroundIndex and by the
     * position passed to onBackgroundSelected.
     */
    TypedArray backgroundImages;
    /**
     * Index of the background the next page change will load; it wraps to 0 after the last entry.
     */
    int backgroundIndex;
    /**
     * Holds the same list object that QuoteStore holds, not a copy, so changes to
     * quoteData.favorites or quoteData.quotes show up here too.
     */
    ArrayList<Quote> quotes;
    public RecyclerView quoteList;
    public BackgroundAdapter backgroundAdapter;
    /**
     * Path of the last JPEG written by saveQuoteImage; copyFileToUri reads it once the document
     * picker returns.
     */
    File shareFile = null;
    /**
     * Set only when both of the first two results of permission request 1 are granted.
     */
    public boolean storagePermissionGranted = false;

    /**
     * When true, a successful grant of permission request 1 starts the crop at once.
     */
    public boolean cropPending = false;
    boolean dataLoaded = false;

    /**
     * The views must be looked up before loadQuotes runs, because it sets the like icon and the
     * pager adapter, and categoryName must be read first because loadQuotes branches on it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); //Keeps the screen always on while activity is visible
        setContentView(R.layout.funny_quotes_quote);
        backgroundView = findViewById(R.id.ivBackground);
        shareButton = findViewById(R.id.ivShare);
        editButton = findViewById(R.id.ivEdit);
        correctButton = findViewById(R.id.ivCorrect);
        downloadLayout = findViewById(R.id.LtEditDownload);
        shareLayout = findViewById(R.id.LtEditShare);
        editLayout = findViewById(R.id.editLayout);
        topLayout = findViewById(R.id.topLayout);
        bottomLayout = findViewById(R.id.bottomLayout);
        quoteList = findViewById(R.id.quoteList);

        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showShareDialog();
            }
        });
        copyButton = findViewById(R.id.ivCopy);
        copyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                copyQuote();
            }
        });
        likeButton = findViewById(R.id.ivLike);
        likeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleFavorite();
            }
        });

        saveLayout = findViewById(R.id.LtSave);
        saveLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveQuoteImage(false);
            }
        });

        categoryText = findViewById(R.id.tvCategory);

        viewPager = findViewById(R.id.vPager);

        getResources().obtainTypedArray(R.array.background_colors);


        // Writes each liked flag to the database before toggleFavorite changes anything in memory.
        favoriteStore = new QuoteDatabaseHelper(this);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        SharedPreferences pref = getSharedPreferences("moved_view", MODE_PRIVATE);


        quoteData = QuoteStore.getInstance();

        backgroundIndex = 0;
        getResources().obtainTypedArray(R.array.background_colors);
        // The first background is drawn here through BitmapTarget. backgroundIndex then moves to
        // 1, so the first page change shows the second image rather than repeating the first.
        backgroundImages = getResources().obtainTypedArray(R.array.background_images);
        BitmapTypeRequest<Integer> backgroundRequest = Glide.with(this).load(Integer.valueOf(backgroundImages.getResourceId(backgroundIndex,
                -1))).asBitmap();
        backgroundRequest.diskCacheStrategy(DiskCacheStrategy.SOURCE);
        backgroundRequest.skipMemoryCache(true);
        backgroundRequest.dontAnimate();
        backgroundRequest.into(new BitmapTarget(this));
        backgroundIndex++;

        // category_name must be present, because loadQuotes calls equals on it.
        categoryId = getIntent().getStringExtra("category_id");
        categoryName = getIntent().getStringExtra("category_name");
        categoryText.setText(categoryName);
        loadQuotes();

        // These calls replace the anonymous listeners set above, so every click from here on goes
        // through onClick.
        saveLayout.setOnClickListener(this);

        likeButton.setOnClickListener(this);
        copyButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        editButton.setOnClickListener(this);
        correctButton.setOnClickListener(this);
        downloadLayout.setOnClickListener(this);
        shareLayout.setOnClickListener(this);

        // Register this activity as page change listener of the pager
        viewPager.addOnPageChangeListener(this);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * Each page change loads backgroundImages[backgroundIndex] and then advances the index in a
     * cycle. With 5 images and an index of 4, image 4 is shown and the index returns to 0.
     */
    @Override
    public void onPageSelected(int position) {
        BitmapTypeRequest<Integer> request = Glide.with(FunnyQuotes_QuoteActivity.this)
                .load(Integer.valueOf(backgroundImages.getResourceId(backgroundIndex, -1)))
                .asBitmap();
        request.diskCacheStrategy(DiskCacheStrategy.SOURCE);
        request.skipMemoryCache(true);
        request.dontAnimate();
        request.into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                backgroundView.setImageBitmap(resource);
            }
        });

        if (backgroundIndex == (backgroundImages.length() - 1)) {
            backgroundIndex = 0;
        } else
            backgroundIndex++;

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * QuoteAdapter calls this when the shown quote changes. It records the position as
     * currentPosition so that all actions target that quote. A liked value of "0" shows the
     * outline heart, and any other value shows the red one.
     */
    @Override
    public void updateLikeIcon(int position) {
        currentPosition = position;
        if (quotes.get(position).liked.equals("0"))
            likeButton.setImageResource(R.drawable.ic_heart_out);
        else
            likeButton.setImageResource(R.drawable.ic_heart_red);
    }

    /**
     * Shows the chosen background without touching backgroundIndex, so the page-change cycle
     * carries on from where it was.
     */
    @Override
    public void onBackgroundSelected(int position) {
        BitmapTypeRequest<Integer> request = Glide.with(FunnyQuotes_QuoteActivity.this)
                .load(Integer.valueOf(backgroundImages.getResourceId(position, -1)))
                .asBitmap();
        request.diskCacheStrategy(DiskCacheStrategy.SOURCE);
        request.skipMemoryCache(true);
        request.dontAnimate();
        request.into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                backgroundView.setImageBitmap(resource);
            }
        });
    }

    @Override
    public void onClick(View v) {

        // LtSave and LtEditDownload both run the save-to-document path, and LtEditShare shares the
        // image directly without the text or image choice.
        switch (v.getId()) {
            case R.id.LtEditShare:
                shareImage();

                break;
            case R.id.LtSave:
                saveQuoteImage(false);
                break;
            case R.id.LtEditDownload:
                saveQuoteImage(false);

                break;
            case R.id.ivShare:
                showShareDialog();

                break;
            case R.id.ivLike:
                toggleFavorite();
                break;
            case R.id.ivCopy:
                copyQuote();
                break;

            // Offers a gallery picture or a built-in background; OptionsDialogListener receives
            // the chosen index together with the same items array.
            case R.id.ivEdit: {
                final CharSequence[] items = {"Gallery", "Backgrounds"};
                AlertDialog.Builder builder = new AlertDialog.Builder(FunnyQuotes_QuoteActivity.this);
                builder.setTitle("Choose Photo");

                builder.setItems(items, new OptionsDialogListener(FunnyQuotes_QuoteActivity.this, items));
                AlertDialog dialog = builder.create();
                dialog.show();

                break;

            }
            // Ends the edit step by hiding the confirm button and the top bar and showing
            // editLayout with its download and share actions.
            case R.id.ivCorrect:
                correctButton.setVisibility(View.GONE);
                topLayout.setVisibility(View.GONE);
                editLayout.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Copies the text of the quote at currentPosition. The toast is shown even when no clipboard
     * service was returned.
     */
    public void copyQuote() {
        ClipboardManager clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clipData = ClipData.newPlainText("copy", quotes.get(currentPosition).text);
        if (clipboardManager != null) {
            clipboardManager.setPrimaryClip(clipData);

        }
        Toast.makeText(FunnyQuotes_QuoteActivity.this, "Copied to Clipboard", Toast.LENGTH_SHORT).show();
    }

    /**
     * Each branch writes the new flag to the database first and changes memory, the icon and
     * quoteData.favorites only if that write reports success. setResult(RESULT_OK) lets the
     * launching screen know that the favorites changed.
     */
    public void toggleFavorite() {
        if (quotes.get(currentPosition).liked.equals("0")) {
            if (favoriteStore.setQuoteLiked(quotes.get(currentPosition).id, 1)) {
                quotes.get(currentPosition).liked = "1";
                likeButton.setImageResource(R.drawable.ic_heart_red);
                quoteData.favorites.add(quotes.get(currentPosition));
                setResult(RESULT_OK);
                Toast.makeText(FunnyQuotes_QuoteActivity.this, R.string.added_fav, Toast.LENGTH_SHORT).show();
                quoteAdapter.notifyDataSetChanged();

            }
        } else {
            if (favoriteStore.setQuoteLiked(quotes.get(currentPosition).id, 0)) {
                quotes.get(currentPosition).liked = "0";
                likeButton.setImageResource(R.drawable.ic_heart_out);
                quoteData.favorites.remove(quotes.get(currentPosition));
                setResult(RESULT_OK);
                quoteAdapter.notifyDataSetChanged();
                // In Favorites mode, quotes is quoteData.favorites itself, so the removal above
                // also shrinks the pager's list. Unliking the only favorite makes the size 0,
                // which closes the screen.
                if (categoryName.equals("Favorites") && quoteData.favorites.size() == 0)
                    finish();

            }
        }
    }

    public void showShareDialog() {
        final CharSequence[] shareOptions = {"Text", "Image"};
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Share As");
        builder.setItems(shareOptions, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, int item) {
                // Text is sent as plain text through a chooser, and anything else goes through
                // shareImage.
                if (shareOptions[item].equals("Text")) {
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("text/plain");
                    String shareBody = quotes.get(currentPosition).text;
                    intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
                    intent.putExtra(Intent.EXTRA_TEXT, shareBody);
                    startActivity(Intent.createChooser(intent, "Share via"));

                } else {
                    shareImage();
                    dialog.dismiss();
                }
            }

        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Opens CropImageActivity directly with guidelines turned on and no source set. Request code
     * 203 is the one onActivityResult matches to receive the crop result.
     */
    public void startCrop() {

        CropImageOptions options = new CropImageOptions();

        options.guidelines = CropImageView.Guidelines.ON;
        options.validate();
        options.validate();

        Intent intent = new Intent();
        intent.setClass(FunnyQuotes_QuoteActivity.this, CropImageActivity.class);
        Bundle bundle = new Bundle();
        // The extra keys are the bundle names the cropper activity reads its source and options
        // from.
        bundle.putParcelable("CROP_IMAGE_EXTRA_SOURCE", null);
        bundle.putParcelable("CROP_IMAGE_EXTRA_OPTIONS", options);
        intent.putExtra("CROP_IMAGE_EXTRA_BUNDLE", bundle);

        startActivityForResult(intent, 203);
    }

    /**
     * Runs from onCreate, from QuoteLoadTask.onPostExecute and from the crop result handler. It
     * chooses the list to show from categoryName and builds the pager only when that list is
     * non-empty.
     */
    private void loadQuotes() {
        if (quoteData == null) {
            quoteData = QuoteStore.getInstance();
        }

        // The load runs on a background thread and is not awaited. The code below reads whatever
        // QuoteStore holds at this moment; the load runs this again if no pager was made.
        if (quoteData.categories == null || quoteData.categories.size() <= 0 || quoteData.quotesByCategory == null || quoteData.quotesByCategory.size() <= 0) {
            QuoteLoadTask task = new QuoteLoadTask(FunnyQuotes_QuoteActivity.this, new QuoteDatabaseHelper(FunnyQuotes_QuoteActivity.this));
            task.execute();
        }

        // The quote of the day arrives as separate intent extras. It overwrites slot 0 of the
        // shared quotes list, so the pager opens on it at position 0.
        if (categoryName.equals("Quote of the Day")) {
            String quoteId = getIntent().getStringExtra("id");
            String quoteText = getIntent().getStringExtra("quote");
            String quoteLiked = getIntent().getStringExtra("liked");
            String quoteUtp = getIntent().getStringExtra("utp");
            Quote q = new Quote();
            q.id = quoteId;
            q.categoryId = categoryId;
            q.liked = quoteLiked;
            q.text = quoteText;
            q.utp = quoteUtp;
            if (quoteData.quotes != null && quoteData.quotes.size() > 0) {
                quoteData.quotes.set(0, q);
            } else {
                quoteData.quotes.add(0, q);
            }
            quotes = quoteData.quotes;
            currentPosition = 0;
        } else if (categoryName.equals("Favorites")) {
            // The position extra is a String and must hold a valid integer, otherwise parseInt
            // throws NumberFormatException.
            currentPosition = Integer.parseInt(getIntent().getStringExtra("position"));
            quotes = quoteData.favorites;
        } else {
            currentPosition = Integer.parseInt(getIntent().getStringExtra("position"));
            // This is null until the categories have been loaded, so no pager is built on this
            // pass; the load task's onPostExecute calls this method again.
            quotes = quoteData.quotesByCategory.get(categoryId);
        }

        if (quotes != null && quotes.size() > 0) {

            // A null liked flag leaves the icon unchanged.
            if (quotes.get(currentPosition).liked != null) {
                if (quotes.get(currentPosition).liked.equals("0"))
                    likeButton.setImageResource(R.drawable.ic_heart_out);
                else
                    likeButton.setImageResource(R.drawable.ic_heart_red);
            }
            // A pager already laid out shows page 0 at once, and updateLikeIcon then resets
            // currentPosition, so the wanted page is kept aside.
            int position = currentPosition;
            quoteAdapter = new QuoteAdapter(FunnyQuotes_QuoteActivity.this, quotes);
            viewPager.setAdapter(quoteAdapter);
            viewPager.setCurrentItem(position);

        }
    }

    /**
     * Writes the image without opening the document picker, then exposes the file through
     * FileProvider using the package name as authority. The read grant lets the receiving app open
     * the content URI. ACTION_SEND is started without a chooser, and the case where no app handles
     * it is caught.
     */
    public void shareImage() {
        String imagePath = saveQuoteImage(true);
        if (imagePath != null) {
            Intent intent = new Intent(Intent.ACTION_SEND);
            String authority = getPackageName();
            File file = new File(imagePath);
            Uri uri = FileProvider.getUriForFile(FunnyQuotes_QuoteActivity.this, authority, file);
            intent.setType("image/*");
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.putExtra(Intent.EXTRA_STREAM, uri);

            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        // 203 is the crop request started by startCrop, and 3 is the create-document request
        // started by saveQuoteImage.
        if (requestCode == 203) {
            if (resultCode == RESULT_OK) {

                if (data != null) {
                    // The cropper returns its ActivityResult under this extra key; its URI points
                    // to the cropped image.
                    CropImage.ActivityResult result = data.getParcelableExtra("CROP_IMAGE_EXTRA_RESULT");


                    assert result != null;
                    Uri uri = result.getUri();
                    if (uri != null) {
                        // The cropped picture replaces the background, and a 0.8 thumbnail shows
                        // while the full image loads.
                        RequestManager requestManager = Glide.with(FunnyQuotes_QuoteActivity.this);
                        DrawableTypeRequest<Uri> request = requestManager.from(Uri.class);
                        request.load(uri);
                        request.thumbnail(0.8F);
                        request.diskCacheStrategy(DiskCacheStrategy.ALL);
                        request.into(backgroundView);

                        // Swiping is turned off while the quote is being edited, so the page that
                        // was cropped for stays in place.
                        viewPager.setPagingEnabled(false);
                        // The crop can finish before the pager exists, for example while the load
                        // task is still running, so the pager is built here first.
                        if (quoteAdapter == null) {
                            loadQuotes();
                        }
                        quoteAdapter.setEditMode(true); //Called before updating ViewPager Adapter
                        quoteAdapter.notifyDataSetChanged();
                        // Swaps the edit button for the confirm button. The bottom bar becomes
                        // INVISIBLE, so it keeps its space, while the top and edit layouts are
                        // removed from layout.
                        editButton.setVisibility(View.GONE);
                        correctButton.setVisibility(View.VISIBLE);
                        bottomLayout.setVisibility(View.INVISIBLE);
                        topLayout.setVisibility(View.GONE);
                        editLayout.setVisibility(View.GONE);
                    }
                }
            } else {
                // When the crop is cancelled, image 0 is shown again and the index stays at 0, so
                // the next page change loads image 0 once more before moving to 1.
                backgroundIndex = 0;
                BitmapTypeRequest<Integer> backgroundRequest = Glide.with(this).load(Integer.valueOf(backgroundImages.getResourceId(backgroundIndex,
                        -1))).asBitmap();
                backgroundRequest.diskCacheStrategy(DiskCacheStrategy.SOURCE);
                backgroundRequest.skipMemoryCache(true);
                backgroundRequest.dontAnimate();
                backgroundRequest.into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        backgroundView.setImageBitmap(resource);
                    }
                });
                Toast.makeText(this, "You haven't picked Image", Toast.LENGTH_LONG).show();
            }
        } else if (requestCode == 3) {
            // The returned URI is the document the user just created; the saved JPEG bytes are
            // copied into it.
            if (resultCode == RESULT_OK && data != null) {
                Uri uri = null;
                try {
                    uri = data.getData();
                    copyFileToUri(uri);
                } catch (IOException e) {
                    e.printStackTrace();
                    Toast.makeText(this, getString(R.string.image_failed), Toast.LENGTH_SHORT).show();
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // When this screen is the root of its task, Up opens the main screen with CLEAR_TOP
        // instead of leaving the app; otherwise it simply finishes.
        if (item.getItemId() == android.R.id.home) {
            if (isTaskRoot()) {
                Intent intent = new Intent(FunnyQuotes_QuoteActivity.this, FunnyQuotes_MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            } else {
                finish();
            }

            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Follows the same rule as Up but always finishes, and never calls the default back handling.
     */
    @Override
    public void onBackPressed() {
        if (isTaskRoot()) {
            Intent intent = new Intent(FunnyQuotes_QuoteActivity.this, FunnyQuotes_MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }

        finish();
    }

    /**
     * Renders the LtQuote view, stamps the app name on it and writes it to files/share/<random
     * UUID>.jpeg. It returns the file's path, or null if capture or file creation fails. With
     * isShare false it also opens the create-document picker under request 3, whose result
     * copyFileToUri handles.
     */
    private String saveQuoteImage(boolean isShare) {
        UUID uuid = UUID.randomUUID();
        File shareDir = new File(getFilesDir(), "share");
        if (!shareDir.exists()) {
            shareDir.mkdir();
        }

        View view = findViewById(R.id.LtQuote);
        // Turning the cache off and on again throws away any earlier capture, so getDrawingCache
        // renders the view as it looks now.
        view.setDrawingCacheEnabled(false);
        view.setDrawingCacheEnabled(true);

        Bitmap bitmap = view.getDrawingCache();

        if (bitmap == null) {
            Toast.makeText(FunnyQuotes_QuoteActivity.this, getString(R.string.image_failed), Toast.LENGTH_SHORT).show();
            return null;
        }

        // Draws the app name centred in white 30-pixel Grand Hotel text with its baseline 10
        // pixels above the bottom. For a 1080×1920 view, the text goes at x 540 and y 1910.
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        paint.setColor(getResources().getColor(R.color.colorWhite));
        paint.setTextSize(30);
        paint.setTextAlign(Paint.Align.CENTER);

        Typeface customFont = ResourcesCompat.getFont(this, R.font.grandhotel_regular);
        paint.setTypeface(customFont);

        canvas.drawBitmap(bitmap, 0, 0, paint);
        canvas.drawText(getResources().getString(R.string.app_name), view.getWidth() / 2, view.getHeight() - 10, paint);

        // A fresh UUID per save keeps earlier shared files from being overwritten; the exists
        // check only clears a leftover file with the same name.
        shareFile = new File(shareDir, uuid.toString() + ".jpeg");
        try {

            if (shareFile.exists()) {

                shareFile.delete();
            }

            shareFile.createNewFile();

            FileOutputStream stream = null;
            try {
                stream = new FileOutputStream(shareFile);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                stream.close();
                // Saving asks the user where to store the image, while sharing only needs the
                // local file.
                if (!isShare) {
                    Intent intent = new Intent(Intent.ACTION_CREATE_DOCUMENT);
                    intent.addCategory(Intent.CATEGORY_OPENABLE);
                    intent.setType("image/*");
                    intent.putExtra(Intent.EXTRA_TITLE, shareFile.getName());
                    try {
                        startActivityForResult(intent, 3);
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(this, "No activity found to handle the file type!", Toast.LENGTH_SHORT).show();
                    }
                }

            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }

            return shareFile.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Opens the destination for writing and copies shareFile into it in 500-byte chunks until read
     * returns 0 or -1. A 1200-byte file is copied as 500, 500 and 200 bytes. If shareFile is
     * missing, nothing is copied and only the descriptor is closed.
     */
    public void copyFileToUri(Uri destUri) throws IOException {
        FileOutputStream outputStream;
        ParcelFileDescriptor descriptor = getContentResolver().openFileDescriptor(destUri, "w");
        outputStream = new FileOutputStream(descriptor.getFileDescriptor());
        if (shareFile != null && shareFile.exists()) {


            FileInputStream in = new FileInputStream(shareFile);
            int max = 500;
            byte[] buffer = new byte[max];
            int read = in.read(buffer, 0, max);
            if (read > 0) {
                do {
                    outputStream.write(buffer, 0, read);
                    read = in.read(buffer, 0, max);
                } while (read > 0);
            }
            outputStream.close();
            in.close();
        }
        descriptor.close();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty result array, which is what a cancelled request gives, closes the screen. The
        // crop starts only if both storage results are granted and a crop was waiting.
        if (requestCode == 1) {
            if (grantResults.length <= 0) {
                finish();
            } else if ((grantResults[0] == PackageManager.PERMISSION_GRANTED) && (grantResults[1] == PackageManager.PERMISSION_GRANTED)) {
                storagePermissionGranted = true;
                if (cropPending)
                    startCrop();
            }
        }
    }

    /**
     * Fills QuoteStore from the database on a worker thread: the categories, the liked quotes, and
     * one quote list per category id. onPostExecute then runs on the main thread and builds the
     * pager if it is still missing.
     */
    class QuoteLoadTask extends AsyncTask {
        QuoteDatabaseHelper store;

        public QuoteLoadTask(Context context, QuoteDatabaseHelper store) {

            this.store = store;
        }

        @Override
        protected ArrayList<Category> doInBackground(Object[] voids) {
            ArrayList<Category> categories = this.store.getCategories();
            ArrayList<Quote> quotes = this.store.getLikedQuotes();
            quoteData.categories = categories;
            quoteData.favorites = quotes;
            for (int i = 0; i < categories.size(); i++) {
                ArrayList<Quote> categoryQuotes = store.getQuotesByCategory(categories.get(i).id);
                quoteData.quotesByCategory.put(categories.get(i).id, categoryQuotes);
            }
            SharedPreferences pref = getSharedPreferences("moved_view", MODE_PRIVATE);
            // A quote of the day is chosen only when none is saved, which is what the "no_quote"
            // default detects. It is a random quote from a random category, stored under the pref_
            // keys in "moved_view". With 3 categories, nextInt(3) picks the key and a second
            // nextInt picks within that category's list.
            if (pref.getString("pref_quote_id", "no_quote").equals("no_quote")) {
                Random r = new Random();
                Object category_id = quoteData.quotesByCategory.keySet().toArray()[new Random().nextInt(quoteData.quotesByCategory.keySet().toArray().length)];
                Quote q = quoteData.quotesByCategory.get(category_id).get(r.nextInt(quoteData.quotesByCategory.get(category_id).size()));
                SharedPreferences.Editor editor = pref.edit(); //get Editor
                editor.putString("pref_quote_id", q.id);
                editor.putString("pref_category_id", q.categoryId);
                editor.putString("pref_quote", q.text);
                editor.putString("pref_liked", q.liked);
                editor.putString("pref_utp", q.utp);
                // apply writes the preferences asynchronously without blocking the worker thread.
                editor.apply();
            }
            return categories;
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            // The pager may already exist, for example when the store held data at onCreate, so a
            // rebuild happens only when it is missing.
            if (quoteAdapter == null) {
                loadQuotes();
            }
        }
    }


}
