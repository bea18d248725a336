package adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.velvilor.scifi.wallpaper.R;

import java.util.ArrayList;
import java.util.List;

import favorite.FavoriteItem;
import utils.AppUtils;

/**
 * The grid of the bookmarked images (Bookmark tab).
 */
public class BookmarkAdapter extends RecyclerView.Adapter<BookmarkAdapter.ViewHolder> {

    /** Click on one image of the grid. */
    public interface ItemClickListener {
        void onItemClick(FavoriteItem item);
    }

    /** Items on screen. */
    private List<FavoriteItem> items = new ArrayList<>();

    /** Size suffix applied to every image link. */
    private String fullUrl;

    /** Current click listener. */
    private ItemClickListener listener;

    public void setFullUrl(String fullUrl) {
        this.fullUrl = fullUrl;
        notifyDataSetChanged();
    }

    public void setItems(List<FavoriteItem> items) {
        this.items = (items == null) ? new ArrayList<>() : new ArrayList<>(items);
        notifyDataSetChanged();
    }

    public List<FavoriteItem> getItems() {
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
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_image, parent, false);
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
        FavoriteItem item = items.get(position);
        Glide.with(holder.itemView)
                .load(AppUtils.getInstance().resizeLink(item.getLink(), fullUrl))
                .into(holder.imgItem);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        final ImageView imgItem;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            imgItem = itemView.findViewById(R.id.imgItem);
        }
    }
}
