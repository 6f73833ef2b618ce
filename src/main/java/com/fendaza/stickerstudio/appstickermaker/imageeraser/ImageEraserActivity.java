/*
 * Erases parts of an image as the user drags. The bytes from ImageDataHolder are scaled to fit the
 * container and copied into maskBitmap, the baseline, and into sourceBitmap, the displayed image.
 * Each stroke clears pixels on sourceBitmap with a transparent SRC paint. Touch points are first
 * raised by brushOffset, then mapped through the TouchImageView's pan and zoom into bitmap pixels.
 * Finished strokes are kept with their widths in an undo list capped at maxHistory, and older
 * strokes are baked into the mask. redrawPaths rebuilds the visible image from the mask plus that
 * list, while two seek bars set the brush size and offset shown by BrushImageView.
 */
package com.fendaza.stickerstudio.appstickermaker.imageeraser;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Insets;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Size;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowInsets;
import android.view.WindowMetrics;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import com.fendaza.stickerstudio.R;

import java.util.ArrayList;
import java.util.Vector;

import unnamed.ImageDataHolder;
import unnamed.UndoClickListener;
import unnamed.RedoClickListener;
import unnamed.DoneClickListener;

public class ImageEraserActivity extends Activity {


    /**
     * pointCount counts move events up to maxPoints. Once it reaches 20, strokeLimitReached keeps
     * the stroke in drawing mode even if a second finger lands, instead of switching to pan. A
     * non-zero pointCount also marks a partial stroke to discard when panning begins.
     */
    public int maxPoints = 20, pointCount;
    /**
     * strokeStarted turns true once a move lands inside the bitmap, and only strokes with this
     * flag are kept in history.
     */
    public boolean strokeStarted, strokeLimitReached;
    public int maxHistory = 10;
    /**
     * This is the vertical distance in screen pixels between the finger and the erase point, taken
     * from the offset seek bar (0..350).
     */
    public int brushOffset = 0;
    /**
     * This is the brush diameter in screen pixels, equal to the width seek bar progress plus 20,
     * so it ranges from 20 to 170.
     */
    public float brushSize = 70;

    //HISTORY
    public ArrayList<Path> undoPaths = new ArrayList<>();
    public ArrayList<Path> redoPaths = new ArrayList<>();
    /**
     * undoWidths runs parallel to undoPaths: index i of both describes the same stroke, and the
     * width is in bitmap pixels.
     */
    public Vector<Integer> undoWidths = new Vector<>();
    public Vector<Integer> redoWidths = new Vector<>();
    /**
     * This canvas draws into sourceBitmap, the bitmap the drawing view displays.
     */
    public Canvas drawingCanvas;
    //DRAWING
    public TouchImageView drawingView;
    public BrushImageView brushView;
    public Bitmap originalBitmap;
    public Point screenSize;
    public Path currentPath;
    public int strokeWidth;
    /**
     * The states are 0 for idle, 1 for drawing a stroke, and 2 for passing gestures to the view
     * for pan and zoom.
     */
    public int touchState = 0;
    public float touchX;
    public float touchY;
    //MENU VARS
    public LinearLayout topBar;
    public RelativeLayout imageContainer;
    public SeekBar widthSeekBar;
    public SeekBar offsetSeekBar;
    public ImageView undoButton;
    public ImageView redoButton;
    public ImageView doneButton;
    public int imageHeight;
    public int screenWidth;


    /**
     * scaledBitmap is either a fit-to-screen copy or the original itself. sourceBitmap is the
     * erased image on screen, and maskBitmap is the baseline that holds baked-in strokes.
     */
    public Bitmap scaledBitmap;
    public Bitmap sourceBitmap;
    public Bitmap maskBitmap;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_eraser);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        currentPath = new Path();
        screenSize = new Point();
        // From API 30 on, the usable size is the window bounds minus the system bar insets; older
        // versions use the display metrics.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            final WindowMetrics metrics =
                    getWindowManager().getCurrentWindowMetrics();
            // Window size without the system bars
            final WindowInsets windowInsets = metrics.getWindowInsets();
            Insets insets = windowInsets.getInsetsIgnoringVisibility(
                    WindowInsets.Type.systemBars()
            );

            int insetsWidth = insets.left + insets.right;
            int insetsHeight = insets.top + insets.bottom;

            final Rect bounds = metrics.getBounds();
            final Size legacySize = new Size(
                    bounds.width() - insetsWidth,
                    bounds.height() - insetsHeight
            );
            screenSize.x = legacySize.getWidth();
            screenSize.y = legacySize.getHeight();
        } else {
            DisplayMetrics dm = getResources().getDisplayMetrics();
            screenSize.x = dm.widthPixels;
            screenSize.y = dm.heightPixels;
        }
        drawingView = findViewById(R.id.drawingImageView);
        brushView = findViewById(R.id.brushContainingView);
        topBar = findViewById(R.id.ll_top_bar);
        imageContainer = findViewById(R.id.rl_image_view_container);
        undoButton = findViewById(R.id.iv_undo);
        redoButton = findViewById(R.id.iv_redo);
        doneButton = findViewById(R.id.iv_done);
        offsetSeekBar = findViewById(R.id.sb_offset);
        widthSeekBar = findViewById(R.id.sb_width);
        // The image area takes the screen height left under the top bar.
        imageContainer.getLayoutParams().height = screenSize.y - topBar.getLayoutParams().height;
        screenWidth = screenSize.x;
        imageHeight = imageContainer.getLayoutParams().height;

        undoButton.setOnClickListener(new UndoClickListener(this));
        redoButton.setOnClickListener(new RedoClickListener(this));
        doneButton.setOnClickListener(new DoneClickListener(this));
        drawingView.setOnTouchListener(new EraserTouchListener());
        // Progress 0..150 maps to a brushSize of 20..170, so the starting size of 70 shows as
        // progress 50.
        widthSeekBar.setMax(150);
        widthSeekBar.setProgress((int) (brushSize - 20));
        widthSeekBar.setOnSeekBarChangeListener(new WidthSeekListener());

        offsetSeekBar.setMax(350);
        offsetSeekBar.setProgress(brushOffset);
        offsetSeekBar.setOnSeekBarChangeListener(new OffsetSeekListener());

        // With no data the activity finishes and returns before any bitmap is made, so the bitmaps
        // and drawingCanvas stay null; the null checks in onDestroy allow for this.
        if (ImageDataHolder.hasData()) {
            originalBitmap = BitmapFactory.decodeByteArray(ImageDataHolder.getData(), 0, ImageDataHolder.getData().length);
        } else {
            finish();
            Toast.makeText(this, "Not Found Image...", Toast.LENGTH_SHORT).show();
            return;
        }

        if (this.scaledBitmap != null) {
            this.scaledBitmap.recycle();
            this.scaledBitmap = null;
        }
        if (this.sourceBitmap != null) {
            this.sourceBitmap.recycle();
            this.sourceBitmap = null;
        }
        this.drawingCanvas = null;
        float fixX = 1.0F;
        float fixY = 1.0F;
        float scaleX = 0, scaleY = 0;
        float origWidth = this.originalBitmap.getWidth();
        float origHeight = this.originalBitmap.getHeight();
        // The longer side is fitted: wide images fill screenWidth and others fill imageHeight. A
        // 2000x1000 image with a screen width of 1080 becomes 1080x540.
        if (origWidth > origHeight) {
            scaleX = screenWidth;
            scaleY = (scaleX * origHeight) / origWidth;
        } else {
            scaleY = imageHeight;
            scaleX = (scaleY * origWidth) / origHeight;
        }
        // The image is never scaled up. A 500x400 image on a 1080-wide screen would need to grow,
        // so the original is used as it is.
        if (scaleX > origWidth || scaleY > origHeight) {
            this.scaledBitmap = this.originalBitmap;
        } else {
            this.scaledBitmap = Bitmap.createBitmap((int) scaleX, (int) scaleY, Bitmap.Config.ARGB_8888);
            Canvas scaledCanvas = new Canvas(this.scaledBitmap);
            // One ratio taken from the widths scales both axes, which keeps the aspect ratio. For
            // 2000 to 1080 the ratio is 0.54.
            fixX = scaleX / origWidth;
            fixY = fixX;
            Matrix tempMatrix = new Matrix();
            float deltaY = (scaleY - (origHeight * fixY)) / 2.0f;
            tempMatrix.postTranslate(0.0f, deltaY);
            // preScale applies before the earlier postTranslate, so each pixel is scaled first and
            // then shifted down by deltaY.
            tempMatrix.preScale(fixX, fixY);
            Paint paint = new Paint();
            paint.setFilterBitmap(true);
            scaledCanvas.drawBitmap(this.originalBitmap, tempMatrix, paint);
        }
        // The mask must be a mutable copy, because when history is full the oldest strokes are
        // drawn into it.
        this.maskBitmap = this.scaledBitmap.copy(Bitmap.Config.ARGB_8888, true);
        this.sourceBitmap = Bitmap.createBitmap(this.maskBitmap.getWidth(), this.maskBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        this.drawingCanvas = new Canvas(this.sourceBitmap);
        this.drawingCanvas.drawBitmap(this.maskBitmap, 0.0f, 0.0f, null);
        drawingView.setImageBitmap(this.sourceBitmap);
        // Undo and redo start disabled because both history lists are cleared just below.
        this.undoButton.setEnabled(false);
        this.redoButton.setEnabled(false);
        this.undoPaths.clear();
        this.undoWidths.clear();
        this.redoPaths.clear();
        this.redoWidths.clear();
        drawingView.setPan(false);
        brushView.invalidate();
        // The brush preview starts at the centre of the screen.
        moveBrush(screenSize.x / 2, screenSize.y / 2);
    }

    /**
     * Clears sourceBitmap, repaints the mask, then replays every stroke in undoPaths at its own
     * width. Anything not in that list, such as an unfinished currentPath, disappears from view.
     */
    public void redrawPaths() {
        this.drawingCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        this.drawingCanvas.drawBitmap(this.maskBitmap, 0.0f, 0.0f, null);
        for (int i = 0; i < this.undoPaths.size(); i++) {
            int width = this.undoWidths.get(i);
            Paint paint = new Paint();
            paint.setColor(Color.TRANSPARENT);
            paint.setStyle(Paint.Style.STROKE);
            paint.setAntiAlias(true);
            paint.setStrokeJoin(Paint.Join.ROUND);
            paint.setStrokeCap(Paint.Cap.ROUND);
            // SRC with a transparent colour writes alpha 0, which erases pixels; the default
            // SRC_OVER would leave them unchanged.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
            paint.setStrokeWidth(width);
            this.drawingCanvas.drawPath(this.undoPaths.get(i), paint);
        }
        drawingView.invalidate();
    }

    /**
     * centerY is the finger position, and BrushImageView subtracts the offset itself. The radius
     * is half the diameter, so a brushSize of 70 gives 35.
     */
    public void moveBrush(float x, float y) {
        brushView.offset = brushOffset;
        brushView.centerX = x;
        brushView.centerY = y;
        brushView.brushRadius = brushSize / 2;
        brushView.invalidate();
    }


    public class WidthSeekListener implements SeekBar.OnSeekBarChangeListener {
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            brushSize = progress + 20;
            brushView.brushRadius = brushSize / 2;
            brushView.invalidate();
        }

        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    }

    public class OffsetSeekListener implements SeekBar.OnSeekBarChangeListener {
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            brushOffset = progress;
            float newOffset = progress;
            // Moving centerY by the same delta as the offset keeps the circle in place and moves
            // the finger dot instead. At centerY 500, going from offset 0 to 100 leaves the circle
            // at 500 and puts the dot at 600.
            float delta = newOffset - brushView.offset;
            brushView.centerY += delta;
            brushView.offset = newOffset;
            brushView.invalidate();
        }

        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    }

    public class EraserTouchListener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            float tx = 0.0f;
            float ty = 0.0f;
            double x = 0;
            double y = 0;
            int action = event.getAction();
            Paint paint;
            // A single finger, or a stroke already past maxPoints, draws; anything else goes to
            // the view as pan and zoom.
            if (event.getPointerCount() == 1 || strokeLimitReached) {
                if (action == MotionEvent.ACTION_DOWN) {
                    strokeStarted = false;
                    // The down event is also passed to the view so that its gesture state stays in
                    // step.
                    drawingView.onTouchEvent(event);
                    touchState = 1;
                    pointCount = 0;
                    strokeLimitReached = false;
                    tx = event.getX();
                    // The erase point is raised by brushOffset so that it falls under the brush
                    // circle rather than under the finger.
                    ty = event.getY() - brushOffset;
                    float currentZoom = drawingView.getCurrentZoom();
                    // Starting a new stroke makes redo history invalid, so it is dropped and the
                    // redo button is disabled.
                    if (redoPaths.size() > 0) {
                        redoButton.setEnabled(false);
                        redoPaths.clear();
                        redoWidths.clear();
                    }
                    PointF trans = drawingView.getTransForm();
                    // Screen coordinates become bitmap coordinates by subtracting the pan and
                    // dividing by the zoom. A touch at 400 with a pan of 100 and a zoom of 2 gives
                    // 150.
                    x = tx - trans.x;
                    x = (int) (float) (x / currentZoom);
                    y = ty - trans.y;
                    y = (int) (float) (y / currentZoom);
                    currentPath.moveTo((int) x, (int) y);
                    // The width is stored in bitmap pixels so that it matches the brush on screen:
                    // a brush of 70 at zoom 2 gives 35.
                    strokeWidth = (int) (brushSize / currentZoom);
                    moveBrush(event.getX(), event.getY());
                } else if (action == MotionEvent.ACTION_MOVE && touchState == 1) {
                    touchX = event.getX();
                    touchY = event.getY();
                    moveBrush(touchX, touchY);
                    tx = touchX;
                    ty = touchY;
                    // The count stops at maxPoints, so the flag is set exactly once per stroke.
                    if (pointCount < maxPoints) {
                        pointCount++;
                        if (pointCount == maxPoints) {
                            strokeLimitReached = true;
                        }
                    }
                    float currentZoom = drawingView.getCurrentZoom();
                    ty -= brushOffset;
                    PointF trans = drawingView.getTransForm();
                    x = tx - trans.x;
                    x = (int) (float) (x / currentZoom);
                    y = ty - trans.y;
                    y = (int) (float) (y / currentZoom);
                    // A stroke counts only once some move point falls strictly inside the bitmap.
                    if (!strokeStarted &&
                            x > 0.0 && (float) x < (float) sourceBitmap.getWidth() &&
                            y > 0.0 && (float) y < (float) sourceBitmap.getHeight()) {
                        strokeStarted = true;
                    }
                    currentPath.lineTo((int) x, (int) y);
                    Paint strokePaint = new Paint();
                    strokePaint.setStrokeWidth(strokeWidth);
                    strokePaint.setColor(Color.TRANSPARENT);
                    strokePaint.setStyle(Paint.Style.STROKE);
                    strokePaint.setAntiAlias(true);
                    strokePaint.setStrokeJoin(Paint.Join.ROUND);
                    strokePaint.setStrokeCap(Paint.Cap.ROUND);
                    strokePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
                    // The whole path is redrawn on each move. Because SRC with transparent only
                    // clears pixels, drawing over the same ones again changes nothing.
                    drawingCanvas.drawPath(currentPath, strokePaint);
                    drawingView.invalidate();
                } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_POINTER_UP) {
                    if (touchState == 1 && strokeStarted) {
                        // When history is full, the oldest stroke is drawn permanently into
                        // maskBitmap before it is removed, so redrawPaths still shows it but it
                        // can no longer be undone. The loop runs once, for index 0.
                        if (undoPaths.size() >= maxHistory) {
                            // Bake the oldest stroke into the mask before dropping it from history
                            Canvas maskCanvas = new Canvas(maskBitmap);
                            int i = 0;
                            while (i < 1) {
                                int width = undoWidths.get(i);
                                paint = new Paint();
                                paint.setColor(Color.TRANSPARENT);
                                paint.setStyle(Paint.Style.STROKE);
                                paint.setAntiAlias(true);
                                paint.setStrokeJoin(Paint.Join.ROUND);
                                paint.setStrokeCap(Paint.Cap.ROUND);
                                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
                                paint.setStrokeWidth(width);
                                maskCanvas.drawPath(undoPaths.get(i), paint);
                                ++i;
                            }
                            undoPaths.remove(0);
                            undoWidths.remove(0);
                        }
                        // Undo becomes available when the first stroke enters an empty history.
                        if (undoPaths.size() == 0) {
                            undoButton.setEnabled(true);
                            redoButton.setEnabled(false);
                        }
                        undoWidths.add(strokeWidth);
                        undoPaths.add(currentPath);
                        // A fresh Path is needed so that the stored stroke is not extended by the
                        // next one.
                        currentPath = new Path();
                    } else if (touchState == 1) {
                        // A stroke that never entered the bitmap is dropped, as a cancelled one is.
                        redrawPaths();
                        currentPath.reset();
                    }
                    strokeLimitReached = false;
                    pointCount = 0;
                    touchState = 0;
                }
            } else {
                // When a second finger interrupts a stroke that already has moves, the partial
                // stroke is wiped by redrawing from history.
                if (pointCount > 0) {
                    redrawPaths();
                    currentPath.reset();
                    pointCount = 0;
                }
                drawingView.onTouchEvent(event);
                touchState = 2;
            }
            // Any up event returns the listener to idle, whichever branch ran.
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_POINTER_UP) {
                touchState = 0;
            }
            return true;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // drawingCanvas is null only when onCreate returned early because there was no image, so
        // this skips redrawing on bitmaps that were never made.
        if (this.drawingCanvas != null) {
            redrawPaths();
        }
        if (this.maskBitmap != null) {
            this.maskBitmap.recycle();
            this.maskBitmap = null;
        }

        if (this.originalBitmap != null) {
            this.originalBitmap.recycle();
            this.originalBitmap = null;
        }

        if (this.scaledBitmap != null) {
            this.scaledBitmap.recycle();
            this.scaledBitmap = null;
        }

        if (this.sourceBitmap != null) {
            this.sourceBitmap.recycle();
            this.sourceBitmap = null;
        }
    }

}
