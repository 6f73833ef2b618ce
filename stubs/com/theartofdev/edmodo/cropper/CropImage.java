// Stand-in for the image cropper library com.theartofdev.edmodo.cropper (not served):
// reads the crop result that CropImageActivity puts into its result intent.
package com.theartofdev.edmodo.cropper;

import android.content.Intent;

public final class CropImage {

    public static final String CROP_IMAGE_EXTRA_RESULT = "CROP_IMAGE_EXTRA_RESULT";

    private CropImage() {
    }

    /** The crop result held by the cropper's result intent, or null when there is none. */
    public static CropImageView.CropResult getActivityResult(Intent data) {
        // Returns a plain CropImageView.CropResult here, where the library returns its
        // CropImage.ActivityResult subclass.
        return data != null ? data.getParcelableExtra(CROP_IMAGE_EXTRA_RESULT) : null;
    }
}
