/*
 * Bottom sheet that shows the StickerAssets emoji list in a five-column grid built in code, with
 * no layout file. The inner adapter attaches its click handler once per holder, when the holder is
 * created. It looks up the emoji by the holder's current position at click time. The host sets
 * listener before showing the sheet. Every tap closes the sheet, even when no listener is set or
 * the position is stale.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.util.List;

/** Bottom sheet with a grid of emojis; a click hands the emoji to listener and closes the sheet. */
public class EmojiPickerFragment extends BottomSheetDialogFragment {

    public interface EmojiListener {
        void onEmojiClick(String emoji);
    }

    /**
     * May stay null; taps then only close the sheet. It is a plain field, so a recreated fragment
     * starts with null.
     */
    public EmojiListener listener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RecyclerView recyclerView = new RecyclerView(requireContext());
        recyclerView.setLayoutManager(new GridLayoutManager(requireContext(), 5));
        // A new adapter is made each time the view is created, over the list emojis() returns.
        recyclerView.setAdapter(new EmojiAdapter(StickerAssets.emojis()));
        return recyclerView;
    }

    public class EmojiAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final List<String> emojis;

        EmojiAdapter(List<String> emojis) {
            this.emojis = emojis;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            TextView emojiView = new TextView(parent.getContext());
            // 35 sp, the unit setTextSize(float) uses.
            emojiView.setTextSize(35);
            emojiView.setGravity(android.view.Gravity.CENTER);
            // Anonymous subclass, because RecyclerView.ViewHolder is abstract.
            RecyclerView.ViewHolder holder = new RecyclerView.ViewHolder(emojiView) {
            };
            emojiView.setOnClickListener(v -> {
                int position = holder.getAdapterPosition();
                if (listener != null && position != RecyclerView.NO_POSITION) {
                    listener.onEmojiClick(emojis.get(position));
                }
                // Called outside the check, so the sheet closes on every tap.
                dismiss();
            });
            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ((TextView) holder.itemView).setText(emojis.get(position));
        }

        @Override
        public int getItemCount() {
            return emojis.size();
        }
    }
}
