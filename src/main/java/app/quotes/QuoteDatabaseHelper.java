/*
 * Opens the app's SQLite quotes database, seeding it on first run from a Base64-encoded asset, and
 * reads categories and quotes into model objects. The constructor works out the databases folder,
 * and if the database file is absent it lets SQLiteOpenHelper create an empty one, closes it, then
 * overwrites it with the decoded asset before opening it again. onCreate and onUpgrade do nothing,
 * so the schema comes only from the copied file. Queries map each row to a Category or Quote by
 * column name, and setQuoteLiked writes the liked flag back.
 */
package app.quotes;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;
import android.util.Base64;
import android.util.Base64InputStream;
import android.util.Log;

import app.quotes.model.Category;
import app.quotes.model.Quote;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class QuoteDatabaseHelper extends SQLiteOpenHelper {
    /**
     * File name under the app's databases folder; also the name given to SQLiteOpenHelper.
     */
    private static String DB_NAME = "funnyquotes.sqlite";
    /**
     * Asset read by copyDatabase; its content is Base64 text.
     */
    private static String DB_FILE = "funnyquotes.crypt";
    /**
     * Static and rewritten by every constructor call; copyDatabase writes to this path.
     */
    public static String dataPath = "";
    public final Context context;
    public String categoryTable;
    public String quotesTable;

    /**
     * Left empty because the tables come from the copied asset.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public QuoteDatabaseHelper(Context context) {
        // Schema version 1; with onUpgrade empty, raising it would change nothing in the file.
        super(context, DB_NAME, null, 1);
        this.categoryTable = "category";
        this.quotesTable = "quotes";
        // From JELLY_BEAN_MR1 the path comes from the app's data directory; older releases use the
        // fixed /data/data package path.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            dataPath = context.getApplicationInfo().dataDir + "/databases/";
            Log.d("DataBaseHelper", "" + dataPath);
        } else {
            dataPath = "/data/data/" + context.getPackageName() + "/databases/";
            Log.d("DataBaseHelper", "" + dataPath);
        }
        this.context = context;
        if (!new File(dataPath + DB_NAME).exists()) {
            // Creates the databases folder and an empty file so the copy has a place to write;
            // closing first releases the file before it is overwritten.
            getWritableDatabase();
            close();
            try {
                Log.d("DataBaseHelper", "DATABASE does not EXISTS");
                copyDatabase();
            } catch (IOException e) {
                // Only failures opening the asset or output file reach here, since copyDatabase
                // handles read and write errors itself; the Error is unchecked and ends the
                // caller.
                throw new Error("ErrorCopyingDataBase");
            }
        }
        // Opens the seeded file so later reads use the copied data.
        getWritableDatabase();
    }

    public ArrayList<Category> getCategories() {
        ArrayList<Category> categories = new ArrayList<>();
        // All columns of every category, sorted by name ascending.
        Cursor cursor = getReadableDatabase().query(this.categoryTable, null, null, null, null, null, "name ASC");
        if (cursor.moveToFirst()) {
            do {
                Category category = new Category();
                category.id = cursor.getString(cursor.getColumnIndex("_id"));
                category.name = cursor.getString(cursor.getColumnIndex("name"));
                cursor.getString(cursor.getColumnIndex("status"));
                categories.add(category);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return categories;
    }

    public ArrayList<Quote> getQuotesByCategory(String categoryId) {
        ArrayList<Quote> quotes = new ArrayList<>();
        // The category id is bound as a parameter; rows come back by _id descending.
        Cursor cursor = getReadableDatabase().query(this.quotesTable, null, "category_id = ?", new String[]{categoryId}, null, null, "_id DESC");
        if (cursor.moveToFirst()) {
            do {
                Quote quote = new Quote();
                quote.id = cursor.getString(cursor.getColumnIndex("_id"));
                quote.categoryId = cursor.getString(cursor.getColumnIndex("category_id"));
                quote.text = cursor.getString(cursor.getColumnIndex("quote"));
                quote.liked = cursor.getString(cursor.getColumnIndex("liked"));
                quote.utp = cursor.getString(cursor.getColumnIndex("utp"));
                quotes.add(quote);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return quotes;
    }

    public ArrayList<Quote> getLikedQuotes() {
        ArrayList<Quote> quotes = new ArrayList<>();
        // Liked rows are those whose liked column matches "1"; with no ORDER BY, row order is
        // SQLite's choice.
        Cursor cursor = getReadableDatabase().query(this.quotesTable, null, "liked = ?", new String[]{"1"}, null, null, null);
        if (cursor.moveToFirst()) {
            do {
                Quote quote = new Quote();
                quote.id = cursor.getString(cursor.getColumnIndex("_id"));
                quote.categoryId = cursor.getString(cursor.getColumnIndex("category_id"));
                quote.text = cursor.getString(cursor.getColumnIndex("quote"));
                quote.liked = cursor.getString(cursor.getColumnIndex("liked"));
                quote.utp = cursor.getString(cursor.getColumnIndex("utp"));
                quotes.add(quote);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return quotes;
    }

    // Decodes the Base64-encoded database asset into the databases folder.
    public final void copyDatabase() throws IOException {
        // Both streams are opened before the try, so a failure here propagates to the caller.
        InputStream input = this.context.getAssets().open(DB_FILE);
        FileOutputStream fileOutputStream = new FileOutputStream(dataPath + DB_NAME);
        try {
            // Decoded bytes are written to the database path, replacing any existing file.
            Base64InputStream base64InputStream = new Base64InputStream(input, Base64.DEFAULT);
            byte[] buffer = new byte[1024];
            while (true) {
                int read = base64InputStream.read(buffer);
                // read returns -1 at the end of the decoded data.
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
        input.close();
    }

    /**
     * Writes liked for the row whose _id is quoteId. Returns false only if the update throws;
     * it returns true even when no row matched.
     */
    public boolean setQuoteLiked(String quoteId, int liked) {
        // Opened outside the try, so a failure to open propagates instead of returning false.
        SQLiteDatabase writableDatabase = getWritableDatabase();
        try {
            ContentValues contentValues = new ContentValues();
            contentValues.put("liked", liked);
            // The id is bound as a parameter.
            writableDatabase.update(this.quotesTable, contentValues, "_id = ?", new String[]{String.valueOf(quoteId)});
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
