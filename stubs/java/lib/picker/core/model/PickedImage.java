// Stand-in for the image picker's model (the picker is not served): an image file the user picked.
package lib.picker.core.model;

import android.os.Parcel;
import android.os.Parcelable;

public class PickedImage implements Parcelable {

    private final String path;

    public PickedImage(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(path);
    }

    public static final Creator<PickedImage> CREATOR = new Creator<PickedImage>() {
        @Override
        public PickedImage createFromParcel(Parcel in) {
            return new PickedImage(in.readString());
        }

        @Override
        public PickedImage[] newArray(int size) {
            return new PickedImage[size];
        }
    };
}
