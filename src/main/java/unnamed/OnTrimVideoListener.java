/*
 * Two callbacks from the trimmer view: one with the path of the trimmed file, and one for closing
 * without a result.
 */
package unnamed;

/**
 * What the trimmer view reports to its screen: the trimmed file is ready, or the trim ended
 * without one.
 */
public interface OnTrimVideoListener {

    void onTrimmedVideoReady(String filePath);

    void closeTrimmer();
}
