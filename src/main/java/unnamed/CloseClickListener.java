/*
 * Click listener holding the FullViewActivity; a tap finishes that activity directly, without
 * going through onBackPressed.
 */
package unnamed;

import android.view.View;

import com.fendaza.stickerstudio.appstatussaver.FullViewActivity;

/**
 * Closes the full view.
 */
public class CloseClickListener implements View.OnClickListener {
    public final FullViewActivity activity;

    public CloseClickListener(FullViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
