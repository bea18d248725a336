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

import model.ImageItem;
import utils.AppUtils;

/**
 * The 3-column image grid of the New and Trend tabs and of an album page.
 */
public class NewAdapter extends RecyclerView.Adapter<NewAdapter.ViewHolder> {

    /** Click on one image of the grid. */
    public interface ItemClickListener {
        void onItemClick(ImageItem item);
    }

    /** Items on screen. */
    private List<ImageItem> items = new ArrayList<>();

    /** Size suffix applied to every image link. */
    private String fullUrl;

    /** Current click listener. */
    private ItemClickListener listener;

    public void setFullUrl(String fullUrl) {
        this.fullUrl = fullUrl;
        notifyDataSetChanged();
    }

    public void setItems(List<ImageItem> items) {
        this.items = (items == null) ? new ArrayList<>() : new ArrayList<>(items);
        notifyDataSetChanged();
    }

    public List<ImageItem> getItems() {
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
        ImageItem item = items.get(position);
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
