// Stand-in for the image cropper library com.theartofdev.edmodo.cropper (not served):
// the options handed to CropImageActivity in "CROP_IMAGE_EXTRA_OPTIONS".
package com.theartofdev.edmodo.cropper;

import android.os.Parcel;
import android.os.Parcelable;

public class CropImageOptions implements Parcelable {

    /** Guidelines drawn over the crop window. */
    public CropImageView.d a_6 = CropImageView.d.ON_TOUCH;
    /** Aspect ratio of the crop window; 1:1 gives the centre square. */
    public int aspectRatioX = 1;
    public int aspectRatioY = 1;
    /** Size of the written image; 0 keeps the size of the cropped area. */
    public int outputRequestWidth;
    public int outputRequestHeight;

    public CropImageOptions() {
    }

    protected CropImageOptions(Parcel in) {
        a_6 = CropImageView.d.values()[in.readInt()];
        aspectRatioX = in.readInt();
        aspectRatioY = in.readInt();
        outputRequestWidth = in.readInt();
        outputRequestHeight = in.readInt();
    }

    /** Validates the options, throwing IllegalArgumentException for values the cropper cannot use. */
    public void a() {
        if (aspectRatioX <= 0 || aspectRatioY <= 0) {
            throw new IllegalArgumentException("Cannot set aspect ratio value to a number less than or equal to 0.");
        }
        if (outputRequestWidth < 0 || outputRequestHeight < 0) {
            throw new IllegalArgumentException("Cannot set request width/height value to a number < 0 ");
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(a_6.ordinal());
        dest.writeInt(aspectRatioX);
        dest.writeInt(aspectRatioY);
        dest.writeInt(outputRequestWidth);
        dest.writeInt(outputRequestHeight);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<CropImageOptions> CREATOR = new Creator<CropImageOptions>() {
        @Override
        public CropImageOptions createFromParcel(Parcel in) {
            return new CropImageOptions(in);
        }

        @Override
        public CropImageOptions[] newArray(int size) {
            return new CropImageOptions[size];
        }
    };
}
