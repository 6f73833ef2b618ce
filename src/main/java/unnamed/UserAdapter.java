/*
 * Shows one row per tray entry from the list the caller passed in. The list is kept by reference,
 * so the caller's later changes appear after a notify call. Rows are inflated through data binding
 * and filled from each tray's user.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.fendaza.stickerstudio.R;

import java.util.ArrayList;

/**
 * The stories tray: one round picture and user name per account with stories.
 */
public class UserAdapter extends RecyclerView.Adapter<UserAdapter.UserHolder> {

    public final Context context;
    public final ArrayList<UsersResponse.Tray> trays;
    public final StoryItemListener listener;

    public UserAdapter(Context context, ArrayList<UsersResponse.Tray> trays, StoryItemListener listener) {
        this.context = context;
        this.trays = trays;
        this.listener = listener;
    }

    @NonNull
    @Override
    public UserHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToParent is false because RecyclerView attaches the row itself.
        ItemInstaStoryUserListBinding binding = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.item_insta_story_user_list, parent, false);
        return new UserHolder(binding);
    }

    @Override
    public void onBindViewHolder(@NonNull UserHolder holder, int position) {
        UsersResponse.User user = trays.get(position).getUser();
        holder.binding.realName.setText(user.getUsername());
        // Glide loads the picture off the main thread and crops it to a circle. When a recycled
        // row is bound again, the new request replaces the earlier one for that view.
        Glide.with(context).load(user.getProfile_pic_url()).circleCrop().into(holder.binding.storyIcon);
    }

    @Override
    public int getItemCount() {
        // A null list, such as a reply without a tray yields, counts as empty instead of failing.
        return trays == null ? 0 : trays.size();
    }

    public static class UserHolder extends RecyclerView.ViewHolder {
        public final ItemInstaStoryUserListBinding binding;

        public UserHolder(ItemInstaStoryUserListBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }
}
