/*
 * Builds each item in code as a padded white TextView. On bind, it sets the sample text and a
 * Typeface loaded from the asset path at that position. The click handler is attached once per
 * holder and reports the font path at the holder's current position to clickListener. The host
 * sets clickListener after construction.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/** A row of font samples, each drawn in its own font; a click hands the asset path to clickListener. */
public class FontAdapter extends RecyclerView.Adapter<FontAdapter.ViewHolder> {

    public FontClickListener clickListener;
    private final Context context;
    private final List<String> fonts;

    public FontAdapter(Context context, List<String> fonts) {
        this.context = context;
        this.fonts = fonts;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView sample = new TextView(context);
        // 12 dp in pixels on all four sides, for example 36 at density 3.0.
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        sample.setPadding(padding, padding, padding, padding);
        sample.setTextSize(20);
        sample.setTextColor(Color.WHITE);
        return new ViewHolder(sample);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        TextView sample = (TextView) holder.itemView;
        sample.setText("Abc");
        // The list holds paths relative to the assets folder, which is what createFromAsset reads.
        sample.setTypeface(Typeface.createFromAsset(context.getAssets(), fonts.get(position)));
    }

    @Override
    public int getItemCount() {
        return fonts.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(v -> {
                int position = getAdapterPosition();
                // Taps during removal (NO_POSITION), or before a listener is set, are dropped.
                if (clickListener != null && position != RecyclerView.NO_POSITION) {
                    clickListener.onFontClick(v, fonts.get(position), position);
                }
            });
        }
    }
}
