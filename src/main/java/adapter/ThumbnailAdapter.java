/*
 * Shows a short list of action cells, each with a drawable icon and a title taken from ActionItem,
 * and reports taps to one listener. Unlike the image lists it loads nothing over the network.
 * Icons come from resource ids, and the whole list is replaced through submitItems.
 */
package adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.velvilor.scifi.wallpaper.R;

import java.util.ArrayList;
import java.util.List;

import model.ActionItem;

/**
 * The grid of the four action cells under the image pager (download, share, wallpaper, zoom).
 */
public class ThumbnailAdapter extends RecyclerView.Adapter<ThumbnailAdapter.ViewHolder> {

    /** Click on one action cell. */
    public interface ActionClickListener {
        void onActionClick(ActionItem item);
    }

    /** Action cells on screen. */
    private List<ActionItem> items = new ArrayList<>();

    /** Current click listener. */
    private ActionClickListener listener;

    public void submitItems(List<ActionItem> items) {
        // Copies the list, so the shown items change only through another call. A null list
        // becomes an empty one.
        this.items = (items == null) ? new ArrayList<>() : new ArrayList<>(items);
        notifyDataSetChanged();
    }

    public void setOnActionClickListener(ActionClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_action, parent, false);
        final ViewHolder holder = new ViewHolder(view);
        // The listener is read at tap time, so it may be set before or after the cells are
        // created.
        view.setOnClickListener(v -> {
            int position = holder.getBindingAdapterPosition();
            // Ignores taps on a holder with no adapter position, or past the end of a list that
            // has since shrunk.
            if (position == RecyclerView.NO_POSITION || position >= items.size()) {
                return;
            }
            if (listener != null) {
                listener.onActionClick(items.get(position));
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        ActionItem item = items.get(position);
        // Both views are used without a null check, so item_action must contain imgItem and
        // tvTitle.
        holder.imgItem.setImageResource(item.getIconRes());
        holder.tvTitle.setText(item.getTitle());
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        final ImageView imgItem;

        final TextView tvTitle;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            imgItem = itemView.findViewById(R.id.imgItem);
            tvTitle = itemView.findViewById(R.id.tvTitle);
        }
    }
}
