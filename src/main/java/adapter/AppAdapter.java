package adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.velvilor.scifi.wallpaper.R;

import java.util.ArrayList;
import java.util.List;

import entity.AppItem;

/**
 * The more-apps list: icon and name of each app.
 */
public class AppAdapter extends RecyclerView.Adapter<AppAdapter.ViewHolder> {

    /** Click on one app of the list. */
    public interface ItemClickListener {
        void onItemClick(AppItem item);
    }

    /** Items on screen. */
    private List<AppItem> items = new ArrayList<>();

    /** Current click listener. */
    private ItemClickListener listener;

    public void setItems(List<AppItem> items) {
        this.items = (items == null) ? new ArrayList<>() : new ArrayList<>(items);
        notifyDataSetChanged();
    }

    public List<AppItem> getItems() {
        return items;
    }

    public void setOnItemClickListener(ItemClickListener listener) {
        this.listener = listener;
    }

    public void release() {
        items.clear();
        listener = null;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_album, parent, false);
        final ViewHolder holder = new ViewHolder(view);
        view.setOnClickListener(v -> {
            int position = holder.getBindingAdapterPosition();
            if (position == RecyclerView.NO_POSITION || position >= items.size()) {
                return;
            }
            if (listener != null) {
                listener.onItemClick(items.get(position));
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        AppItem item = items.get(position);
        Glide.with(holder.itemView)
                .load(item.getLinkImage())
                .into(holder.imgItem);
        holder.tvTitle.setText(item.getTitleApp());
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
