/*
 * Declares the payload of a files upload: a set of file entries together with the id of the
 * organisation that owns them.
 */
package unnamed;

/**
 * An upload of files on behalf of an organisation.
 */
public interface UploadRequest {

    /**
     * The files of one upload and the organisation they belong to.
     */
    abstract class FilesPayload {

        public abstract ImmutableSet<FileEntry> files();

        public abstract String orgId();

        /**
         * One file of the payload.
         */
        public abstract static class FileEntry {
        }
    }
}
