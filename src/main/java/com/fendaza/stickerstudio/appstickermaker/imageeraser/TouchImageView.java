/*
 * A ScaleGestureDetector turns pinches into scales of the view's matrix about the pinch centre,
 * and onTouchEvent shifts the same matrix by however far the fingers' centre moved. Zoom is read
 * back from the matrix's x scale, which stays equal to its y scale because every scale applies one
 * factor to both axes.
 */
package com.fendaza.stickerstudio.appstickermaker.imageeraser;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Image view that zooms with a pinch and pans with two fingers (or one, while pan is on). The
 * image is drawn through a matrix starting at 1:1 in the top left corner, so a view point (x, y)
 * is bitmap point ((x - trans.x) / zoom, (y - trans.y) / zoom).
 */
public class TouchImageView extends AppCompatImageView {

    private static final float MIN_ZOOM = 1f;
    private static final float MAX_ZOOM = 5f;

    private final Matrix matrix = new Matrix();
    private final float[] values = new float[9];
    private final ScaleGestureDetector scaleDetector;
    private final PointF last = new PointF();
    private int lastPointerCount;
    private boolean pan;

    public TouchImageView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float zoom = getCurrentZoom();
                // The factor is clamped so that zoom stays between MIN_ZOOM and MAX_ZOOM: at zoom
                // 4, a 1.5 step becomes 1.25 and ends at 5.
                float factor = Math.max(MIN_ZOOM / zoom, Math.min(MAX_ZOOM / zoom, detector.getScaleFactor()));
                matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                setImageMatrix(matrix);
                return true;
            }
        });
    }

    public void setPan(boolean pan) {
        this.pan = pan;
    }

    public float getCurrentZoom() {
        matrix.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    public PointF getTransForm() {
        matrix.getValues(values);
        return new PointF(values[Matrix.MTRANS_X], values[Matrix.MTRANS_Y]);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        int count = event.getPointerCount();
        float x = 0, y = 0;
        for (int i = 0; i < count; i++) {
            x += event.getX(i) / count;
            y += event.getY(i) / count;
        }
        // the image follows the centre of the fingers while their number stays the same
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE && count == lastPointerCount && (count > 1 || pan)) {
            matrix.postTranslate(x - last.x, y - last.y);
            setImageMatrix(matrix);
        }
        // last and the pointer count are updated on every event, so a move right after a finger
        // lands or lifts only resets them, and the centre's jump does not move the image.
        last.set(x, y);
        lastPointerCount = count;
        // Consuming every event keeps the gesture's later events coming to this view.
        return true;
    }
}
