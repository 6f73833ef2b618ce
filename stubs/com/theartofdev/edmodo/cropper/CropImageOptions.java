// Stand-in for the image cropper library com.theartofdev.edmodo.cropper (not served):
// the options handed to CropImageActivity in "CROP_IMAGE_EXTRA_OPTIONS".
package com.theartofdev.edmodo.cropper;

import android.os.Parcel;
import android.os.Parcelable;

public class CropImageOptions implements Parcelable {

    /** Guidelines drawn over the crop window. */
    public CropImageView.Guidelines guidelines = CropImageView.Guidelines.ON_TOUCH;

    public CropImageOptions() {
    }

    protected CropImageOptions(Parcel in) {
        guidelines = CropImageView.Guidelines.values()[in.readInt()];
    }

    /** Validates the options, throwing IllegalArgumentException for values the cropper cannot use. */
    public void validate() {
        // Only the guidelines are checked here; the library's validate also throws for numeric
        // options out of range, such as the zoom or the aspect ratio.
        if (guidelines == null) {
            throw new IllegalArgumentException("Guidelines must be set.");
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(guidelines.ordinal());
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
