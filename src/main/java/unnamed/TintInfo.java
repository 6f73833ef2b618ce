/*
 * Holds a tint color list and a blend mode, each with a flag telling whether it has been set.
 */
package unnamed;

import android.content.res.ColorStateList;
import android.graphics.PorterDuff;

public class TintInfo {
    public PorterDuff.Mode tintMode;
    public boolean hasTintList;
    public boolean hasTintMode;
    public ColorStateList tintList;

    public TintInfo() {
    }
}
