// Stand-in for the image cropper library com.theartofdev.edmodo.cropper (not served):
// picks an image when no source is given, shows it with the crop window, writes the cropped
// PNG to the cache and returns a CropImageView.CropResult (result code RESULT_OK, or 204 on error).
package com.theartofdev.edmodo.cropper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

public class CropImageActivity extends Activity {

    private static final int PICK_IMAGE_REQUEST_CODE = 200;
    private static final int RESULT_ERROR_CODE = 204;

    private CropImageView cropImageView;
    private CropImageOptions options;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getIntent().getBundleExtra("CROP_IMAGE_EXTRA_BUNDLE");
        Uri source = bundle != null ? bundle.getParcelable("CROP_IMAGE_EXTRA_SOURCE") : null;
        options = bundle != null ? bundle.getParcelable("CROP_IMAGE_EXTRA_OPTIONS") : null;
        if (options == null) {
            options = new CropImageOptions();
        }

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        cropImageView = new CropImageView(this);
        layout.addView(cropImageView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        Button cropButton = new Button(this);
        cropButton.setText("Crop");
        cropButton.setOnClickListener(v -> crop());
        layout.addView(cropButton);
        setContentView(layout);

        if (source == null) {
            // no source: the user picks one first
            Intent pick = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
            // With no source, the library offers a chooser of camera and gallery apps; this stub
            // only sends ACTION_GET_CONTENT for an image.
            startActivityForResult(pick, PICK_IMAGE_REQUEST_CODE);
        } else {
            loadSource(source);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PICK_IMAGE_REQUEST_CODE) {
            if (resultCode == RESULT_OK && data != null && data.getData() != null) {
                loadSource(data.getData());
            } else {
                setResult(RESULT_CANCELED);
                finish();
            }
        }
    }

    private void loadSource(Uri source) {
        try (InputStream in = getContentResolver().openInputStream(source)) {
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            if (bitmap == null) {
                throw new IllegalArgumentException("Cannot decode image: " + source);
            }
            cropImageView.setImage(bitmap, options);
        } catch (Exception e) {
            finishWithResult(RESULT_ERROR_CODE, new CropImageView.CropResult(null, 0, e));
        }
    }

    private void crop() {
        try {
            Bitmap cropped = cropImageView.getCroppedBitmap();
            File file = new File(getCacheDir(), "cropped_" + System.currentTimeMillis() + ".png");
            try (FileOutputStream out = new FileOutputStream(file)) {
                // This stub always writes a PNG at quality 100 to a new cache file; the library
                // takes the format, quality and output Uri from its options, and defaults to JPEG
                // at 90.
                cropped.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            finishWithResult(RESULT_OK, new CropImageView.CropResult(Uri.fromFile(file), cropImageView.getShape(), null));
        } catch (Exception e) {
            finishWithResult(RESULT_ERROR_CODE, new CropImageView.CropResult(null, 0, e));
        }
    }

    private void finishWithResult(int resultCode, CropImageView.CropResult result) {
        setResult(resultCode, new Intent().putExtra(CropImage.CROP_IMAGE_EXTRA_RESULT, result));
        finish();
    }
}
