/*
 * Takes the file on the pager's current page, builds the common share intent for it, and limits
 * that intent to the WhatsApp package.
 */
package unnamed;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.fendaza.stickerstudio.R;
import com.fendaza.stickerstudio.appstatussaver.FullViewActivity;

import java.io.File;

/**
 * Sends the file on the current page straight to WhatsApp.
 */
public class WhatsAppShareClickListener implements View.OnClickListener {
    public final FullViewActivity activity;

    public WhatsAppShareClickListener(FullViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        File file = activity.files.get(activity.viewPager.getCurrentItem());
        Intent intent = ShareClickListener.shareIntent(activity, file);
        // Naming the package skips the chooser. Without that app installed, startActivity throws
        // and the catch shows a notice instead. The business app is not targeted.
        intent.setPackage("com.whatsapp");
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity, R.string.whatsapp_not_installed, Toast.LENGTH_SHORT).show();
        }
    }
}
