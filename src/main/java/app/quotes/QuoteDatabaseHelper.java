package app.quotes;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;
import android.util.Base64InputStream;
import android.util.Log;

import app.quotes.model.Category;
import app.quotes.model.Quote;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * Opens a prebuilt SQLite database that ships as a Base64-encoded asset. On first run the asset is
 * decoded into the app's databases folder.
 */
public class QuoteDatabaseHelper extends SQLiteOpenHelper {
    private static String DB_NAME = "funnyquotes.sqlite";
    private static String DB_FILE = "funnyquotes.crypt";
    public static String dataPath = "";
    public final Context context;
    public String categoryTable;
    public String quotesTable;

    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public QuoteDatabaseHelper(Context context) {
        super(context, DB_NAME, null, 1);
        this.categoryTable = "category";
        this.quotesTable = "quotes";
        // From API 17 the path comes from ApplicationInfo.dataDir. Below that it is built from the
        // package name.
        if (Build.VERSION.SDK_INT >= 17) {
            dataPath = context.getApplicationInfo().dataDir + "/databases/";
            Log.d("DataBaseHelper", "" + dataPath);
        } else {
            dataPath = "/data/data/" + context.getPackageName() + "/databases/";
            Log.d("DataBaseHelper", "" + dataPath);
        }
        this.context = context;
        StringBuilder sb = new StringBuilder();
        String str = dataPath;
        // This runs only when the database file is absent. getWritableDatabase first creates the
        // databases folder and an empty file, and close releases it so copyDatabase can overwrite
        // it.
        if (!new File(sb.append(str).append(DB_NAME).toString()).exists()) {
            getWritableDatabase();
            close();
            try {
                Log.d("DataBaseHelper", "DATABASE does not EXISTS");
                copyDatabase();
            } catch (IOException e) {
                // A failed copy is fatal: an Error is thrown instead of continuing with an empty
                // database.
                throw new Error("ErrorCopyingDataBase");
            }
        }
        // onCreate and onUpgrade are empty, so every table comes only from the copied file.
        getWritableDatabase();
    }

    public ArrayList<Category> getCategories() {
        ArrayList<Category> arrayList = new ArrayList<>();
        // Rows are sorted by name. An empty table gives an empty list.
        Cursor query = getReadableDatabase().query(this.categoryTable, null, null, null, null, null, "name ASC");
        if (query.moveToFirst()) {
            do {
                Category category = new Category();
                category.id = query.getString(query.getColumnIndex("_id"));
                category.name = query.getString(query.getColumnIndex("name"));
                query.getString(query.getColumnIndex("status"));
                arrayList.add(category);
            } while (query.moveToNext());
        }
        query.close();
        return arrayList;
    }

    public ArrayList<Quote> getQuotesByCategory(String str) {
        ArrayList<Quote> arrayList = new ArrayList<>();
        // Rows come newest first by _id. The category id is bound as a selection argument, not
        // concatenated into the SQL.
        Cursor query = getReadableDatabase().query(this.quotesTable, null, "category_id = ?", new String[]{str}, null, null, "_id DESC");
        if (query.moveToFirst()) {
            do {
                Quote quote = new Quote();
                quote.id = query.getString(query.getColumnIndex("_id"));
                quote.categoryId = query.getString(query.getColumnIndex("category_id"));
                quote.text = query.getString(query.getColumnIndex("quote"));
                quote.liked = query.getString(query.getColumnIndex("liked"));
                quote.utp = query.getString(query.getColumnIndex("utp"));
                arrayList.add(quote);
            } while (query.moveToNext());
        }
        query.close();
        return arrayList;
    }

    public ArrayList<Quote> getLikedQuotes() {
        ArrayList<Quote> arrayList = new ArrayList<>();
        // Only rows whose liked value is 1 are returned, matching what setQuoteLiked writes. No
        // order is specified.
        Cursor query = getReadableDatabase().query(this.quotesTable, null, "liked = ?", new String[]{"1"}, null, null, null);
        if (query.moveToFirst()) {
            do {
                Quote quote = new Quote();
                quote.id = query.getString(query.getColumnIndex("_id"));
                quote.categoryId = query.getString(query.getColumnIndex("category_id"));
                quote.text = query.getString(query.getColumnIndex("quote"));
                quote.liked = query.getString(query.getColumnIndex("liked"));
                quote.utp = query.getString(query.getColumnIndex("utp"));
                arrayList.add(quote);
            } while (query.moveToNext());
        }
        query.close();
        return arrayList;
    }

    // Decodes the Base64-encoded database asset into the databases folder.
    public final void copyDatabase() throws IOException {
        InputStream open = this.context.getAssets().open(DB_FILE);
        StringBuilder sb = new StringBuilder();
        String str = dataPath;
        FileOutputStream fileOutputStream = new FileOutputStream(sb.append(str).append(DB_NAME).toString());
        try {
            // Flag 0 means default Base64 decoding. Decoded bytes are written to the database
            // path, replacing any existing file.
            Base64InputStream base64InputStream = new Base64InputStream(open, 0);
            byte[] buffer = new byte[1024];
            while (true) {
                int read = base64InputStream.read(buffer);
                if (read == -1) {
                    fileOutputStream.close();
                    break;
                }
                Log.d("copyDBFile", "copy");
                fileOutputStream.write(buffer, 0, read);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        fileOutputStream.flush();
        fileOutputStream.close();
        open.close();
    }

    /**
     * Writes i into liked for the row whose _id is str. Returns false only if the update throws;
     * it returns true even when no row matched.
     */
    public boolean setQuoteLiked(String str, int i) {
        SQLiteDatabase writableDatabase = getWritableDatabase();
        try {
            ContentValues contentValues = new ContentValues();
            contentValues.put("liked", Integer.valueOf(i));
            writableDatabase.update(this.quotesTable, contentValues, "_id = ?", new String[]{String.valueOf(str)});
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public synchronized void close() {
        super.close();
    }
}
