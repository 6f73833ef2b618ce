/*
 * Builds a ListLayoutListener from the fragment's pack list and adapter.
 */
package unnamed;

import com.fendaza.stickerstudio.fragments.FragStickerMakerList;

/**
 * {@link ListLayoutListener} for the sticker maker's pack list.
 */
public class PackListLayoutListener extends ListLayoutListener {

    public PackListLayoutListener(FragStickerMakerList fragment) {
        // Both fields are read when the listener is made, so the fragment's list and adapter must
        // be set by then.
        super(fragment.stickerPackList, fragment.adapter);
    }
}
