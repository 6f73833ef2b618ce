/*
 * A click listener that starts a view intent for an address read from a string resource.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.fendaza.stickerstudio.R;

/**
 * Opens the developer's profile page when the About screen's profile row is tapped.
 */
public class ProfileClickListener implements View.OnClickListener {

    public final Activity activity;

    public ProfileClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // The address comes from about_developer_profile_url, so it can be changed in resources
        // without touching code.
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(activity.getString(R.string.about_developer_profile_url))));
    }
}
