/*
 * Shows a camera preview with a record button once the camera permission is granted, and asks for
 * storage access on every create. onCreate builds the controller with a fresh model, binds the
 * layout and subscribes StoragePermissionConsumer to the storage request. It then either calls
 * showPreview at once or shows a permission layout whose button requests the camera permission for
 * CameraPermissionConsumer. showPreview undoes that layout and wires the record button.
 */
package com.fendaza.stickerstudio.videotrimmer.features.select;

import android.Manifest;
import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;

import com.fendaza.stickerstudio.R;

import unnamed.CameraHelper;
import unnamed.CameraPermissionConsumer;
import unnamed.CameraPreview;
import unnamed.PermissionRequester;
import unnamed.RecordClickListener;
import unnamed.StoragePermissionConsumer;
import unnamed.VideoSelectBinding;
import unnamed.VideoSelectController;
import unnamed.VideoSelectModel;
import unnamed.WeakActivityBase;

public class VideoSelectActivity extends WeakActivityBase implements View.OnClickListener {

    public static final int INITIAL_STATE = 0;

    public VideoSelectBinding binding;

    public ViewGroup surfaceContainer;
    public VideoSelectController controller;
    public CameraPreview cameraPreview;
    public CameraHelper cameraHelper;

    @Override
    @SuppressLint("CheckResult")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        controller = new VideoSelectController();
        controller.model = new VideoSelectModel();
        binding = DataBindingUtil.setContentView(this, R.layout.vt_activity_video_select);
        surfaceContainer = findViewById(R.id.layout_surface_view);
        binding.backButton.setOnClickListener(this);

        PermissionRequester rxPermissions = new PermissionRequester(this);
        // The storage request is made on every create. StoragePermissionConsumer handles the
        // result; an error has no handler of its own.
        rxPermissions
                .request(Manifest.permission.READ_EXTERNAL_STORAGE)
                .subscribe(new StoragePermissionConsumer(this));

        // isGranted only checks the current state and makes no request, so a first launch without
        // camera access shows the permission layout.
        if (rxPermissions.isGranted(Manifest.permission.CAMERA)) {
            showPreview();
        } else {
            binding.recordButton.setVisibility(View.GONE);
            binding.permissionLayout.setVisibility(View.VISIBLE);
            binding.permissionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each press makes a fresh request with a new CameraPermissionConsumer bound
                    // to this activity.
                    rxPermissions
                            .request(Manifest.permission.CAMERA)
                            .subscribe(new CameraPermissionConsumer(VideoSelectActivity.this));
                }
            });
        }

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == binding.backButton.getId()) {
            finish();
        }
    }


    /**
     * Every call builds a new CameraPreview and adds it to surfaceContainer; the record button
     * gets its RecordClickListener only here, after the preview's camera is running.
     */
    public final void showPreview() {
        cameraPreview = new CameraPreview(this);
        binding.recordButton.setVisibility(View.VISIBLE);
        binding.permissionLayout.setVisibility(View.GONE);
        surfaceContainer.addView(cameraPreview);
        cameraPreview.camera.startPreview();
        binding.recordButton.setOnClickListener(new RecordClickListener(this));
    }


}
