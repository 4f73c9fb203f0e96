/*
 * Stand-in for the image cropper's result, which no registry serves: the Uri of the picked
 * picture, returned in CROP_IMAGE_EXTRA_RESULT.
 */
package b.e.a.a;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

public class d implements Parcelable {
    public Uri c;

    public d(Uri uri) {
        this.c = uri;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(c, flags);
    }

    public static final Creator<d> CREATOR = new Creator<d>() {
        @Override
        public d createFromParcel(Parcel in) {
            return new d((Uri) in.readParcelable(Uri.class.getClassLoader()));
        }

        @Override
        public d[] newArray(int size) {
            return new d[size];
        }
    };
}
