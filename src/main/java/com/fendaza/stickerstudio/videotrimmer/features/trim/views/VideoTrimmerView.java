/*
 * The slider's two values, from 0 to 100, drive both the preview and the cut: moving it seeks the
 * looping VideoView to the start percent, and saveTrimmedVideo passes both percents to cut as
 * fractions. cut runs on a single-thread executor, so requests run one at a time, and its success
 * or failure is posted back through a main-looper Handler.
 */
package com.fendaza.stickerstudio.videotrimmer.features.trim.views;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.fendaza.stickerstudio.R;
import com.google.android.material.slider.RangeSlider;

import org.mp4parser.Container;
import org.mp4parser.muxer.Movie;
import org.mp4parser.muxer.Track;
import org.mp4parser.muxer.builder.DefaultMp4Builder;
import org.mp4parser.muxer.container.mp4.MovieCreator;
import org.mp4parser.muxer.tracks.ClippedTrack;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import unnamed.OnTrimVideoListener;

/**
 * Plays the video at sourceUri and lets the part to keep be chosen on a range slider (in percent
 * of the video's length). saveTrimmedVideo cuts that part into a new mp4 file in the cache
 * directory, off the main thread, and reports the file's path to the listener.
 */
public class VideoTrimmerView extends FrameLayout {

    public Context context;
    public Uri sourceUri;
    public VideoView videoView;
    public TextView shootTipView;
    public RangeSlider rangeSlider;
    public OnTrimVideoListener onTrimVideoListener;
    /** When set, the next prepared video goes on from where it was paused, not from the range start. */
    public boolean restoreState;
    public int pausedPosition;
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public VideoTrimmerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.vt_video_trimmer_view, this, true);
        videoView = findViewById(R.id.vt_video_view);
        shootTipView = findViewById(R.id.vt_shoot_tip);
        rangeSlider = findViewById(R.id.vt_range_slider);
        rangeSlider.setValues(0f, 100f);
        videoView.setOnPreparedListener(mediaPlayer -> {
            mediaPlayer.setLooping(true);
            // Goes to the paused spot only on the prepare that follows setRestoreState(true);
            // clearing the flag afterwards sends later prepares to the range start.
            videoView.seekTo(restoreState ? pausedPosition : startMillis());
            videoView.start();
            restoreState = false;
        });
        // Moving the range shows its start.
        rangeSlider.addOnChangeListener((slider, value, fromUser) -> {
            // getDuration is not positive until the video is prepared, so slider moves made before
            // then are ignored; the prepared listener seeks to the start when the video is ready.
            if (videoView.getDuration() > 0) {
                videoView.seekTo(startMillis());
            }
        });
    }

    public void setOnTrimVideoListener(OnTrimVideoListener listener) {
        onTrimVideoListener = listener;
    }

    public void setRestoreState(boolean restoreState) {
        this.restoreState = restoreState;
    }

    public void pauseVideo() {
        // This position is where the next prepare resumes if setRestoreState(true) is called
        // before it.
        pausedPosition = videoView.getCurrentPosition();
        videoView.pause();
    }

    public void release() {
        videoView.stopPlayback();
        // After shutdown, a later saveTrimmedVideo call throws RejectedExecutionException, while a
        // cut already submitted still runs.
        executor.shutdown();
    }

    private int startMillis() {
        // Example: an 8000 ms video with the range starting at 25 gives 2000 ms.
        return (int) (videoView.getDuration() * rangeSlider.getValues().get(0) / 100);
    }

    public void saveTrimmedVideo() {
        videoView.pause();
        // The path is used as a file path, so sourceUri must point at a file MovieCreator can
        // open; the slider values are copied now, so later moves do not change this cut.
        final String source = sourceUri.getPath();
        final float startPercent = rangeSlider.getValues().get(0);
        final float endPercent = rangeSlider.getValues().get(1);
        final File out = new File(context.getCacheDir(), "trimmed_" + System.currentTimeMillis() + ".mp4");
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        executor.execute(() -> {
            try {
                cut(source, out, startPercent / 100, endPercent / 100);
                mainHandler.post(() -> onTrimVideoListener.onTrimmedVideoReady(out.getPath()));
            } catch (Exception e) {
                e.printStackTrace();
                // A failed cut deletes any partial file before the toast and closeTrimmer.
                out.delete();
                mainHandler.post(() -> {
                    Toast.makeText(context, R.string.video_trim_failed, Toast.LENGTH_SHORT).show();
                    onTrimVideoListener.closeTrimmer();
                });
            }
        });
    }

    /**
     * Writes the part of the source between the two fractions of its length to out. The cut
     * starts at the last sync sample at or before the chosen start, so its first frame decodes.
     */
    public static void cut(String source, File out, double startFraction, double endFraction) throws Exception {
        Movie movie = MovieCreator.build(source);
        List<Track> tracks = movie.getTracks();
        movie.setTracks(new ArrayList<>());
        double length = 0;
        for (Track track : tracks) {
            // The longest track sets the length in seconds: 90000 units at timescale 30000 is 3 s.
            length = Math.max(length, (double) track.getDuration() / track.getTrackMetaData().getTimescale());
        }
        // The range is taken to the millisecond.
        double startSec = Math.round(startFraction * length * 1000) / 1000.0;
        double endSec = Math.round(endFraction * length * 1000) / 1000.0;
        for (Track track : tracks) {
            // Only the first track that has sync samples moves the start; tracks without them,
            // where every sample is a sync sample, are skipped.
            long[] syncSamples = track.getSyncSamples();
            if (syncSamples != null && syncSamples.length > 0) {
                long[] durations = track.getSampleDurations();
                long elapsed = 0;
                double syncStart = 0;
                // Remembers the start of the last sync sample that begins at or before startSec;
                // syncSamples must be ascending for the index to keep pace. Example: 1000-unit
                // samples at timescale 30000 with sync samples 1, 31 and 61, and a start of 1.5 s,
                // moves the start to 1.0 s.
                for (int i = 0, syncIndex = 0; i < durations.length && (double) elapsed / track.getTrackMetaData().getTimescale() <= startSec; i++) {
                    // sync sample numbers count from 1
                    if (syncIndex < syncSamples.length && syncSamples[syncIndex] == i + 1) {
                        syncStart = (double) elapsed / track.getTrackMetaData().getTimescale();
                        syncIndex++;
                    }
                    elapsed += durations[i];
                }
                startSec = syncStart;
                break;
            }
        }
        for (Track track : tracks) {
            long timescale = track.getTrackMetaData().getTimescale();
            long[] durations = track.getSampleDurations();
            long startSample = -1, endSample = -1, elapsed = 0;
            // startSample becomes the first sample that starts at or after startSec, and endSample
            // the first that starts at or after endSec; every track is cut by time, so audio
            // begins within one sample of the video's sync frame.
            for (int i = 0; i < durations.length; i++) {
                double sec = (double) elapsed / timescale;
                if (startSample < 0 && sec >= startSec) startSample = i;
                if (endSample < 0 && sec >= endSec) endSample = i;
                elapsed += durations[i];
            }
            // A bound that no sample reaches becomes the sample count, so an end at 100 percent
            // keeps the last sample.
            if (startSample < 0) startSample = durations.length;
            if (endSample < 0) endSample = durations.length;
            movie.addTrack(new ClippedTrack(track, startSample, endSample));
        }
        // The clipped tracks are laid out into a new container, which is written through the
        // stream's channel; try-with-resources closes the stream.
        Container container = new DefaultMp4Builder().build(movie);
        try (FileOutputStream fos = new FileOutputStream(out)) {
            container.writeContainer(fos.getChannel());
        }
    }
}
