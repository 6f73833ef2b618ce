package unnamed;

import android.view.View;

import androidx.databinding.DataBindingComponent;

import com.fendaza.stickerstudio.R;

public class ItemFileViewBindingImpl extends ItemFileViewBinding {

    public ItemFileViewBindingImpl(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root,
                root.findViewById(R.id.imThumbnail),
                root.findViewById(R.id.imPlay));
    }
}
