/*
 * Registered on the view tree, it waits until the list has a width and then stops listening. It
 * turns the width into a number of preview images per row and gives that number to the adapter.
 */
package unnamed;

import android.view.ViewTreeObserver;

import androidx.recyclerview.widget.RecyclerView;

import com.fendaza.stickerstudio.R;
import com.fendaza.stickerstudio.appstickerpacks.StickerPackListActivity;

/**
 * Once the pack list has its width, works out how many sticker previews fit in a row and redraws
 * the rows with that many.
 */
public class ListLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final RecyclerView recyclerView;
    public final StickerPackListAdapter adapter;

    /**
     * The activity's list and adapter are read now, so both must already be set when this listener
     * is made.
     */
    public ListLayoutListener(StickerPackListActivity activity) {
        this(activity.recyclerView, activity.adapter);
    }

    public ListLayoutListener(RecyclerView recyclerView, StickerPackListAdapter adapter) {
        this.recyclerView = recyclerView;
        this.adapter = adapter;
    }

    @Override
    public void onGlobalLayout() {
        int width = recyclerView.getWidth();
        // A width of 0 means the list is not laid out yet, so the listener stays registered and
        // tries again on the next layout.
        if (width == 0) {
            return;
        }
        // Removed as soon as a width is known, so the count is worked out only once.
        recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        int previewSize = recyclerView.getResources().getDimensionPixelSize(R.dimen.sticker_pack_list_item_preview_image_size);
        int rowPadding = recyclerView.getResources().getDimensionPixelSize(R.dimen.sticker_pack_list_item_padding);
        // Example: width 1080, padding 16, preview 200 gives (1080 − 32) / 200 = 5. Math.max keeps
        // at least 1 when a single preview does not fit.
        int count = Math.max(1, (width - 2 * rowPadding) / previewSize);
        // The rows are redrawn only when the count really changes.
        if (count != adapter.maxPreviewCount) {
            adapter.maxPreviewCount = count;
            adapter.notifyDataSetChanged();
        }
    }
}
