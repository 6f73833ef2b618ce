package unnamed;

import android.view.View;

public interface FontClickListener {
    /** pos is the asset path of the clicked font. */
    void onFontClick(View view, String pos, int position);
}
