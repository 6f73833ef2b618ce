/*
 * Callback a colour palette uses to report the clicked entry.
 */
package unnamed;

import android.view.View;

public interface ColorClickListener {
    /** color is the colour resource id of the clicked entry. */
    void onColorClick(View v, Integer color, int position);
}
