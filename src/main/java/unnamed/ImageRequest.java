/*
 * Three fixed values that a builder sets, plus the enum and decode options they are drawn from.
 * Every field is copied from the builder once, when the request is built.
 */
package unnamed;

import android.net.Uri;

import com.facebook.imagepipeline.common.Priority;

/**
 * An image request made by RequestBuilder: where the image comes from, how far down the caches
 * it may go, and how urgent it is.
 */
public class ImageRequest {

    /**
     * The lowest level a request may go down to.
     */
    public enum RequestLevel {
        /**
         * FULL_FETCH is the only level, so every request may go all the way to fetching the
         * source.
         */
        FULL_FETCH
    }

    /**
     * How the image is decoded.
     */
    public static final class DecodeOptions {
        /**
         * The constructor is private, so this shared DEFAULT is the only DecodeOptions instance
         * there can be.
         */
        public static final DecodeOptions DEFAULT = new DecodeOptions();

        private DecodeOptions() {
        }
    }

    public final Uri sourceUri;
    public final RequestLevel requestLevel;
    public final Priority priority;

    /**
     * The builder's values are read once here, so changing the builder afterwards does not change
     * this request.
     */
    public ImageRequest(RequestBuilder builder) {
        this.sourceUri = builder.uri;
        this.requestLevel = builder.requestLevel;
        this.priority = builder.priority;
    }
}
