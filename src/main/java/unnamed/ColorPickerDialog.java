/*
 * Builds an alert dialog with a strip in the current colour above a five-column grid of the
 * StickerAssets palette. A tap on a swatch turns its colour resource into a colour int, hands that
 * to the listener and closes the dialog. Cancel closes the dialog without calling the listener.
 * Nothing appears until show() is called.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Arrays;

/** Lets the user pick a colour from the palette; the current colour is shown on top. */
public class ColorPickerDialog {

    public interface OnColorPickedListener {
        void onColorPicked(int color);
    }

    private final AlertDialog dialog;

    public ColorPickerDialog(Context context, int color, OnColorPickedListener listener) {
        // 48 dp in pixels, for example 96 at density 2.0. This is the height of the current-colour
        // strip.
        int size = (int) (48 * context.getResources().getDisplayMetrics().density);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        View current = new View(context);
        current.setBackgroundColor(color);
        layout.addView(current, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, size));
        RecyclerView palette = new RecyclerView(context);
        palette.setLayoutManager(new GridLayoutManager(context, 5));
        ColorAdapter adapter = new ColorAdapter(context, Arrays.asList(StickerAssets.colors));
        palette.setAdapter(adapter);
        layout.addView(palette);
        dialog = new AlertDialog.Builder(context).setView(layout).setNegativeButton(android.R.string.cancel, null).create();
        // The click handler is set only after the dialog exists, because the lambda dismisses it.
        // The adapter hands over resource ids, not colours, so they are resolved before the
        // listener is called.
        adapter.clickListener = (v, colorRes, position) -> {
            listener.onColorPicked(ContextCompat.getColor(context, colorRes));
            dialog.dismiss();
        };
    }

    public void show() {
        dialog.show();
    }
}
