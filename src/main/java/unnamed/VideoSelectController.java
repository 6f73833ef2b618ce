/*
 * The model field starts null until something assigns it.
 */
package unnamed;

/**
 * Holds the video select screen's model.
 */
public class VideoSelectController {

    public VideoSelectModel model;
}
