package com.fendaza.stickerstudio.videotrimmer.features.record;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.fendaza.stickerstudio.R;

import unnamed.WeakActivityBase;

public class VideoRecordActivity extends WeakActivityBase implements View.OnClickListener {

    public ImageView mRecordButton;
    public ImageView mSwitchCameraButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vt_activity_video_recording);

        // All three views must exist in the layout, because each gets a click listener at once.
        mRecordButton = findViewById(R.id.ivRecord);
        mSwitchCameraButton = findViewById(R.id.ivSwitch);
        ImageView backButton = findViewById(R.id.iv_back);

        mRecordButton.setOnClickListener(this);
        mSwitchCameraButton.setOnClickListener(this);
        backButton.setOnClickListener(this);

        throw null;
    }

    /**
     * The switch-camera button shares this listener but matches neither branch, so clicking it
     * does nothing here.
     */
    @Override
    public void onClick(View view) {
        if (R.id.ivRecord == view.getId()) {
            throw null;
        } else if (R.id.iv_back == view.getId()) {
            finish();
        }
    }
}
