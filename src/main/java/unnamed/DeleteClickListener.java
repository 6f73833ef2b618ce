/*
 * Deletes the file shown on the full-view pager's current page. The activity is asked to remove
 * that position only when the file system reports success.
 */
package unnamed;

import android.view.View;

import com.fendaza.stickerstudio.appstatussaver.FullViewActivity;

import java.io.File;

/**
 * Deletes the file on the current page, then lets the activity drop it from the pager.
 */
public class DeleteClickListener implements View.OnClickListener {
    public final FullViewActivity activity;

    public DeleteClickListener(FullViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        int position = activity.viewPager.getCurrentItem();
        File file = activity.files.get(position);
        // If delete() fails, the pager is left unchanged and nothing is reported.
        if (file.delete()) {
            activity.deleteFile(position);
        }
    }
}
