/*
 * Callback a font list uses to report the tapped font.
 */
package unnamed;

import android.view.View;

public interface FontClickListener {
    /** fontPath is the asset path of the clicked font. */
    void onFontClick(View view, String fontPath, int position);
}
