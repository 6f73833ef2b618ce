/*
 * Shows decorations as image cells, each scaled to fit inside a margin, and reports clicks through
 * the public clickListener, which the host sets after construction. Holders are created once and
 * rebound with each decoration's drawable. The click lambda looks up the decoration by the
 * holder's current adapter position, so it stays correct after the holder is rebound.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/** A grid of decorations; a click hands the decoration to clickListener. */
public class DecorationAdapter extends RecyclerView.Adapter<DecorationAdapter.ViewHolder> {

    public interface DecorationClickListener {
        void onDecorationClick(View v, StickerAssets.Decoration decoration, int position);
    }

    public DecorationClickListener clickListener;
    private final Context context;
    /**
     * Read by index on bind and on click. The list is stored as given, so changes to it need a
     * matching notify call.
     */
    private final List<StickerAssets.Decoration> decorations;

    public DecorationAdapter(Context context, List<StickerAssets.Decoration> decorations) {
        this.context = context;
        this.decorations = decorations;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // 72 dp in pixels, for example 144 at density 2.0, used as the cell height. The padding is
        // an eighth of that on each side, 18 px in this example.
        int size = (int) (72 * context.getResources().getDisplayMetrics().density);
        ImageView image = new ImageView(context);
        // Full width of the parent, so in a grid each cell takes its column's width.
        image.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size));
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        image.setPadding(size / 8, size / 8, size / 8, size / 8);
        return new ViewHolder(image);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        ((ImageView) holder.itemView).setImageResource(decorations.get(position).getDrawableId());
    }

    @Override
    public int getItemCount() {
        return decorations.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(v -> {
                int position = getAdapterPosition();
                // The position is NO_POSITION while the item is being removed or the data is
                // changing. Such clicks, and clicks made before a listener is set, are dropped.
                if (clickListener != null && position != RecyclerView.NO_POSITION) {
                    clickListener.onDecorationClick(v, decorations.get(position), position);
                }
            });
        }
    }
}
