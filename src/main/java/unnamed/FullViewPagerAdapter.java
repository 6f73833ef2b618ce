/*
 * PagerAdapter that inflates item_full_view for each file when the pager asks for it, and removes
 * the page when the pager destroys it. For videos, as StatusFolders.isVideo decides, the VideoView
 * is made visible, gets a MediaController anchored to it and receives the file as its URI. Other
 * files are loaded into the image view with Glide. The page view itself serves as the key object,
 * which is why isViewFromObject compares by identity.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.fendaza.stickerstudio.R;

import java.io.File;
import java.util.ArrayList;

/**
 * One full-screen page per file: images are shown, videos get a player with controls.
 */
public class FullViewPagerAdapter extends PagerAdapter {

    public final Activity activity;
    public final ArrayList<File> files;
    public final Context context;

    public FullViewPagerAdapter(Activity activity, ArrayList<File> files, Context context) {
        this.activity = activity;
        this.files = files;
        this.context = context;
    }

    @Override
    public int getCount() {
        // A null list counts as empty instead of failing.
        return files == null ? 0 : files.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View page = LayoutInflater.from(context).inflate(R.layout.item_full_view, container, false);
        File file = files.get(position);
        if (StatusFolders.isVideo(file)) {
            VideoView videoView = page.findViewById(R.id.vvFullView);
            videoView.setVisibility(View.VISIBLE);
            // One controller per video page. Nothing here starts playback; that is left to the
            // controls.
            MediaController controller = new MediaController(activity);
            controller.setAnchorView(videoView);
            videoView.setMediaController(controller);
            videoView.setVideoURI(Uri.fromFile(file));
        } else {
            Glide.with(activity).load(file).into((ImageView) page.findViewById(R.id.imFullView));
        }
        // Added by hand, because PagerAdapter expects instantiateItem to attach the page it
        // returns.
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // object is the page view returned by instantiateItem.
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // After a delete every page is rebuilt, so no page keeps showing a removed file.
        return POSITION_NONE;
    }
}
