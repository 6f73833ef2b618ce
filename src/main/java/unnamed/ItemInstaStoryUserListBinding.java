package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;

/**
 * Binding of layout item_insta_story_user_list: its views with ids, for the code that inflates it.
 */
public abstract class ItemInstaStoryUserListBinding extends LayoutBinding {

    public final ImageView storyIcon;
    public final TextView realName;

    protected ItemInstaStoryUserListBinding(DataBindingComponent bindingComponent, View root, ImageView storyIcon, TextView realName) {
        super(bindingComponent, root);
        this.storyIcon = storyIcon;
        this.realName = realName;
    }
}
