package unnamed;

import java.io.Serializable;

/**
 * The reply holding one user's stories. Nothing reads its content: the stories grid gets no
 * adapter.
 */
public class StoriesResponse implements Serializable {
}
