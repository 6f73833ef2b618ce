package unnamed;

import android.view.View;

import androidx.databinding.DataBindingComponent;

import com.fendaza.stickerstudio.R;

public class ItemInstaStoryUserListBindingImpl extends ItemInstaStoryUserListBinding {

    public ItemInstaStoryUserListBindingImpl(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root,
                root.findViewById(R.id.storyIcon),
                root.findViewById(R.id.realName));
    }
}
