/*
 * Stand-in for the image cropper's options, which no registry serves: the guidelines setting and
 * its check, carried to CropImageActivity in the intent's bundle.
 */
package com.theartofdev.edmodo.cropper;

import android.os.Parcel;
import android.os.Parcelable;

public class CropImageOptions implements Parcelable {
    public CropImageView.Guidelines guidelines;

    public CropImageOptions() {
    }

    /** Checks the options before the crop starts. */
    public void validate() {
        if (guidelines == null) {
            throw new IllegalArgumentException("Guidelines must be set");
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(guidelines == null ? null : guidelines.name());
    }

    public static final Creator<CropImageOptions> CREATOR = new Creator<CropImageOptions>() {
        @Override
        public CropImageOptions createFromParcel(Parcel in) {
            CropImageOptions options = new CropImageOptions();
            String guidelines = in.readString();
            options.guidelines = guidelines == null ? null : CropImageView.Guidelines.valueOf(guidelines);
            return options;
        }

        @Override
        public CropImageOptions[] newArray(int size) {
            return new CropImageOptions[size];
        }
    };
}
