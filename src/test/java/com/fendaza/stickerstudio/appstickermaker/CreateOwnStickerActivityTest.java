/*
 * Tests the sticker editor CreateOwnStickerActivity with native graphics, so real pixels can be
 * drawn, rendered and counted. Helpers write solid-colour PNGs into the cache, open the editor on
 * one, wait by polling the main looper and send touch sequences. Edits are detected either by
 * searching the view tree for a TextView's text or by counting sampled pixels of an exact colour.
 * The tests cover text, emoji, brush and decoration edits with undo, redo and save, a failed and a
 * transparent save, the eraser round trip, and the crop step that supplies the editor's image.
 */
package com.fendaza.stickerstudio.appstickermaker;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.fendaza.stickerstudio.R;
import com.fendaza.stickerstudio.appstickermaker.imageeraser.ImageEraserActivity;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import ja.burhanrashid52.photoeditor.DrawingView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CreateOwnStickerActivityTest {
    /**
     * These are compared with exact ARGB pixel values; count matches only on equality, so blended
     * edge pixels are not counted.
     */
    static final int GRAY = 0xFF808080, RED = 0xFFF44336, MAGENTA = 0xFFFF00FF, BLUE = 0xFF0000FF;

    static void waitFor(BooleanSupplier done) throws Exception {
        // Up to 300 passes of an idle plus a 20 ms sleep, about 6 s, before the final assertion
        // fails.
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }

    /** A PNG of w x h in color, with green bands of `band` pixels left and right. */
    static File png(String name, int w, int h, int band, int color) throws Exception {
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        android.graphics.Paint green = new android.graphics.Paint();
        green.setColor(Color.GREEN);
        // A band of 0 draws zero-width rectangles, so callers passing 0 get a plain single-colour
        // image.
        new Canvas(b).drawRect(0, 0, band, h, green);
        new Canvas(b).drawRect(w - band, 0, w, h, green);
        File f = new File(ApplicationProvider.getApplicationContext().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(f)) { b.compress(Bitmap.CompressFormat.PNG, 100, out); }
        return f;
    }

    static int count(Bitmap b, int color) {
        int n = 0;
        // Samples every second pixel in both directions, so a 400 by 400 bitmap is checked at 200
        // by 200, or 40000 points. Thresholds such as more than 30 are counted in sampled points.
        for (int y = 0; y < b.getHeight(); y += 2) for (int x = 0; x < b.getWidth(); x += 2) if (b.getPixel(x, y) == color) n++;
        return n;
    }

    static Bitmap decode(Uri uri) throws Exception {
        // Opens the Uri's path as a plain file, so only file Uris work here.
        try (FileInputStream in = new FileInputStream(uri.getPath())) { return BitmapFactory.decodeStream(in); }
    }

    static Bitmap render(View v) {
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        return b;
    }

    static boolean shows(View v, String text) {
        // contentEquals accepts any CharSequence, so styled text still matches.
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return true;
        // Searches depth first through ViewGroups and returns on the first match.
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) if (shows(((ViewGroup) v).getChildAt(i), text)) return true;
        return false;
    }

    static void touch(View v, float... xy) {
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < xy.length; i += 2) {
            // Each pair of floats becomes one event: the first is DOWN, the last UP and the rest
            // MOVE. Since i counts floats, event times step by 2 ms. A single pair sends only
            // DOWN, because the first case is checked first.
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == xy.length - 2 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i, action, xy[i], xy[i + 1], 0));
        }
    }

    static void clickItem(RecyclerView rv, int position) throws Exception {
        // Waiting first lets an adapter that fills later bind the holder before the click.
        waitFor(() -> rv.findViewHolderForAdapterPosition(position) != null);
        rv.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    CreateOwnStickerActivity openEditor(File image) throws Exception {
        // The image path goes in the resultUri extra with Shape 1. The method returns only once
        // the editor's source view has a drawable.
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), CreateOwnStickerActivity.class)
                .putExtra("resultUri", image.getPath()).putExtra("Shape", 1);
        CreateOwnStickerActivity a = Robolectric.buildActivity(CreateOwnStickerActivity.class, intent).setup().get();
        waitFor(() -> a.photoEditorView.getSource().getDrawable() != null);
        return a;
    }

    boolean[] edits(CreateOwnStickerActivity a) {
        Bitmap b = render(a.photoEditorView);
        // The four flags are: the text Hi is shown, the second string is shown, and more than 30
        // sampled red and more than 30 sampled magenta pixels appear.
        return new boolean[]{shows(a.photoEditorView, "Hi"), shows(a.photoEditorView, "\uD83D\uDE00"), count(b, RED) > 30, count(b, MAGENTA) > 30};
    }

    @Test
    public void textEmojiBrushDecorationUndoRedoAndSave() throws Exception {
        CreateOwnStickerActivity a = openEditor(png("gray.png", 400, 400, 0, GRAY));
        a.findViewById(R.id.btnText).performClick();
        a.fontEditText.setText("Hi");
        a.fontButton.performClick();
        // Font option 1 sets the typeface that the added text view must then share.
        clickItem(a.optionsRecyclerView, 1);
        a.doneButton.performClick();
        View text = a.photoEditorView.getChildAt(a.photoEditorView.getChildCount() - 1);
        assertSame(a.typeface, ((TextView) text.findViewById(R.id.tvPhotoEditorText)).getTypeface());
        // The final point is repeated, so the last MOVE and the UP land at y 100.
        touch(text, 10, 200, 10, 150, 10, 100, 10, 100); // dragged up, out from under the emoji and decoration
        a.findViewById(R.id.btnEmojies).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        clickItem((RecyclerView) a.emojiPicker.getView(), 0);
        a.findViewById(R.id.btnBrush).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        clickItem(a.brushPropertiesPicker.getView().findViewById(R.id.rvBrushColors), 2);
        a.brushPropertiesPicker.dismiss();
        DrawingView drawing = null;
        for (int i = 0; i < a.photoEditorView.getChildCount(); i++)
            if (a.photoEditorView.getChildAt(i) instanceof DrawingView) drawing = (DrawingView) a.photoEditorView.getChildAt(i);
        // A horizontal stroke along y 250 on the DrawingView found among the editor's children.
        touch(drawing, 20, 250, 100, 250, 200, 250, 300, 250);
        a.findViewById(R.id.btnDecoration).performClick();
        clickItem(a.decorationRecyclerView, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertArrayEquals(new boolean[]{true, true, true, true}, edits(a));

        // Undo goes newest first: two undos remove the colour edits, two more remove both texts,
        // and four redos bring everything back.
        a.findViewById(R.id.btnUndo).performClick();
        a.findViewById(R.id.btnUndo).performClick();
        assertArrayEquals(new boolean[]{true, true, false, false}, edits(a));
        a.findViewById(R.id.btnUndo).performClick();
        a.findViewById(R.id.btnUndo).performClick();
        assertArrayEquals(new boolean[]{false, false, false, false}, edits(a));
        for (int i = 0; i < 4; i++) a.findViewById(R.id.btnRedo).performClick();
        assertArrayEquals(new boolean[]{true, true, true, true}, edits(a));

        // Write permission is granted before saving. The decoded result must be as wide as the
        // editor and keep gray, red, magenta and some white pixels.
        shadowOf(a.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        shadowOf(a).clickMenuItem(R.id.ic_menu_save);
        waitFor(a::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        Bitmap saved = decode(shadowOf(a).getResultIntent().getData());
        assertEquals(a.photoEditorView.getWidth(), saved.getWidth());
        assertTrue(count(saved, GRAY) > 1000);
        assertTrue(count(saved, RED) > 30);
        assertTrue(count(saved, MAGENTA) > 30);
        assertTrue(count(saved, Color.WHITE) > 5);
    }

    @Test
    public void backAsksFailedWriteStaysAndTransparentBackgroundSavesNoImage() throws Exception {
        CreateOwnStickerActivity a = openEditor(png("gray3.png", 400, 400, 0, GRAY));
        // Back opens a confirmation dialog, and its negative button keeps the editor open.
        a.onBackPressed();
        ((android.app.AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertFalse(a.isFinishing());
        // The transparent background chosen here is why the later successful save has no gray and
        // a clear pixel at 150,150.
        a.transparentButton.performClick();
        shadowOf(a.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);

        // the PNG cannot be written: folders stand where the next minute's files would go
        File[] taken = new File[60];
        long now = System.currentTimeMillis();
        for (int s = 0; s < taken.length; s++) {
            // Each name is sticker_ plus yyyyMMdd_HHmmss for one of the next 60 seconds; a save 5
            // s from now, for example, collides with taken[5].
            String time = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date(now + s * 1000L));
            assertTrue((taken[s] = new File(a.getExternalCacheDir(), "sticker_" + time + ".png")).mkdir());
        }
        shadowOf(a).clickMenuItem(R.id.ic_menu_save);
        // Waiting for either outcome lets an unexpected finish fail the assertion below instead of
        // timing out; the toast must show the generic error string.
        waitFor(() -> a.isFinishing() || ShadowToast.shownToastCount() > 0);
        assertFalse(a.isFinishing());
        assertEquals(a.getString(R.string.labal_something_wrong), ShadowToast.getTextOfLatestToast());
        // Removing the directories lets the next save write its file.
        for (File dir : taken) dir.delete();

        shadowOf(a).clickMenuItem(R.id.ic_menu_save);
        waitFor(a::isFinishing);
        Bitmap saved = decode(shadowOf(a).getResultIntent().getData());
        assertEquals(0, count(saved, GRAY));
        assertEquals(0, Color.alpha(saved.getPixel(150, 150)));
    }

    @Test
    public void eraserErasesUndoesAndHandsTheImageBack() throws Exception {
        CreateOwnStickerActivity a = openEditor(png("gray2.png", 400, 400, 0, GRAY));
        a.findViewById(R.id.btnEraser).performClick();
        // The eraser is started for a result after some delay, so the test polls for the started
        // intent.
        waitFor(() -> shadowOf(a).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult started = shadowOf(a).getNextStartedActivityForResult();
        ImageEraserActivity e = Robolectric.buildActivity(ImageEraserActivity.class, started.intent).setup().get();
        // A stroke along y 100 from x 60 to 140 clears pixel (100,100) while (100,200) stays gray;
        // undo restores the pixel and redo clears it again.
        touch(e.drawingView, 60, 100, 100, 100, 140, 100, 140, 100);
        assertEquals(0, Color.alpha(e.sourceBitmap.getPixel(100, 100)));
        assertEquals(GRAY, e.sourceBitmap.getPixel(100, 200));
        e.undoButton.performClick();
        assertEquals(GRAY, e.sourceBitmap.getPixel(100, 100));
        e.redoButton.performClick();
        assertEquals(0, Color.alpha(e.sourceBitmap.getPixel(100, 100)));
        e.doneButton.performClick();
        assertTrue(e.isFinishing());

        // The eraser's result code is handed back to the editor, whose source bitmap then shows
        // the erased pixel.
        shadowOf(a).receiveResult(started.intent, shadowOf(e).getResultCode(), null);
        Bitmap source = ((BitmapDrawable) a.photoEditorView.getSource().getDrawable()).getBitmap();
        assertEquals(0, Color.alpha(source.getPixel(100, 100)));
        assertEquals(GRAY, source.getPixel(100, 200));
    }

    @Test
    public void editorTakesTheCroppedImageAndToastsACropFailure() throws Exception {
        // Without an image extra, the editor starts CropImageActivity for a result, which in turn
        // asks to pick an image.
        CreateOwnStickerActivity a = Robolectric.buildActivity(CreateOwnStickerActivity.class).setup().get();
        ShadowActivity.IntentForResult crop = shadowOf(a).getNextStartedActivityForResult();
        CropImageActivity c = Robolectric.buildActivity(CropImageActivity.class, crop.intent).setup().get();
        Intent pick = shadowOf(c).getNextStartedActivityForResult().intent;
        // The picked image is 300 by 200 with 50-pixel green bands on each side.
        shadowOf(c).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png("wide.png", 300, 200, 50, BLUE))));
        ViewGroup layout = (ViewGroup) ((ViewGroup) c.findViewById(android.R.id.content)).getChildAt(0);
        // Clicking the second child of the crop screen's root layout produces the crop result,
        // which is then passed back to the editor.
        layout.getChildAt(1).performClick();
        shadowOf(a).receiveResult(crop.intent, shadowOf(c).getResultCode(), shadowOf(c).getResultIntent());
        waitFor(() -> a.photoEditorView.getSource().getDrawable() != null);

        a.findViewById(R.id.btnSelImage).performClick();
        crop = shadowOf(a).getNextStartedActivityForResult();
        c = Robolectric.buildActivity(CropImageActivity.class, crop.intent).setup().get();
        pick = shadowOf(c).getNextStartedActivityForResult().intent;
        // An empty text file is picked the second time, so the crop result leads the editor to
        // show a toast starting with Fail : .
        File notImage = new File(c.getCacheDir(), "note.txt");
        new FileOutputStream(notImage).close();
        shadowOf(c).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(notImage)));
        shadowOf(a).receiveResult(crop.intent, shadowOf(c).getResultCode(), shadowOf(c).getResultIntent());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Fail : "));
    }
}
