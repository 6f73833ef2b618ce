/*
 * Shows a live camera preview and records it to a file with one toggle button. onCreate attaches a
 * CameraPreview and starts its camera's preview, and onClick calls startRecording or stopRecording
 * according to isRecording. Both of those paths end in releaseRecorder. The camera object is
 * shared: startRecording unlocks it for MediaRecorder and releaseRecorder locks it again, while
 * the recorder, stream and file fields carry one recording from start to stop.
 */
package com.fendaza.stickerstudio.videotrimmer.features.record;

import android.media.MediaRecorder;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.fendaza.stickerstudio.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import unnamed.CameraHelper;
import unnamed.CameraPreview;
import unnamed.WeakActivityBase;

public class VideoRecordActivity extends WeakActivityBase implements View.OnClickListener {

    public ImageView mRecordButton;
    public ImageView mSwitchCameraButton;
    public CameraPreview cameraPreview;
    public MediaRecorder mediaRecorder;
    public FileOutputStream outputStream;
    public File outputFile;
    public boolean isRecording;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vt_activity_video_recording);

        mRecordButton = findViewById(R.id.ivRecord);
        mSwitchCameraButton = findViewById(R.id.ivSwitch);
        ImageView backButton = findViewById(R.id.iv_back);

        mRecordButton.setOnClickListener(this);
        mSwitchCameraButton.setOnClickListener(this);
        backButton.setOnClickListener(this);

        cameraPreview = new CameraPreview(this);
        ((ViewGroup) findViewById(R.id.layout_surface_view)).addView(cameraPreview);
        cameraPreview.camera.startPreview();
    }

    @Override
    public void onClick(View view) {
        if (R.id.ivRecord == view.getId()) {
            // The first press starts recording, the second stops it.
            if (isRecording) {
                stopRecording();
            } else {
                startRecording();
            }
        } else if (R.id.iv_back == view.getId()) {
            finish();
        }
    }

    /**
     * Records the camera's video (no sound) into a new mp4 file in the app's Movies directory.
     */
    public final void startRecording() {
        try {
            outputFile = CameraHelper.getOutputMediaFile(this);
            outputStream = new FileOutputStream(outputFile);
            // The camera must be unlocked before MediaRecorder.setCamera can use it.
            cameraPreview.camera.unlock();
            mediaRecorder = new MediaRecorder();
            mediaRecorder.setCamera(cameraPreview.camera);
            // MediaRecorder requires this order: sources, then output format, then encoder and
            // output file, then prepare and start; out of order it throws IllegalStateException.
            mediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
            mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            mediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
            // The recorder writes through this descriptor, so outputStream stays open until
            // releaseRecorder closes it.
            mediaRecorder.setOutputFile(outputStream.getFD());
            mediaRecorder.setPreviewDisplay(cameraPreview.getHolder().getSurface());
            mediaRecorder.prepare();
            mediaRecorder.start();
            isRecording = true;
        } catch (IOException | RuntimeException e) {
            // A failure at any step tears down what was built; isRecording stays false, so the
            // next press starts over.
            e.printStackTrace();
            releaseRecorder();
        }
    }

    public final void stopRecording() {
        // onClick reaches here only while isRecording is true, which is set only after start
        // succeeded, so mediaRecorder is set.
        mediaRecorder.stop();
        releaseRecorder();
        Toast.makeText(this, getString(R.string.video_recording_saved, outputFile.getPath()), Toast.LENGTH_LONG).show();
    }

    private void releaseRecorder() {
        // Works from any partial state: the camera is relocked only if a recorder was created, and
        // the stream is closed only if it was opened.
        if (mediaRecorder != null) {
            mediaRecorder.release();
            mediaRecorder = null;
            cameraPreview.camera.lock();
        }
        try {
            if (outputStream != null) {
                outputStream.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        outputStream = null;
        isRecording = false;
    }
}
