package unnamed;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * Gives a cropped image the sticker's square shape: the image is centred on a transparent square
 * whose side is the image's longer side, so nothing is cut off or stretched.
 */
public class ShapeTransformation extends BitmapTransformation {

    private static final String ID = "unnamed.ShapeTransformation";

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        int side = Math.max(toTransform.getWidth(), toTransform.getHeight());
        Bitmap square = pool.get(side, side, Bitmap.Config.ARGB_8888);
        square.eraseColor(Color.TRANSPARENT);
        new Canvas(square).drawBitmap(toTransform, (side - toTransform.getWidth()) / 2f,
                (side - toTransform.getHeight()) / 2f, null);
        return square;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ShapeTransformation;
    }

    @Override
    public int hashCode() {
        return ID.hashCode();
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        messageDigest.update(ID.getBytes(StandardCharsets.UTF_8));
    }
}
