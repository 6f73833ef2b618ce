// Stand-in for the RxJava runtime-permission helper (RxPermissions), which the registry does not
// serve: the members the app calls, asking through the activity-result API (which goes through
// ActivityCompat.requestPermissions and onRequestPermissionsResult).
package unnamed;

import android.content.pm.PackageManager;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.ContextCompat;

import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import io.reactivex.Observable;

public class PermissionRequester {

    private static final AtomicInteger nextKey = new AtomicInteger();

    public final ComponentActivity activity;

    public PermissionRequester(ComponentActivity activity) {
        this.activity = activity;
    }

    public boolean isGranted(String permission) {
        return ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Asks for the permissions (at once answered when all are granted already) and emits once:
     * true when every one is granted.
     */
    public Observable<Boolean> request(final String... permissions) {
        return Observable.create(emitter -> {
            @SuppressWarnings("unchecked")
            final ActivityResultLauncher<String[]>[] launcher = new ActivityResultLauncher[1];
            launcher[0] = activity.getActivityResultRegistry().register(
                    "PermissionRequester#" + nextKey.getAndIncrement(),
                    new ActivityResultContracts.RequestMultiplePermissions(),
                    (Map<String, Boolean> result) -> {
                        launcher[0].unregister();
                        // With no permissions the contract answers at once with an empty map, so
                        // this stub emits false, unlike RxPermissions, which throws an
                        // IllegalArgumentException when asked for none.
                        boolean granted = !result.isEmpty();
                        for (Boolean permissionGranted : result.values()) {
                            granted &= permissionGranted;
                        }
                        emitter.onNext(granted);
                        emitter.onComplete();
                    });
            launcher[0].launch(permissions);
        });
    }
}
