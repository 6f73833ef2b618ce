/*
 * A dialog click listener that opens the system's settings page for this app.
 */
package unnamed;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import androidx.activity.result.ActivityResultCallback;

import java.util.Map;

/**
 * "Let's Go" of the storage notice: opens this app's settings page, where storage access can be
 * granted.
 */
public class PermissionNoticeClickListener implements DialogInterface.OnClickListener {
    public final ActivityResultCallback<Map<String, Boolean>> permissionCallback;

    public PermissionNoticeClickListener(ActivityResultCallback<Map<String, Boolean>> permissionCallback) {
        this.permissionCallback = permissionCallback;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The cast requires the listener to be attached to a real Dialog; anything else throws
        // ClassCastException.
        android.content.Context context = ((Dialog) dialog).getContext();
        // The "package:" address with this app's own name picks its details page in Settings.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", context.getPackageName(), null));
        // A new task is asked for so the start works even when the dialog's context is not an
        // activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The button that was pressed (which) is not checked, so every button using this listener
        // opens settings.
        context.startActivity(intent);
    }
}
