/*
 * Gson writes trimType under its field name, as the enum constant's name.
 */
package unnamed;

/**
 * Options handed to the trimmer as Gson JSON under "trim_video_option".
 */
public class TrimVideoOptions {

    public TrimType trimType;
}
