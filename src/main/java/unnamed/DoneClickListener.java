/*
 * Encodes the eraser's bitmap as PNG into a byte array and puts it in the static ImageDataHolder.
 * It then finishes with RESULT_OK so the calling screen can fetch the image from there.
 */
package unnamed;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;

import com.fendaza.stickerstudio.appstickermaker.imageeraser.ImageEraserActivity;

import java.io.ByteArrayOutputStream;

/** Hands the erased image back to the editor as PNG bytes in ImageDataHolder and closes the eraser. */
public class DoneClickListener implements View.OnClickListener {

    private final ImageEraserActivity activity;

    public DoneClickListener(ImageEraserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // PNG keeps the erased pixels transparent
        activity.sourceBitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        // Set before finishing, so the bytes are already in place when the caller handles the
        // result.
        ImageDataHolder.setData(stream.toByteArray());
        activity.setResult(Activity.RESULT_OK);
        activity.finish();
    }
}
