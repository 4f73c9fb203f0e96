/*
 * Handles a choice in the quote activity's options dialog by matching the chosen entry's text
 * against the fixed labels "Gallery", "Backgrounds" and "Cancel", so the options array must hold
 * exactly those strings. "Gallery" marks a crop as pending, asks for storage permissions if either
 * is missing, and starts the crop once the activity records permission. "Backgrounds" switches the
 * activity into background editing by swapping visible controls, freezing paging, and placing a
 * fresh BackgroundAdapter in the horizontal quote list.
 */
package app.quotes;

import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.view.View;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.dorraro.funnyquotes.FunnyQuotes_QuoteActivity;

public class OptionsDialogListener implements DialogInterface.OnClickListener {
    public final FunnyQuotes_QuoteActivity activity;
    public final CharSequence[] options;

    public OptionsDialogListener(FunnyQuotes_QuoteActivity activity, CharSequence[] options) {
        this.activity = activity;
        this.options = options;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        // equals is called on the option itself, so it matches only when the entries are Strings
        // equal to these labels.
        if (options[which].equals("Gallery")) {
            activity.cropPending = true;
            String[] permissions = {"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};
            boolean granted = true;
            for (String permission : permissions) {
                // If either permission is missing, both are requested with request code 1.
                if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                    granted = false;
                    break;
                }
            }
            if(!granted) {
                // Request code 1 lets the activity's permission callback tell this request apart.
                ActivityCompat.requestPermissions(activity, permissions, 1);
            } else {
                activity.storagePermissionGranted = true;
            }
            // Checks the activity's flag, so a grant recorded earlier also lets the crop start
            // here.
            if(activity.storagePermissionGranted) {
                activity.startCrop();
            }

        } else if (options[which].equals("Backgrounds")) {
            activity.cropPending = false;
            activity.editButton.setVisibility(View.GONE);
            activity.correctButton.setVisibility(View.VISIBLE);
            activity.bottomLayout.setVisibility(View.INVISIBLE);
            activity.topLayout.setVisibility(View.VISIBLE);
            activity.editLayout.setVisibility(View.GONE);
            activity.viewPager.setPagingEnabled(false);
            activity.quoteAdapter.setEditMode(true);
            activity.quoteAdapter.notifyDataSetChanged();
            // Replacing the list's adapter detaches the previous one, which for a
            // BackgroundAdapter recycles its TypedArray; the activity must implement
            // BackgroundSelectListener.
            activity.backgroundAdapter = new BackgroundAdapter(activity);
            activity.quoteList.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
            activity.quoteList.setAdapter(activity.backgroundAdapter);
        } else if (options[which].equals("Cancel")) {
            // Any other label falls through and does nothing.
            dialog.dismiss();
        }
    }
}
