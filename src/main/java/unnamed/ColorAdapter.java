/*
 * RecyclerView adapter over a list of colour resource ids. Each item is a plain View built in
 * code, 40 dp square with an eighth of that as margin on every side. Each item is filled with its
 * resolved colour and reports clicks through the inner ViewHolder.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/** A row of colour swatches; a click hands the colour resource to clickListener. */
public class ColorAdapter extends RecyclerView.Adapter<ColorAdapter.ViewHolder> {

    /**
     * Optional and read at every click, so it can be set after the adapter is attached; clicks are
     * ignored while it is null.
     */
    public ColorClickListener clickListener;
    private final Context context;
    private final List<Integer> colors;

    public ColorAdapter(Context context, List<Integer> colors) {
        this.context = context;
        this.colors = colors;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // 40 dp in pixels, truncated; at density 2.75 that is 110 px, with 13 px margins.
        int size = (int) (40 * context.getResources().getDisplayMetrics().density);
        View swatch = new View(context);
        ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(size, size);
        params.setMargins(size / 8, size / 8, size / 8, size / 8);
        swatch.setLayoutParams(params);
        return new ViewHolder(swatch);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.itemView.setBackgroundColor(ContextCompat.getColor(context, colors.get(position)));
    }

    @Override
    public int getItemCount() {
        return colors.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(v -> {
                // The position is read at click time, not bind time; NO_POSITION appears while the
                // item is being removed or the data is changing, and such clicks are dropped.
                int position = getAdapterPosition();
                if (clickListener != null && position != RecyclerView.NO_POSITION) {
                    // The resource id is passed on, not the resolved colour.
                    clickListener.onColorClick(v, colors.get(position), position);
                }
            });
        }
    }
}
