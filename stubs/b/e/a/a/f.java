/*
 * Stand-in for the image cropper's options, which no registry serves: the guidelines setting and
 * its check, carried to CropImageActivity in the intent's bundle.
 */
package b.e.a.a;

import android.os.Parcel;
import android.os.Parcelable;

import com.theartofdev.edmodo.cropper.CropImageView;

public class f implements Parcelable {
    public CropImageView.d e;

    public f() {
    }

    /** Checks the options before the crop starts. */
    public void d() {
        if (e == null) {
            throw new IllegalArgumentException("Guidelines must be set");
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(e == null ? null : e.name());
    }

    public static final Creator<f> CREATOR = new Creator<f>() {
        @Override
        public f createFromParcel(Parcel in) {
            f options = new f();
            String guidelines = in.readString();
            options.e = guidelines == null ? null : CropImageView.d.valueOf(guidelines);
            return options;
        }

        @Override
        public f[] newArray(int size) {
            return new f[size];
        }
    };
}
