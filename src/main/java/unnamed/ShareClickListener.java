package unnamed;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.core.content.FileProvider;

import com.fendaza.stickerstudio.R;
import com.fendaza.stickerstudio.appstatussaver.FullViewActivity;

import java.io.File;

/**
 * Shares the file on the current page through the system chooser.
 */
public class ShareClickListener implements View.OnClickListener {
    public final FullViewActivity activity;

    public ShareClickListener(FullViewActivity activity) {
        this.activity = activity;
    }

    /** A send intent for the file, readable by the receiving app through the app's FileProvider. */
    public static Intent shareIntent(Context context, File file) {
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".provider", file);
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(StatusFolders.isVideo(file) ? "video/*" : "image/*");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return intent;
    }

    @Override
    public void onClick(View v) {
        File file = activity.files.get(activity.viewPager.getCurrentItem());
        activity.startActivity(Intent.createChooser(shareIntent(activity, file), activity.getString(R.string.share_via)));
    }
}
