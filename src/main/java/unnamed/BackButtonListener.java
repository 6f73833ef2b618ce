/*
 * Shared click listener that sends a tap through the activity's onBackPressed, so any back
 * handling the activity overrides runs just as it does for the back key.
 */
package unnamed;

import android.app.Activity;
import android.view.View;

/**
 * Closes the screen, as the back key does, when its back button is tapped.
 */
public class BackButtonListener implements View.OnClickListener {

    public final Activity activity;

    public BackButtonListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.onBackPressed();
    }
}
