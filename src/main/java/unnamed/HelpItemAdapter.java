/*
 * Feeds a RecyclerView from a list of help steps. The RecyclerView asks for one holder per visible
 * row and binds each to the step at that position. Each holder looks up its image and text views
 * once when it is built, so binding only sets their content.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fendaza.stickerstudio.R;
import com.fendaza.stickerstudio.models.HelpItem;

import java.util.ArrayList;

/**
 * Shows help steps, one row each: the step's picture beside its text.
 */
public class HelpItemAdapter extends RecyclerView.Adapter<HelpItemAdapter.HelpViewHolder> {

    /**
     * The adapter keeps the caller's list itself, so rows change only after the caller changes
     * that list and tells the adapter with a notify call.
     */
    public final ArrayList<HelpItem> helpItems;

    public HelpItemAdapter(ArrayList<HelpItem> helpItems) {
        this.helpItems = helpItems;
    }

    @Override
    public HelpViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The view is not attached here (false), because the RecyclerView adds each row view
        // itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_help, parent, false);
        return new HelpViewHolder(view);
    }

    @Override
    public void onBindViewHolder(HelpViewHolder holder, int position) {
        HelpItem item = helpItems.get(position);
        // The step's image value is passed to setImageResource, so it has to be a drawable
        // resource id.
        holder.helpImage.setImageResource(item.getHelpImage());
        holder.helpText.setText(item.getHelpText());
    }

    @Override
    public int getItemCount() {
        return helpItems.size();
    }

    public static class HelpViewHolder extends RecyclerView.ViewHolder {
        public final ImageView helpImage;
        public final TextView helpText;

        public HelpViewHolder(View itemView) {
            super(itemView);
            helpImage = itemView.findViewById(R.id.helpImage);
            helpText = itemView.findViewById(R.id.helpText);
        }
    }
}
