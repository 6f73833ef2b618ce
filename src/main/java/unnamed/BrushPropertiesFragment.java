/*
 * A bottom sheet that only reports brush changes and keeps no brush state itself. The palette is a
 * list of colour resource ids from StickerAssets.colors, resolved to colour ints before
 * onColorChanged. Both seek bars share this fragment as their listener and are told apart by view
 * id. The host sets listener, and every event is dropped while it is null.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fendaza.stickerstudio.R;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.util.Arrays;

/** Bottom sheet for the brush: colour palette, opacity (percent) and size. */
public class BrushPropertiesFragment extends BottomSheetDialogFragment implements SeekBar.OnSeekBarChangeListener {

    public interface PropertiesListener {
        void onColorChanged(int color);

        void onOpacityChanged(int opacity);

        void onBrushSizeChanged(int brushSize);
    }

    public PropertiesListener listener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_brush_properties, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        RecyclerView colors = view.findViewById(R.id.rvBrushColors);
        // Horizontal, so the swatches form one scrolling row.
        colors.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        ColorAdapter colorAdapter = new ColorAdapter(requireContext(), Arrays.asList(StickerAssets.colors));
        colorAdapter.clickListener = (v, color, position) -> {
            if (listener != null) {
                // The adapter passes a resource id; ContextCompat.getColor resolves it to an ARGB
                // int for the listener.
                listener.onColorChanged(ContextCompat.getColor(requireContext(), color));
            }
        };
        colors.setAdapter(colorAdapter);
        ((SeekBar) view.findViewById(R.id.sbOpacity)).setOnSeekBarChangeListener(this);
        ((SeekBar) view.findViewById(R.id.sbSize)).setOnSeekBarChangeListener(this);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Changes made before a listener is set are lost, not replayed later.
        if (listener == null) {
            return;
        }
        // Any bar other than sbOpacity counts as the size bar. Progress passes through unscaled,
        // so each range is whatever the layout gives that seek bar.
        if (seekBar.getId() == R.id.sbOpacity) {
            // fromUser is not checked, so progress set from code is reported too.
            listener.onOpacityChanged(progress);
        } else {
            listener.onBrushSizeChanged(progress);
        }
    }

    /**
     * Touch start and stop need no action because every change is reported as it happens.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
