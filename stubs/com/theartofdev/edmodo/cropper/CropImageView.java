// Stand-in for the image cropper library com.theartofdev.edmodo.cropper (not served):
// shows the picked image with the crop window, which a drag moves, and cuts out the window.
package com.theartofdev.edmodo.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.MotionEvent;
import android.view.View;

public class CropImageView extends View {

    /** Guidelines: never, while the window is touched, always. */
    public enum Guidelines {
        OFF, ON_TOUCH, ON
    }

    /** The crop result: the Uri of the cropped image, its shape (1 square, 0 other), the error. */
    public static class CropResult implements Parcelable {
        /**
         * These are public fields here; the library's CropResult keeps its values behind getters
         * such as getUri and getError, and has no shape.
         */
        public Uri uri;
        public int shape;
        public Exception error;

        public CropResult(Uri uri, int shape, Exception error) {
            this.uri = uri;
            this.shape = shape;
            this.error = error;
        }

        protected CropResult(Parcel in) {
            uri = in.readParcelable(Uri.class.getClassLoader());
            shape = in.readInt();
            error = (Exception) in.readSerializable();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeParcelable(uri, flags);
            dest.writeInt(shape);
            dest.writeSerializable(error);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<CropResult> CREATOR = new Creator<CropResult>() {
            @Override
            public CropResult createFromParcel(Parcel in) {
                return new CropResult(in);
            }

            @Override
            public CropResult[] newArray(int size) {
                return new CropResult[size];
            }
        };
    }

    private Bitmap bitmap;
    private CropImageOptions options;
    /** The crop window in bitmap pixels. */
    private final RectF cropRect = new RectF();
    private final Matrix matrix = new Matrix();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float lastX, lastY;
    private boolean touching;

    public CropImageView(Context context) {
        super(context);
    }

    /** Shows the bitmap with the largest square window, centred. */
    public void setImage(Bitmap bitmap, CropImageOptions options) {
        this.bitmap = bitmap;
        this.options = options;
        float w = bitmap.getWidth(), h = bitmap.getHeight();
        float side = Math.min(w, h);
        // This stub always starts with the largest centred square; the library starts with a
        // window inset from the image edges unless an aspect ratio is fixed.
        cropRect.set((w - side) / 2f, (h - side) / 2f, (w + side) / 2f, (h + side) / 2f);
        invalidate();
    }

    /** 1 when the window is square, 0 otherwise. */
    public int getShape() {
        return cropRect.width() == cropRect.height() ? 1 : 0;
    }

    /** The pixels under the window. */
    public Bitmap getCroppedBitmap() {
        return Bitmap.createBitmap(bitmap, Math.round(cropRect.left), Math.round(cropRect.top),
                Math.round(cropRect.width()), Math.round(cropRect.height()));
    }

    private float scale() {
        return Math.min((float) getWidth() / bitmap.getWidth(), (float) getHeight() / bitmap.getHeight());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null || getWidth() == 0) {
            return;
        }
        float s = scale();
        matrix.setScale(s, s);
        matrix.postTranslate((getWidth() - bitmap.getWidth() * s) / 2f, (getHeight() - bitmap.getHeight() * s) / 2f);
        canvas.drawBitmap(bitmap, matrix, null);
        RectF r = new RectF();
        matrix.mapRect(r, cropRect);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0x99000000);
        canvas.drawRect(0, 0, getWidth(), r.top, paint);
        canvas.drawRect(0, r.bottom, getWidth(), getHeight(), paint);
        canvas.drawRect(0, r.top, r.left, r.bottom, paint);
        canvas.drawRect(r.right, r.top, getWidth(), r.bottom, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(3);
        canvas.drawRect(r, paint);
        if (options.guidelines == Guidelines.ON || (options.guidelines == Guidelines.ON_TOUCH && touching)) {
            paint.setStrokeWidth(1);
            for (int i = 1; i < 3; i++) {
                canvas.drawLine(r.left + r.width() * i / 3, r.top, r.left + r.width() * i / 3, r.bottom, paint);
                canvas.drawLine(r.left, r.top + r.height() * i / 3, r.right, r.top + r.height() * i / 3, paint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touching = true;
                break;
            case MotionEvent.ACTION_MOVE:
                // the window follows the finger, kept inside the image
                float s = scale();
                float dx = Math.max(-cropRect.left, Math.min(bitmap.getWidth() - cropRect.right, (event.getX() - lastX) / s));
                float dy = Math.max(-cropRect.top, Math.min(bitmap.getHeight() - cropRect.bottom, (event.getY() - lastY) / s));
                // The window can only be moved here; the library's window can also be resized by
                // dragging its edges and corners.
                cropRect.offset(dx, dy);
                break;
            default:
                touching = false;
                break;
        }
        lastX = event.getX();
        lastY = event.getY();
        invalidate();
        return true;
    }
}
