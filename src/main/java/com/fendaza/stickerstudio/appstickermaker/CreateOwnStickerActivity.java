/*
 * Edits a square sticker image and returns the saved PNG to the caller. The image comes from
 * intent extras or from the crop screen. The user can add text, decorations, emojis and brush
 * strokes through PhotoEditor, drag, pinch and rotate the source image with a matrix, or send the
 * render to the eraser screen through ImageDataHolder. Clicks from the main screen and the text
 * dialog all reach onClick, which switches tools; tools that place items first lock moving and
 * turn the brush off. Saving goes from the menu to a permission check, then saveSticker and
 * SaveImageTask, which sets the file Uri as the result and finishes.
 */
package com.fendaza.stickerstudio.appstickermaker;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Insets;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.view.WindowMetrics;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fendaza.stickerstudio.R;
import com.fendaza.stickerstudio.appstickermaker.imageeraser.ImageEraserActivity;
import com.fendaza.stickerstudio.appstickermaker.models.Global;
import com.bumptech.glide.Glide;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageActivity;
import com.theartofdev.edmodo.cropper.CropImageOptions;
import com.theartofdev.edmodo.cropper.CropImageView;

import ja.burhanrashid52.photoeditor.OnPhotoEditorListener;
import ja.burhanrashid52.photoeditor.OnSaveBitmap;
import ja.burhanrashid52.photoeditor.PhotoEditor;
import ja.burhanrashid52.photoeditor.PhotoEditorView;
import ja.burhanrashid52.photoeditor.SaveSettings;
import ja.burhanrashid52.photoeditor.TextStyleBuilder;
import ja.burhanrashid52.photoeditor.ViewType;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import unnamed.ColorClickListener;
import unnamed.ShapeTransformation;
import unnamed.StringHelper;
import unnamed.BackgroundColorListener;
import android.os.AsyncTask;
import unnamed.ImageDataHolder;
import unnamed.DecorationAdapter;
import unnamed.EmojiPickerFragment;
import unnamed.StickerAssets;
import unnamed.FontAdapter;
import unnamed.ColorAdapter;
import unnamed.ColorPickerDialog;
import unnamed.BrushPropertiesFragment;
import androidx.appcompat.app.AppCompatActivity;
import unnamed.FontClickListener;

/**
 * One instance acts as the editor listener, the brush properties listener, the click listener for
 * every button and the emoji picker listener, so all callbacks land in this class and share its
 * fields.
 */
public class CreateOwnStickerActivity extends AppCompatActivity implements OnPhotoEditorListener, BrushPropertiesFragment.PropertiesListener, View.OnClickListener, EmojiPickerFragment.EmojiListener {

    public LinearLayout decorationButton;
    public LinearLayout textButton;
    /**
     * A square as wide as the usable screen, shared by the outer layout and the source image so
     * both keep the same size.
     */
    public RelativeLayout.LayoutParams layoutParams;
    /**
     * Holds the entered text, but the font list also stores the chosen font's asset path here
     * until the next text is confirmed.
     */
    public String text;
    public Typeface typeface;
    public TextView fontButton;
    public ImageView backgroundColorButton;
    public ImageView transparentButton;
    public LinearLayout textColorButton;
    public View selectedColorView;
    public TextView doneButton;
    public LinearLayoutManager layoutManager;
    /**
     * Colour used for the next added or edited text; showTextEditor and the colour list both
     * overwrite it.
     */
    public int textColor = Color.WHITE;
    public int defaultTextColor = Color.WHITE;
    /**
     * Passed to textStyle for each new text item; edits made through editText do not use it.
     */
    public float textSize = 50;

    public FrameLayout mainLayout;
    public PhotoEditorView photoEditorView;
    public Dialog textDialog;
    public RecyclerView optionsRecyclerView;
    public EditText fontEditText;
    /**
     * True while MultiTouchListener is attached to photoEditorView; the move button reads it to
     * toggle.
     */
    public boolean moveUnlocked = false;
    public Global stickerGlobal = new Global();
    /**
     * imageMatrix is the live transform of the source image; savedMatrix is its copy at the start
     * of a gesture, so each move rebuilds from the copy and steps do not pile up.
     */
    public Matrix imageMatrix = new Matrix(), savedMatrix = new Matrix();
    /**
     * 0 means no gesture, 1 a one-finger drag and 2 a two-finger pinch with rotation.
     */
    public int touchMode = 0;
    public PointF startPoint = new PointF();
    public PointF midPoint = new PointF();
    /**
     * Finger distance when the second finger went down; it is the denominator of the pinch scale.
     */
    public float oldDistance = 1.0f;
    public float startAngle = 0;
    public float currentAngle = 0;
    /**
     * Set when a second finger goes down; once it is non-null, two-finger moves also rotate.
     */
    public float[] touchCoords = null;
    public ProgressDialog progressDialog;
    public ActivityResultLauncher<Intent> imageEraserLauncher;
    public ImageView selectImageButton, moveImage, undoButton, redoButton;
    public LinearLayout brushButton, eraserButton, moveButton, emojiButton;
    public RecyclerView decorationRecyclerView;
    public PhotoEditor photoEditor;
    public EmojiPickerFragment emojiPicker;
    public BrushPropertiesFragment brushPropertiesPicker;

    public CreateOwnStickerActivity() {
        // The eraser result is read back from ImageDataHolder, not from the result Intent, and the
        // source is made visible again before the decoded bitmap replaces it.
        this.imageEraserLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
            @Override
            public void onActivityResult(ActivityResult result) {
                photoEditorView.getSource().setVisibility(View.VISIBLE);
                Bitmap bitmap = BitmapFactory.decodeByteArray(ImageDataHolder.getData(), 0, ImageDataHolder.getData().length);

                photoEditorView.getSource().setImageBitmap(bitmap);
            }
        });
        // On Android 11 and later, this saves the sticker once all-files access is held when the
        // launched screen returns.
        registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
            @Override
            public void onActivityResult(ActivityResult result) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    if (Environment.isExternalStorageManager()) {
                        saveSticker();
                    }
                }
            }
        });
    }

    /**
     * Euclidean distance between the first two pointers, for example (0,0) and (30,40) give 50;
     * the event must hold at least two pointers.
     */
    public static float spacing(CreateOwnStickerActivity activity, MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    /**
     * Direction from pointer 1 to pointer 0 in degrees, in the range -180 to 180; for example dx
     * 10 and dy 10 give 45.
     */
    public static float angle(CreateOwnStickerActivity activity, MotionEvent event) {
        double deltaX = (event.getX(0) - event.getX(1));
        double deltaY = (event.getY(0) - event.getY(1));
        double radians = Math.atan2(deltaY, deltaX);
        return (float) Math.toDegrees(radians);
    }

    /**
     * Item tools call this with false so taps place or move items instead of drawing; the brush
     * button calls it with true.
     */
    public final void setBrushMode(boolean isBrushMode) {
        // Without an editor, there is nothing to switch.
        if (photoEditor != null) {
            photoEditor.setBrushDrawingMode(isBrushMode);
        }
    }

    /**
     * On Android 11 and later, the system bar insets on the left and right are removed from the
     * window width; for example bounds of 1080 with no side insets give 1080. Older versions use
     * the display width in pixels.
     */
    public int getScreenWidth() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            WindowMetrics windowMetrics = getWindowManager().getCurrentWindowMetrics();
            WindowInsets windowInsets = windowMetrics.getWindowInsets();
            Insets insets = windowInsets.getInsetsIgnoringVisibility(WindowInsets.Type.systemBars());

            // Insets are taken ignoring visibility, so hidden bars still count and the width does
            // not change when they show or hide.
            return windowMetrics.getBounds().width() - insets.left - insets.right;
        } else {
            return getResources().getDisplayMetrics().widthPixels;
        }
    }

    /**
     * Locking removes the touch listener so the editor view handles touches itself; unlocking
     * installs MultiTouchListener and swaps the icon to match.
     */
    @SuppressLint({"ClickableViewAccessibility"})
    public final void setMoveLocked(boolean isMoveLocked) {
        if (isMoveLocked) {
            moveUnlocked = false;
            moveImage.setImageDrawable(ResourcesCompat.getDrawable(CreateOwnStickerActivity.this.getResources(), R.drawable.ic_move_lock, null));
            photoEditorView.setOnTouchListener(null);
        } else {
            moveUnlocked = true;
            moveImage.setImageDrawable(ResourcesCompat.getDrawable(CreateOwnStickerActivity.this.getResources(), R.drawable.ic_move_unlock, null));
            photoEditorView.setOnTouchListener(new MultiTouchListener());
        }
    }

    /**
     * Opens the crop screen with request code 203, which onActivityResult handles; guidelines are
     * always on.
     */
    public final void startImageCrop() {
        CropImageOptions options = new CropImageOptions();
        options.guidelines = CropImageView.Guidelines.ON;
        // validate() checks the option values before they are put in the bundle.
        options.validate();

        //create activity
        Intent cropIntent = new Intent();
        cropIntent.setClass(this, CropImageActivity.class);
        Bundle cropBundle = new Bundle();
        // A null source Uri is sent in the bundle under the crop library's extra keys.
        cropBundle.putParcelable("CROP_IMAGE_EXTRA_SOURCE", null);
        cropBundle.putParcelable("CROP_IMAGE_EXTRA_OPTIONS", options);
        cropIntent.putExtra("CROP_IMAGE_EXTRA_BUNDLE", cropBundle);
        startActivityForResult(cropIntent, 203);
    }

    /**
     * Builds the views, the reusable text dialog, the editor and every click binding; the image
     * loads from extras or, without extras, the crop screen opens.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_createownsticker);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(R.string.title_activity_sticker_maker);
        }

        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(true);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage("Saving Image...");

        mainLayout = findViewById(R.id.imgStickerMainLayout);
        // Width and height are both getScreenWidth(), so the editing area is square.
        layoutParams = new RelativeLayout.LayoutParams(getScreenWidth(), getScreenWidth());
        mainLayout.setLayoutParams(layoutParams);

        emojiPicker = new EmojiPickerFragment();
        emojiPicker.listener = this;

        selectImageButton = findViewById(R.id.btnSelImage);
        moveButton = findViewById(R.id.btnMove);
        undoButton = findViewById(R.id.btnUndo);
        redoButton = findViewById(R.id.btnRedo);

        eraserButton = findViewById(R.id.btnEraser);
        brushButton = findViewById(R.id.btnBrush);

        decorationButton = findViewById(R.id.btnDecoration);
        emojiButton = findViewById(R.id.btnEmojies);
        moveImage = findViewById(R.id.imgMove);

        //texts!
        textButton = findViewById(R.id.btnText);

        // One translucent, full-screen dialog is kept for all text entry; showTextEditor only
        // shows it and fills it.
        textDialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
        textDialog.setContentView(R.layout.text_editview);
        Window window = textDialog.getWindow();
        if (window != null) {
            // ADJUST_RESIZE shrinks the dialog when the keyboard opens, so the edit field and its
            // controls stay above the keyboard.
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
        LinearLayout mainLayout = textDialog.findViewById(R.id.linear_editback);

        fontEditText = textDialog.findViewById(R.id.edit_font);
        fontButton = textDialog.findViewById(R.id.tv_font);
        backgroundColorButton = textDialog.findViewById(R.id.iv_bgcolor);
        transparentButton = textDialog.findViewById(R.id.iv_transparent);
        textColorButton = textDialog.findViewById(R.id.iv_txtcolor);
        doneButton = textDialog.findViewById(R.id.tv_done);
        optionsRecyclerView = textDialog.findViewById(R.id.recycle_color);
        selectedColorView = textDialog.findViewById(R.id.viewSelectedTextColor);

        photoEditorView = findViewById(R.id.photoEditorView);

        // The caller passes the image as "resultUri" and a "Shape" int: shape 1 loads the image as
        // it is, and any other value loads it through ShapeTransformation.
        if (getIntent().getExtras() != null) {
            String resultUri = getIntent().getExtras().getString("resultUri");

            int shape = getIntent().getExtras().getInt("Shape");

            if (shape == 1) {
                Glide.with(this).load(resultUri).into(photoEditorView.getSource());
            } else {
                Glide.with(this).load(resultUri).transform(new ShapeTransformation()).into(photoEditorView.getSource());
            }

        } else {
            startImageCrop();
        }
        // This runs on both paths, so the source image takes the square size even before the crop
        // result arrives.
        photoEditorView.getSource().setLayoutParams(layoutParams);

        brushPropertiesPicker = new BrushPropertiesFragment();
        brushPropertiesPicker.listener = this;

        PhotoEditor.Builder builder = new PhotoEditor.Builder(this, photoEditorView);
        // With this set, added text items can also be resized with a pinch.
        builder.isTextPinchScalable = true;

        photoEditor = builder.build();
        // The editor reports taps on existing text through onEditTextChangeListener, which reopens
        // the text dialog.
        photoEditor.setOnPhotoEditorListener(this);

        selectImageButton.setOnClickListener(this);

        eraserButton.setOnClickListener(this);

        brushButton.setOnClickListener(this);

        undoButton.setOnClickListener(this);
        redoButton.setOnClickListener(this);

        moveButton.setOnClickListener(this);

        // A horizontal list in the text dialog, reused for both the font list and the colour list.
        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        optionsRecyclerView.setLayoutManager(layoutManager);
        textButton.setOnClickListener(this);
        fontButton.setOnClickListener(this);
        backgroundColorButton.setOnClickListener(this);
        transparentButton.setOnClickListener(this);
        textColorButton.setOnClickListener(this);
        doneButton.setOnClickListener(this);
        decorationButton.setOnClickListener(this);
        emojiButton.setOnClickListener(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_save, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.ic_menu_save) {
            // Without write permission, the permission is requested under code 2000 on Android 6
            // and later, and onRequestPermissionsResult saves once it is granted.
            if (ContextCompat.checkSelfPermission(CreateOwnStickerActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2000);
                }
            } else {
                saveSticker();
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Code 2000 matches the request made from the save menu; a denial saves nothing.
        if (requestCode == 2000) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                saveSticker();
            }
        }
    }

    /**
     * Renders the editor view as it appears on screen into a bitmap and hands it to SaveImageTask;
     * any exception is printed and nothing is saved.
     */
    public void saveSticker() {
        try {
            // Removes the selection frames around items so they do not appear in the rendered
            // image.
            photoEditor.clearHelperBox();

            // render the editor view into a bitmap
            View view = photoEditorView;
            // The bitmap matches the view's current size; a view with zero width or height makes
            // createBitmap throw, which the catch below takes.
            Bitmap returnedBitmap = Bitmap.createBitmap(view.getWidth(),
                    view.getHeight(), Bitmap.Config.ARGB_8888);

            Canvas canvas = new Canvas(returnedBitmap);

            // The background is drawn first so the view's content paints over it.
            Drawable bgDrawable = view.getBackground();

            if (bgDrawable != null) {
                bgDrawable.draw(canvas);
            } else {
                // A new ARGB_8888 bitmap starts fully transparent, so with no background, empty
                // areas stay transparent in the PNG.
                canvas.drawColor(Color.TRANSPARENT);
            }

            view.draw(canvas);

            // Writing the file runs off the UI thread; the task's pre and post steps run on the UI
            // thread.
            new SaveImageTask().execute(new Bitmap[]{returnedBitmap});

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the progress dialog, writes the bitmap as PNG in the external cache directory, then
     * returns the file to the caller as the result, or shows a toast if writing failed.
     */
    public class SaveImageTask extends AsyncTask {
        SaveImageTask() {
        }

        @SuppressLint("SetWorldReadable")
        @Override
        public Object doInBackground(Object[] objects) {
            Bitmap newBitmap = ((Bitmap[]) objects)[0];
            File file = null;
            // The name carries the date and time to the second, for example
            // sticker_yyyyMMdd_HHmmss.png.
            String fileName = StringHelper.concat("sticker_", new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date()), ".png");

            try {
                file = new File(CreateOwnStickerActivity.this.getExternalCacheDir(), fileName);

                try (FileOutputStream outStream = new FileOutputStream(file)) {
                    // PNG is lossless, so Bitmap.compress ignores the quality of 90; a false
                    // return is turned into an IOException so the catch below treats it as a
                    // failed save.
                    if (!newBitmap.compress(Bitmap.CompressFormat.PNG, 90, outStream)) {
                        throw new IOException("PNG not written: " + file);
                    }
                    outStream.flush();
                }

                // The second argument false makes the file readable by all apps, not only by the
                // owner.
                file.setReadable(true, false);
            } catch (Exception exception) {
                exception.printStackTrace();
                // A null file tells onPostExecute that the save failed.
                file = null;
            }

            // The File, or null when the write failed.
            return file;
        }

        @Override
        public void onPreExecute() {
            // The dialog is created in onCreate, so it exists whenever a save runs after that.
            if (progressDialog != null) {
                progressDialog.show();
            }
        }

        @Override
        public void onPostExecute(Object o) {
            File file = (File) o;

            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            if (file == null) {
                // Nothing was saved: the screen stays open so the sticker can be saved again.
                Toast.makeText(CreateOwnStickerActivity.this, R.string.labal_something_wrong, Toast.LENGTH_SHORT).show();
                return;
            }

            Intent resultIntent = new Intent();
            resultIntent.setData(Uri.fromFile(file));

            // RESULT_OK with the Uri tells the calling screen that a sticker was saved.
            setResult(RESULT_OK, resultIntent);
            finish();
        }
    }

    /**
     * The style of an added text: font, colour, size and the background colour last picked.
     */
    public TextStyleBuilder textStyle(Typeface typeface, int color, float size) {
        TextStyleBuilder style = new TextStyleBuilder();
        // A null typeface leaves the text in the editor's default font.
        if (typeface != null) {
            style.withTextFont(typeface);
        }
        style.withTextColor(color);
        style.withTextSize(size);
        // The background comes from the static Global colour, the same value handed to the picker
        // as its start colour in onClick.
        style.withBackgroundColor(Global.getColor());
        return style;
    }

    /**
     * Serves both new text (rootView null) and edits to an existing text item (rootView set),
     * filling the dialog with the given text, colour and font.
     */
    public void showTextEditor(String text, View rootView, int colorCode, Typeface typeface) {
        try {
            textDialog.show();
            fontEditText.setText(text);
            // The passed colour replaces textColor, so the edit starts from the item's own colour,
            // or from white for new text.
            textColor = colorCode;

            fontEditText.setTextColor(textColor);
            selectedColorView.setBackgroundColor(textColor);
            // A null typeface keeps the last chosen font in the field, but the edit field below
            // still gets null and shows the default font.
            if (typeface != null) {
                this.typeface = typeface;
            }

            fontEditText.setTypeface(typeface);
            // The option list stays hidden until the font or colour button is tapped.
            optionsRecyclerView.setVisibility(View.GONE);

            String[] fonts = getResources().getStringArray(R.array.font_array);

            // The cursor is placed after the last character, so typing continues the existing
            // text.
            fontEditText.requestFocus();
            fontEditText.setSelection(fontEditText.getText().length());
            showKeyBoard(fontEditText);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The listener is set again on each call so the lambda captures this call's rootView; it
        // takes the place of the activity listener set in onCreate.
        doneButton.setOnClickListener(view -> {
            this.text = fontEditText.getText().toString();

            // Text made only of spaces adds nothing, but the field is still cleared and the dialog
            // closed.
            if (!fontEditText.getText().toString().trim().equals("")) {
                if (rootView == null) {
                    this.text = fontEditText.getText().toString();
                    this.typeface = fontEditText.getTypeface();

                    // A new text item uses the font of the edit field, so a font chosen from the
                    // list is applied here.
                    photoEditor.addText(this.text, textStyle(this.typeface, textColor, textSize));
                } else {
                    this.typeface = fontEditText.getTypeface();
                    this.text = fontEditText.getText().toString();

                    // update the existing text view in place
                    // The edit applies only while rootView is still among the added views, so a
                    // view taken off by undo stays as it is.
                    photoEditor.editText(rootView, this.typeface, this.text, textColor);
                }
            }
            // Clearing the field means the next new text starts empty.
            fontEditText.setText("");
            textDialog.dismiss();
            hideKeyBoard(fontEditText);
        });
    }

    /**
     * Handles every button on the main screen and in the text dialog, told apart by view id.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnSelImage:
                startImageCrop();

                break;
            case R.id.btnDecoration:
                // Moving is locked and the brush turned off so the decoration picker's result can
                // be placed and moved as an item.
                setMoveLocked(true);
                setBrushMode(false);

                BottomSheetDialog bottomSheet = new BottomSheetDialog(this);
                bottomSheet.setContentView(R.layout.layout_decorate);

                // The Material bottom sheet's own container has a white background by default,
                // which would show behind the transparent layout.
                View bottomSheetInternal = bottomSheet.getWindow().findViewById(R.id.design_bottom_sheet);
                //needed for transparent bottom sheet background
                bottomSheetInternal.setBackgroundResource(android.R.color.transparent);

                decorationRecyclerView = bottomSheet.findViewById(R.id.rvDecorate);
                // Decorations are shown in four columns.
                decorationRecyclerView.setLayoutManager(new GridLayoutManager(this, 4));
                DecorationAdapter decorationAdapter = new DecorationAdapter(this, StickerAssets.decorations());
                decorationRecyclerView.setAdapter(decorationAdapter);

                decorationAdapter.clickListener = (v, decoration, position) -> {
                    try {
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        // The tapped decoration's drawable is decoded and added as a movable image
                        // item; the sheet closes only when the add succeeds.
                        Bitmap bitmapFromRes = BitmapFactory.decodeResource(CreateOwnStickerActivity.this.getResources(), decoration.getDrawableId(), options);
                        photoEditor.addImage(bitmapFromRes);

                        bottomSheet.dismiss();
                    } catch (Exception exception) {
                        exception.printStackTrace();
                    }
                };

                bottomSheet.show();
                break;
            case R.id.btnEraser:
                // The editor renders its current content, items included, to a bitmap, which goes
                // to the eraser screen as PNG bytes through ImageDataHolder; the launcher's
                // callback reads the edited bytes back.
                OnSaveBitmap onSaveBitmap = new OnSaveBitmap() {
                    @Override
                    public void onBitmapReady(Bitmap bitmap) {
                        //set up the intent to send the image data to the eraser screen
                        Intent eraserIntent = new Intent(CreateOwnStickerActivity.this, ImageEraserActivity.class);

                        ByteArrayOutputStream byteArrayBitmapStream = new ByteArrayOutputStream();
                        // PNG ignores the quality value, so the bytes are lossless.
                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, byteArrayBitmapStream);
                        byte[] pngBytes = byteArrayBitmapStream.toByteArray();

                        try {
                            byteArrayBitmapStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        // The bytes pass through the static holder rather than the Intent, and the
                        // eraser screen reads them from there.
                        ImageDataHolder.setData(pngBytes);

                        //start the ImageEraserActivity
                        imageEraserLauncher.launch(eraserIntent, null);
                    }

                    // A failed render leaves the screen as it is, with no message.
                    public void onFailure(Exception exception) {
                    }
                };

                SaveSettings exportSettings = new SaveSettings.Builder().build();
                // with the filter surface visible the bitmap comes from the next render
                photoEditor.saveAsBitmap(exportSettings, onSaveBitmap);
                break;
            case R.id.btnBrush:
                // Drawing needs touches to reach the editor, so the move listener comes off before
                // the brush goes on.
                setMoveLocked(true);
                setBrushMode(true);

                // Size, colour and opacity picked in this sheet come back through
                // onBrushSizeChanged, onColorChanged and onOpacityChanged.
                this.brushPropertiesPicker.show(getSupportFragmentManager(), brushPropertiesPicker.getTag());
                break;
            case R.id.btnEmojies:
                setMoveLocked(true);
                setBrushMode(false);

                // The chosen emoji arrives in onEmojiClick.
                emojiPicker.show(getSupportFragmentManager(), emojiPicker.getTag());
                break;
            case R.id.btnUndo: {
                // Moving is locked before undo and redo so the touch listener does not keep
                // driving the image matrix.
                setMoveLocked(true);
                photoEditor.undo();
                break;
            }
            case R.id.btnRedo: {
                setMoveLocked(true);
                photoEditor.redo();
                break;
            }
            case R.id.btnMove:
                setBrushMode(false);
                // Passing the current state toggles it: when moveUnlocked is true this locks, and
                // when false it unlocks.
                setMoveLocked(moveUnlocked);
                break;
            case R.id.btnText:
                // A new text starts empty, white, with the default font and no view to update.
                showTextEditor("", null, defaultTextColor, null);
                break;
            case R.id.tv_font:
                // Tapping a font loads it from the app's assets and previews it only in the edit
                // field; it applies to the item when Done reads the field's typeface.
                optionsRecyclerView.setVisibility(View.VISIBLE);
                FontAdapter adapter = new FontAdapter(this, StickerAssets.fonts(this));
                optionsRecyclerView.setAdapter(adapter);
                adapter.clickListener = new FontClickListener() {
                    @Override
                    public void onFontClick(View view, String fontPath, int position) {
                        text = fontPath;
                        typeface = Typeface.createFromAsset(getAssets(), text);
                        fontEditText.setTypeface(typeface);
                    }
                };

                break;

            case R.id.iv_transparent:
                // Toggles the source image; while it is gone, the render in saveSticker holds only
                // the added items over the background.
                if (photoEditorView.getSource().getVisibility() == View.VISIBLE) {
                    photoEditorView.getSource().setVisibility(View.GONE);
                } else {
                    photoEditorView.getSource().setVisibility(View.VISIBLE);
                }
                break;

            case R.id.iv_txtcolor:
                optionsRecyclerView.setVisibility(View.VISIBLE);
                // The list holds colour resource ids, which the click handler resolves with
                // getResources().getColor before use.
                Integer[] colorArray = StickerAssets.colors;
                ArrayList<Integer> colorList = new ArrayList<>(Arrays.asList(colorArray));
                ColorAdapter colorAdapter = new ColorAdapter(this, colorList);
                optionsRecyclerView.setAdapter(colorAdapter);
                colorAdapter.clickListener = new ColorClickListener() {
                    @Override
                    public void onColorClick(View v, Integer color, int position) {
                        // The tapped colour updates the edit field, the colour used for the next
                        // add or edit, and the swatch.
                        fontEditText.setTextColor(getResources().getColor(color));
                        textColor = getResources().getColor(color);
                        selectedColorView.setBackgroundColor(textColor);
                    }
                };
                break;

            case R.id.iv_bgcolor:
                // The picker opens on the current Global colour, which textStyle reads as the text
                // background.
                ColorPickerDialog dialog = new ColorPickerDialog(CreateOwnStickerActivity.this, Global.getColor(), new BackgroundColorListener(this));
                dialog.show();
                break;

            // Adds the entered text as a new item and closes the dialog; with an empty field the
            // dialog stays open.
            case R.id.tv_done:
                text = fontEditText.getText().toString();

                Window window = textDialog.getWindow();
                // Keeps the keyboard hidden when the dialog window next takes focus.
                Objects.requireNonNull(window).setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
                hideKeyBoard(fontEditText);

                if (!TextUtils.isEmpty(fontEditText.getText())) {
                    text = fontEditText.getText().toString();
                    typeface = fontEditText.getTypeface();
                    photoEditor.addText(text, textStyle(typeface, textColor, textSize));
                    fontEditText.setText("");
                    textDialog.dismiss();
                }
                break;
        }
    }

    @Override
    public void onEmojiClick(String emoji) {
        // Drawing mode goes off first, as the other item tools do through setBrushMode(false).
        photoEditor.setBrushDrawingMode(false);
        // The editor shows the emoji at 56 in scaled pixels, the default unit of setTextSize(float).
        photoEditor.addEmoji(emoji);
    }

    @Override
    public void onColorChanged(int color) {
        // The brush settings can report before the editor is built in onCreate, hence the null
        // checks here and below.
        if (photoEditor != null) {
            photoEditor.setBrushColor(color);
        }
    }

    @Override
    public void onEditTextChangeListener(View view, String text, int colorCode) {
        // The tapped text item's own font is read from its text view, so editing keeps that font
        // unless a new one is picked.
        showTextEditor(text, view, colorCode, ((TextView) view.findViewById(R.id.tvPhotoEditorText)).getTypeface());
    }

    @Override
    public void onOpacityChanged(int opacity) {
        if (photoEditor != null) {
            // opacity is a percent, which the editor turns into alpha 0..255
            // 50 percent gives 127, since 127.5 is truncated, and 100 gives 255.
            photoEditor.setOpacity(opacity);
        }
    }

    @Override
    public void onBrushSizeChanged(int brushSize) {
        // The size from the brush settings is passed to the editor as it is.
        if (photoEditor != null) {
            photoEditor.setBrushSize(brushSize);
        }
    }

    /**
     * These editor callbacks need no handling here: adding, removing or changing items and raw
     * touches on the source change no state of this screen.
     */
    @Override
    public void onRemoveViewListener(ViewType viewType, int position) {

    }

    @Override
    public void onAddViewListener(ViewType viewType, int position) {

    }

    @Override
    public void onStartViewChangeListener(ViewType viewType) {

    }

    @Override
    public void onStopViewChangeListener(ViewType viewType) {

    }

    @Override
    public void onTouchSourceImage(MotionEvent event) {

    }

    /**
     * Moves, scales and rotates the source image by editing imageMatrix from the touch events
     * while moving is unlocked.
     */
    public class MultiTouchListener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            // MATRIX scale type is needed for setImageMatrix below to take effect; it is set on
            // every touch, so the first touch drops any earlier scale type.
            photoEditorView.getSource().setScaleType(ImageView.ScaleType.MATRIX);
            String[] EVENT_NAMES = new String[]{
                    "DOWN", "UP", "MOVE", "CANCEL", "OUTSIDE",
                    "POINTER_DOWN", "POINTER_UP", "7?", "8?", "9?"
            };
            StringBuilder sb = new StringBuilder();

            int action = motionEvent.getAction();
            // ACTION_MASK removes the pointer index bits, so a second finger going down reads as
            // ACTION_POINTER_DOWN whichever pointer it is.
            int actionCode = action & MotionEvent.ACTION_MASK;

            sb.append("event ACTION_").append(EVENT_NAMES[actionCode]);

            if (actionCode == MotionEvent.ACTION_POINTER_DOWN
                    || actionCode == MotionEvent.ACTION_POINTER_UP) {
                sb.append("(pid ").append(action >> MotionEvent.ACTION_POINTER_INDEX_SHIFT);
                sb.append(")");
            }

            sb.append("[");
            for (int i = 0; i < motionEvent.getPointerCount(); i++) {
                sb.append("#").append(i);
                sb.append("(pid ").append(motionEvent.getPointerId(i));
                sb.append(")=").append((int) motionEvent.getX(i));
                sb.append(",").append((int) motionEvent.getY(i));
                if (i + 1 < motionEvent.getPointerCount())
                    sb.append(";");
            }
            sb.append("]");

            switch (motionEvent.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    // A drag starts from a copy of the current matrix and the first finger's
                    // position.
                    savedMatrix.set(imageMatrix);
                    startPoint.set(motionEvent.getX(), motionEvent.getY());
                    touchMode = 1;
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_POINTER_UP:
                    // Lifting any finger ends the gesture; a finger still down does nothing until
                    // a new first touch.
                    touchMode = 0;
                    break;
                case MotionEvent.ACTION_POINTER_DOWN:
                    // A pinch starts only when the two fingers are more than 10 pixels apart;
                    // closer fingers keep the current mode.
                    oldDistance = spacing(CreateOwnStickerActivity.this, motionEvent);
                    if (oldDistance > 10) {
                        savedMatrix.set(imageMatrix);
                        midPoint.set((motionEvent.getX(0) + motionEvent.getX(1)) / 2,
                                (motionEvent.getY(0) + motionEvent.getY(1)) / 2);
                        touchMode = 2;
                    }
                    // The start positions are stored whatever the distance, and their presence is
                    // what enables rotation during moves.
                    touchCoords = new float[4];
                    touchCoords[0] = motionEvent.getX(0);
                    touchCoords[1] = motionEvent.getX(1);
                    touchCoords[2] = motionEvent.getY(0);
                    touchCoords[3] = motionEvent.getY(1);
                    startAngle = angle(CreateOwnStickerActivity.this, motionEvent);
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (touchMode == 1) {
                        imageMatrix.set(savedMatrix);
                        // The offset is always measured from the first touch, for example a start
                        // at (100,100) and a finger at (130,90) move the image by (30,-10).
                        imageMatrix.postTranslate(motionEvent.getX() - startPoint.x, motionEvent.getY() - startPoint.y);
                    } else if (touchMode == 2 && motionEvent.getPointerCount() == 2) {
                        float newDistance = spacing(CreateOwnStickerActivity.this, motionEvent);
                        imageMatrix.set(savedMatrix);
                        // The scale is the new distance over the start distance, for example 200
                        // then 300 pixels scales by 1.5 about the midpoint; 10 pixels or less
                        // keeps the saved scale.
                        if (newDistance > 10) {
                            float scale = (newDistance / oldDistance);
                            imageMatrix.postScale(scale, scale, midPoint.x, midPoint.y);
                        }
                        if (touchCoords != null) {
                            currentAngle = angle(CreateOwnStickerActivity.this, motionEvent);
                            float rotate = (currentAngle - startAngle);
                            // Rotation is the angle change since the second finger went down, for
                            // example 30 then 45 degrees turns by 15, about the centre of the
                            // source view rather than the finger midpoint.
                            imageMatrix.postRotate(rotate, photoEditorView.getSource().getMeasuredWidth() / 2f, photoEditorView.getSource().getMeasuredHeight() / 2f);
                        }
                    }
                    break;
                default:
                    break;
            }
            // The matrix is applied after every event, and returning true keeps the rest of the
            // gesture coming to this listener.
            photoEditorView.getSource().setImageMatrix(imageMatrix);
            return true;
        }
    }

    public void hideKeyBoard(View v) {
        // Hides the keyboard for the window that holds the given view.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    public void showKeyBoard(View v) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // SHOW_IMPLICIT asks for the keyboard as a result of the view taking focus, not as an
        // explicit user request.
        imm.showSoftInput(v, InputMethodManager.SHOW_IMPLICIT);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Code 203 is the crop screen started by startImageCrop; the source is shown again even
        // when the crop is cancelled.
        if (requestCode == 203) {
            photoEditorView.getSource().setVisibility(View.VISIBLE);

            // A null Intent, such as when the crop screen is left without a result, loads nothing.
            if (data != null) {
                //coleta resultado
                CropImageView.CropResult result = CropImage.getActivityResult(data);

                //determine se é sucess ou erro
                if (resultCode == RESULT_OK) {

                    //coleta Uri bem sucedido
                    Uri resultUri = result.uri;

                    //applica o Uri recebido
                    if (result.shape == 1) {
                        // Only this branch resizes the source to the square layout; the
                        // transformed branch keeps the size set in onCreate.
                        Glide.with(this).load(resultUri).into(photoEditorView.getSource());

                        photoEditorView.getSource().setLayoutParams(layoutParams);
                    } else {
                        Glide.with(this).load(resultUri).transform(new ShapeTransformation()).into(photoEditorView.getSource());
                    }
                } else if (resultCode == 204) {
                    //coleta menssagem de erro
                    Exception error = result.error;
                    // The toast shows the crop library's exception.
                    Toast.makeText(this, "Fail : " + error, Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes the open text dialog first and leaves the sticker as it is.
        if (textDialog.isShowing()) {
            textDialog.dismiss();
        } else {
            // Otherwise Back asks before leaving; Yes finishes without setResult, so the caller
            // gets RESULT_CANCELED and nothing is saved.
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(CreateOwnStickerActivity.this);
            alertDialog.setMessage(R.string.label_discard_changes);
            alertDialog.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            });
            alertDialog.setNegativeButton("No", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            alertDialog.show();
        }
    }
}
