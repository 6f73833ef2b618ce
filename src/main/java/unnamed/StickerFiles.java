package unnamed;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;

/**
 * Copies a chosen image into the pack's own directory, <packdirectory>/<identifier>/, as
 * <identifier>-<name>.webp, and returns the file Uri. The same name always gives the same file, so
 * a replaced tray image or slot overwrites the old one. A failure throws UncheckedIOException.
 */
public class StickerFiles {

    public static Uri createTrayImageUri(Uri imageUri, String identifier, String name, File packdirectory, ContentResolver resolver) {
        // Same size and quality as a tray image built from an asset in StickerPack.
        return saveImage(imageUri, identifier, name, packdirectory, resolver, 256, false);
    }

    public static Uri createStickerImageUri(Uri imageUri, String identifier, String name, File packdirectory, ContentResolver resolver, boolean isAnimated) {
        // An animated sticker is copied byte for byte: decoding it would keep only its first frame.
        return saveImage(imageUri, identifier, name, packdirectory, resolver, 512, isAnimated);
    }

    public static void createPackDirectory(String path) {
        File directory = new File(path);
        if (!directory.exists()) {
            directory.mkdirs();
        }
    }

    public static Uri saveImage(Uri imageUri, String identifier, String name, File packdirectory, ContentResolver resolver, int size, boolean copyAsIs) {
        String packPath = packdirectory + "/" + identifier;
        createPackDirectory(packPath);
        File imageFile = new File(packPath + "/" + identifier + "-" + name + ".webp");
        try (InputStream in = resolver.openInputStream(imageUri);
             OutputStream out = new FileOutputStream(imageFile)) {
            if (in == null) {
                throw new IOException("Cannot open " + imageUri);
            }
            if (copyAsIs) {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
            } else {
                Bitmap image = BitmapFactory.decodeStream(in);
                if (image == null) {
                    throw new IOException("Not an image: " + imageUri);
                }
                Bitmap.createScaledBitmap(image, size, size, true).compress(Bitmap.CompressFormat.WEBP, 50, out);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return Uri.fromFile(imageFile);
    }
}
