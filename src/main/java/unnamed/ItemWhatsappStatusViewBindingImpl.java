package unnamed;

import android.view.View;

import androidx.databinding.DataBindingComponent;

import com.fendaza.stickerstudio.R;

public class ItemWhatsappStatusViewBindingImpl extends ItemWhatsappStatusViewBinding {

    public ItemWhatsappStatusViewBindingImpl(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root,
                root.findViewById(R.id.imThumbnail),
                root.findViewById(R.id.imPlay),
                root.findViewById(R.id.imSave));
    }
}
