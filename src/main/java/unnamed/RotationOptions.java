package unnamed;

/**
 * How a requested image is rotated.
 */
public final class RotationOptions {

    public static final RotationOptions DEFAULT = new RotationOptions();

    private RotationOptions() {
    }
}
