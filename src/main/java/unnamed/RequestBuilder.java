/*
 * Mutable builder for ImageRequest with preset defaults (full fetch, high priority, both caches
 * on). Its build method checks the source URI before creating the request.
 */
package unnamed;

import android.net.Uri;

import com.facebook.imagepipeline.common.BytesRange;
import com.facebook.imagepipeline.common.Priority;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.Postprocessor;

public class RequestBuilder {
    public Uri uri = null;
    public ImageRequest.RequestLevel requestLevel = ImageRequest.RequestLevel.FULL_FETCH;
    public BytesRange bytesRange = null;
    public Postprocessor postprocessor = null;
    public RotationOptions rotationOptions = RotationOptions.DEFAULT;
    public Boolean resizingAllowedOverride = null;
    public ResizeOptions resizeOptions = null;
    public ImageRequest.DecodeOptions imageDecodeOptions = ImageRequest.DecodeOptions.DEFAULT;
    public boolean progressiveRenderingEnabled = false;
    public boolean localThumbnailPreferred = false;
    public Priority priority = Priority.HIGH;
    public boolean diskCacheEnabled = true;
    public boolean memoryCacheEnabled = true;

    public Fetcher fetcher;


    public ImageRequest build() {
        // build checks "res" URIs only after the null check. The path after its first character
        // must parse as an int: "/123" gives "123" and passes, while "/" gives an empty string and
        // fails as not being a resource id.
        if (uri == null) throw new RequestBuilderException("Source must be set!");
        if ("res".equals(UriUtil.getScheme(uri))) {
            if (!uri.isAbsolute()) throw new RequestBuilderException("Resource URI path must be absolute.");
            if (uri.getPath().isEmpty()) throw new RequestBuilderException("Resource URI must not be empty");
            try {
                Integer.parseInt(uri.getPath().substring(1));
            } catch (NumberFormatException e) {
                throw new RequestBuilderException("Resource URI path must be a resource id.");
            }
        }
        // Asset URIs are checked only for being absolute, not for their path.
        if ("asset".equals(UriUtil.getScheme(uri)) && !uri.isAbsolute()) throw new RequestBuilderException("Asset URI path must be absolute.");
        return new ImageRequest(this);
    }

    /**
     * Unchecked exception whose message always starts with "Invalid request builder: ".
     */
    public static class RequestBuilderException extends RuntimeException {
        public RequestBuilderException(String msg) {
            super("Invalid request builder: " + msg);
        }
    }
}
