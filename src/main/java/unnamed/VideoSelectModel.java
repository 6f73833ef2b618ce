package unnamed;

/**
 * The video select screen's model. The screen keeps no data of its own beyond its views (it only
 * previews the camera and opens the recorder), so the model has no members.
 */
public class VideoSelectModel {
}
