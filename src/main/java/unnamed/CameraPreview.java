/*
 * The camera field is the only state, and all callbacks share it. surfaceCreated reopens the
 * camera when the field is null, and surfaceChanged restarts the preview on the new holder.
 * releaseCamera nulls the field, so a second release does nothing. Callbacks arrive only after the
 * constructor registers this view on its holder.
 */
package unnamed;

import android.content.Context;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;

/**
 * Shows what the camera sees. The camera is opened at once, shown on the surface while it exists,
 * and let go when the surface goes (or releaseCamera is called); a new surface opens it again.
 */
public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {

    public Camera camera;

    public CameraPreview(Context context) {
        super(context);
        camera = CameraHelper.getDefaultCameraInstance();
        getHolder().addCallback(this);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (camera == null) {
            camera = CameraHelper.getDefaultCameraInstance();
        }
        showOn(holder);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // Stopped and started again so the preview follows the surface's new format or size.
        camera.stopPreview();
        showOn(holder);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        releaseCamera();
    }

    private void showOn(SurfaceHolder holder) {
        try {
            camera.setPreviewDisplay(holder);
            camera.startPreview();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void releaseCamera() {
        if (camera != null) {
            camera.stopPreview();
            // release frees the camera for other users; null marks it released for surfaceCreated
            // and later calls.
            camera.release();
            camera = null;
        }
    }
}
