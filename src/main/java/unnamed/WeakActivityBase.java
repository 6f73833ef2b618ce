/*
 * Base activity that stores each newly created instance in the shared AppUtils.activityRef slot,
 * so the slot names the latest created subclass without keeping it alive.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import java.lang.ref.WeakReference;

@SuppressLint("Registered")
public abstract class WeakActivityBase extends AppCompatActivity  {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Keep a weak reference to the current activity.
        AppUtils.activityRef = new WeakReference<>(this);
    }

}
