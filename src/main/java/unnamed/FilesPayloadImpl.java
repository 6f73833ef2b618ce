/*
 * Value holder for an upload payload's files set and orgId, with equality and hashing over both
 * fields.
 */
package unnamed;

public final class FilesPayloadImpl extends UploadRequest.FilesPayload {

  public final ImmutableSet<UploadRequest.FilesPayload.FileEntry> files;
  public final String orgId;

  public FilesPayloadImpl(ImmutableSet<UploadRequest.FilesPayload.FileEntry> files, String orgId) {
    this.files = files;
    this.orgId = orgId;
  }

  @Override
  public ImmutableSet<UploadRequest.FilesPayload.FileEntry> files() {
    return files;
  }

  @Override
  public String orgId() {
    return orgId;
  }

  @Override
  public String toString() {
    return "FilesPayload{" + "files=" + files + ", orgId=" + orgId + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Equality holds against any FilesPayload, not just this class, because the other side is read
    // through its accessors. orgId may be null on either side, but files is dereferenced, so it
    // must not be null.
    if (o instanceof UploadRequest.FilesPayload) {
      UploadRequest.FilesPayload that = (UploadRequest.FilesPayload) o;
      return (this.files.equals(that.files()))
           && ((this.orgId == null) ? (that.orgId() == null) : this.orgId.equals(that.orgId()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Fields are mixed as ((1 * 1000003) ^ files.hashCode()) * 1000003 ^ orgIdHash, where a null
    // orgId contributes 0.
    int h = 1;
    h *= 1000003;
    h ^= this.files.hashCode();
    h *= 1000003;
    h ^= (orgId == null) ? 0 : this.orgId.hashCode();
    return h;
  }

}
