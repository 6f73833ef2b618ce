/*
 * Static helpers for content and files. They find a content Uri's file path through its "_data"
 * column, and copy a Uri's bytes into app storage when no path is available. They also check files
 * and running services, and hold a weak reference to the current video activity.
 * getCloudDocumentPath and copyToLocalFile both end in copyTo, which names the copy after the
 * provider's display name and returns null when reading or writing fails.
 */
package unnamed;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;

public class AppUtils {

    /**
     * The most recently created video screen (set by WeakActivityBase), held weakly.
     */
    public static WeakReference<Activity> activityRef;

    /**
     * True when a service of the given class is among the running services.
     */
    public static boolean isServiceRunning(Context context, Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Integer.MAX_VALUE keeps the list uncapped; on newer Android releases the platform
        // returns only the caller's own services here.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            // Matching uses the fully qualified class name, so a class with the same simple name
            // in another package does not match.
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    public static boolean fileExists(String path) {
        return new File(path).exists();
    }

    /**
     * The "_data" column (the file path) of the first row the query gives, or null.
     */
    public static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        // Try-with-resources closes the cursor on every path, including the early return.
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{"_data"}, selection, selectionArgs, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(cursor.getColumnIndexOrThrow("_data"));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * True for a document of Google Drive, which has no local path and must be copied first.
     */
    public static boolean isCloudDocumentUri(Uri uri) {
        return "com.google.android.apps.docs.storage".equals(uri.getAuthority())
                || "com.google.android.apps.docs.storage.legacy".equals(uri.getAuthority());
    }

    /**
     * Copies a cloud document into the cache directory and returns the copy's path.
     */
    public static String getCloudDocumentPath(Context context, Uri uri) {
        return copyTo(context, uri, context.getCacheDir());
    }

    /**
     * Copies the content behind the uri into the files directory (under dirName, when not empty)
     * and returns the copy's path, or null when it cannot be read.
     */
    public static String copyToLocalFile(Context context, Uri uri, String dirName) {
        // An empty dirName means the files directory itself; a null dirName throws
        // NullPointerException.
        File dir = dirName.isEmpty() ? context.getFilesDir() : new File(context.getFilesDir(), dirName);
        // The mkdirs result is not checked; if the directory cannot be made, the FileOutputStream
        // in copyTo fails and null is returned.
        dir.mkdirs();
        return copyTo(context, uri, dir);
    }

    private static String copyTo(Context context, Uri uri, File dir) {
        String name = uri.getLastPathSegment();
        // This query sits outside the catch below, so an exception thrown by the provider here
        // reaches the caller instead of becoming a null result.
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst() && cursor.getString(0) != null) {
                name = cursor.getString(0);
            }
        }
        // getName keeps only the last path element, so a display name "a/b.png" is written as
        // dir/b.png; an existing file with that name is overwritten.
        File file = new File(dir, new File(name).getName());
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int read;
            // Copies in 8 KB chunks until read returns -1 at end of stream.
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            return null;
        }
        return file.getPath();
    }
}
