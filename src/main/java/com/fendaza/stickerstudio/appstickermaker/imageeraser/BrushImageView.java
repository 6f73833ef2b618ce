/*
 * Draws the eraser's brush preview. A translucent red circle of brushRadius is drawn at centerY
 * minus offset, and while offset is positive a small solid red dot marks centerY itself. The
 * public fields are set by the eraser activity, which then calls invalidate to trigger a redraw.
 */
package com.fendaza.stickerstudio.appstickermaker.imageeraser;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;

import androidx.appcompat.widget.AppCompatImageView;

public class BrushImageView extends AppCompatImageView {


    public float brushRadius;
    public int alpha;

    public float centerX;
    public float centerY;

    public float offset;
    public DisplayMetrics displayMetrics;
    public int density;

    public float ringRadius;

    public BrushImageView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        displayMetrics = getResources().getDisplayMetrics();
        // Density is truncated to an int, so 2.75 becomes 2. On a density of 3 the defaults come
        // to an offset of 300 and a radius of 99.
        density = (int) displayMetrics.density;
        alpha = 200;
        offset = density * 100;
        centerX = density * 166;
        centerY = density * 200;
        brushRadius = density * 33;
        ringRadius = 3 * density;
    }

    @Override
    @SuppressLint("DrawAllocation")
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int saveCount = canvas.save();

        // With no offset the circle already sits on the touch point, so the marker dot is only
        // drawn when the two are apart.
        if (offset > 0) {
            Paint ringPaint = new Paint();
            ringPaint.setColor(Color.RED);
            ringPaint.setAntiAlias(true);
            canvas.drawCircle(centerX, centerY, this.ringRadius, ringPaint);
        }

        Paint paint = new Paint();
        paint.setColor(Color.argb(alpha, 0xff, 0, 0));
        paint.setAntiAlias(true);
        // The circle is raised by offset above centerY, so it marks where erasing happens rather
        // than where the finger is.
        canvas.drawCircle(centerX, centerY - offset, this.brushRadius, paint);
        canvas.restoreToCount(saveCount);


    }

}
