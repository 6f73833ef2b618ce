/*
 * The video is read on a background thread. makeSticker samples frames with
 * MediaMetadataRetriever; fitToSticker letterboxes each frame onto a square bitmap;
 * webpImageChunks encodes that bitmap and keeps only its image chunks; writeAnimatedWebp wraps all
 * the frames in one container. Control then returns to the UI thread, which sets the result when a
 * file was made and finishes in either case.
 */
package com.fendaza.stickerstudio.appstickermaker;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.fendaza.stickerstudio.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Executors;

/**
 * Makes an animated sticker from the (trimmed) video at the "resultUri" extra: frames taken every
 * FRAME_MILLIS are fitted onto the sticker's transparent 512 x 512 square and written as an
 * animated WebP, the format WhatsApp reads animated stickers in. The file Uri is the result data;
 * a video that gives no frame ends the screen without a result.
 */
public class CreateOwnAnimatedStickerActivity extends AppCompatActivity {

    public static final int STICKER_SIZE = 512;
    public static final int FRAME_MILLIS = 100;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_own_animated_sticker);
        // The extra must be present; if it is missing, this throws before any work starts.
        final Uri videoUri = Uri.parse(getIntent().getExtras().getString("resultUri"));
        // Decoding and encoding stay off the main thread; only setResult, the toast and finish run
        // back on it.
        Executors.newSingleThreadExecutor().execute(() -> {
            File file = makeSticker(videoUri);
            runOnUiThread(() -> {
                if (file != null) {
                    Intent resultIntent = new Intent();
                    resultIntent.setData(Uri.fromFile(file));
                    setResult(RESULT_OK, resultIntent);
                } else {
                    Toast.makeText(this, R.string.animated_sticker_failed, Toast.LENGTH_SHORT).show();
                }
                finish();
            });
        });
    }

    /**
     * The animated WebP file made from the video's frames, or null when no frame could be read.
     */
    public File makeSticker(Uri videoUri) {
        List<byte[]> frames = new ArrayList<>();
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(this, videoUri);
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            // A missing duration counts as 0, so the loop reads nothing and makeSticker returns
            // null.
            long durationMillis = duration == null ? 0 : Long.parseLong(duration);
            // A 2350 ms video gives frames at 0, 100, ..., 2300 ms, 24 in all, and each is shown
            // for FRAME_MILLIS, so playback keeps the video's speed; getFrameAtTime takes
            // microseconds, hence millis * 1000.
            for (long millis = 0; millis < durationMillis; millis += FRAME_MILLIS) {
                // A frame the decoder cannot give is left out.
                Bitmap frame = retriever.getFrameAtTime(millis * 1000, MediaMetadataRetriever.OPTION_CLOSEST);
                if (frame != null) {
                    frames.add(webpImageChunks(fitToSticker(frame)));
                }
            }
        } catch (RuntimeException | IOException e) {
            // A failure partway through keeps the frames read so far, and they are still written
            // out.
            e.printStackTrace();
        } finally {
            try {
                retriever.release();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (frames.isEmpty()) {
            return null;
        }
        String fileName = "animated_sticker_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date()) + ".webp";
        File file = new File(getExternalCacheDir(), fileName);
        try (OutputStream out = new FileOutputStream(file)) {
            writeAnimatedWebp(frames, STICKER_SIZE, STICKER_SIZE, FRAME_MILLIS, out);
        } catch (IOException e) {
            // A failed write returns null, which the caller reports the same way as a video with
            // no frames.
            e.printStackTrace();
            return null;
        }
        // Readable by the receiver of the file Uri, as a saved static sticker is.
        file.setReadable(true, false);
        return file;
    }

    /**
     * The frame centred on a transparent sticker square, scaled to fit without being cut.
     */
    public static Bitmap fitToSticker(Bitmap frame) {
        // ARGB_8888 keeps an alpha channel, so the bars left around a non-square frame stay
        // transparent.
        Bitmap sticker = Bitmap.createBitmap(STICKER_SIZE, STICKER_SIZE, Bitmap.Config.ARGB_8888);
        sticker.eraseColor(Color.TRANSPARENT);
        // Example: a 1280 x 720 frame gives scale min(0.4, 0.711) = 0.4, so it is drawn at 512 x
        // 288 with left 0 and top 112; a smaller frame is scaled up the same way.
        float scale = Math.min((float) STICKER_SIZE / frame.getWidth(), (float) STICKER_SIZE / frame.getHeight());
        float width = frame.getWidth() * scale;
        float height = frame.getHeight() * scale;
        float left = (STICKER_SIZE - width) / 2;
        float top = (STICKER_SIZE - height) / 2;
        new Canvas(sticker).drawBitmap(frame, null, new RectF(left, top, left + width, top + height), null);
        return sticker;
    }

    /**
     * The image chunks (ALPH, VP8 or VP8L) of the bitmap encoded as a still WebP.
     */
    public static byte[] webpImageChunks(Bitmap bitmap) throws IOException {
        ByteArrayOutputStream encoded = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.WEBP, 50, encoded);
        byte[] webp = encoded.toByteArray();
        // A still WebP starts with "RIFF", a 4-byte size and "WEBP", so its chunks begin at byte
        // 12.
        if (webp.length < 12 || !"RIFF".equals(new String(webp, 0, 4, "US-ASCII"))
                || !"WEBP".equals(new String(webp, 8, 4, "US-ASCII"))) {
            throw new IOException("Not a WebP image");
        }
        ByteArrayOutputStream chunks = new ByteArrayOutputStream();
        int pos = 12;
        // Each chunk is a 4-byte tag, a 4-byte little-endian size and a payload padded to an even
        // length: a size of 101 occupies 102 bytes, so the next chunk starts 8 + 102 bytes later.
        while (pos + 8 <= webp.length) {
            String fourCc = new String(webp, pos, 4, "US-ASCII");
            int size = readLe(webp, pos + 4, 4);
            int padded = size + (size & 1);
            // Other chunks, such as VP8X, are dropped because the animated file writes its own;
            // copying the padding too keeps each frame's byte length even, and Math.min stops the
            // copy at the end of the array.
            if (fourCc.equals("ALPH") || fourCc.equals("VP8 ") || fourCc.equals("VP8L")) {
                chunks.write(webp, pos, 8 + Math.min(padded, webp.length - pos - 8));
            }
            pos += 8 + padded;
        }
        return chunks.toByteArray();
    }

    /**
     * Writes the RIFF/WEBP container of an endlessly looping animation: VP8X (animation and alpha
     * flags, canvas size), ANIM (transparent background), then one ANMF per frame covering the
     * canvas for frameMillis, drawn without blending.
     */
    public static void writeAnimatedWebp(List<byte[]> frames, int width, int height, int frameMillis, OutputStream out) throws IOException {
        // The body is built in memory first because the RIFF size field written before it needs
        // the body's total length.
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        body.write("WEBP".getBytes("US-ASCII"));
        body.write("VP8X".getBytes("US-ASCII"));
        // The VP8X payload is 10 bytes: one flags byte, three reserved bytes, then canvas width
        // and height in three bytes each, stored minus one, so 512 is written as 511.
        writeLe(body, 10, 4);
        body.write(0x12);
        writeLe(body, 0, 3);
        writeLe(body, width - 1, 3);
        writeLe(body, height - 1, 3);
        body.write("ANIM".getBytes("US-ASCII"));
        // The ANIM payload is 6 bytes: a 4-byte background colour and a 2-byte loop count, both 0
        // here.
        writeLe(body, 6, 4);
        writeLe(body, 0, 4);
        writeLe(body, 0, 2);
        for (byte[] frame : frames) {
            body.write("ANMF".getBytes("US-ASCII"));
            // The 16 counts five 3-byte fields (x, y, width - 1, height - 1, duration) plus one
            // flags byte; the frame's chunks follow them.
            writeLe(body, 16 + frame.length, 4);
            writeLe(body, 0, 3);
            writeLe(body, 0, 3);
            writeLe(body, width - 1, 3);
            writeLe(body, height - 1, 3);
            writeLe(body, frameMillis, 3);
            body.write(0x02);
            body.write(frame);
        }
        out.write("RIFF".getBytes("US-ASCII"));
        // The size counts every byte after the size field itself: the "WEBP" tag plus all the
        // chunks.
        writeLe(out, body.size(), 4);
        body.writeTo(out);
    }

    /**
     * Writes the low bytes of value, least significant first: 511 in 3 bytes becomes FF 01 00.
     */
    private static void writeLe(OutputStream out, int value, int bytes) throws IOException {
        for (int i = 0; i < bytes; i++) {
            out.write((value >> (8 * i)) & 0xFF);
        }
    }

    private static int readLe(byte[] data, int offset, int bytes) {
        int value = 0;
        for (int i = 0; i < bytes; i++) {
            value |= (data[offset + i] & 0xFF) << (8 * i);
        }
        return value;
    }
}
