/*
 * A single static slot holding one byte array for the whole process; each write replaces the
 * previous value.
 */
package unnamed;

/**
 * Hands image bytes between the sticker editor and the image eraser without putting them into an
 * intent: the editor fills it before it opens the eraser, the eraser's Done puts the erased PNG
 * back, and the editor reads it when the eraser returns.
 */
public class ImageDataHolder {

    /**
     * Reading does not clear the slot, so the bytes stay here until setData puts something else
     * in.
     */
    private static byte[] data;

    public static byte[] getData() {
        return data;
    }

    public static void setData(byte[] bytes) {
        data = bytes;
    }

    /**
     * An empty array counts as no data, the same as null.
     */
    public static boolean hasData() {
        return data != null && data.length > 0;
    }
}
