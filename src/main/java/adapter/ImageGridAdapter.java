/*
 * Base RecyclerView adapter for the image lists. A subclass fixes the cell layout through the
 * constructor and supplies each item's link, and optionally a title. This class holds the item
 * list, the size suffix and the click listener. Binding builds the image address from linkOf and
 * the suffix and loads it with Glide. A click is matched to the item at the holder's position at
 * the moment of the tap.
 */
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

import utils.AppUtils;

/**
 * What the image lists share: the items, the size suffix applied to every image link, a click
 * listener, and one cell with the image (and a title where the layout has one).
 */
public abstract class ImageGridAdapter<T> extends RecyclerView.Adapter<ImageGridAdapter.ViewHolder> {

    /** Click on one item of the list. */
    public interface OnClick<T> {
        void onItemClick(T item);
    }

    /**
     * Layout resource inflated for every cell. It must contain R.id.imgItem, because binding uses
     * that view without a null check.
     */
    private final int layout;

    /** Items on screen. */
    private List<T> items = new ArrayList<>();

    /** Size suffix applied to every image link. */
    private String suffix;

    /** Current click listener. */
    OnClick<T> listener;

    ImageGridAdapter(int layout) {
        this.layout = layout;
    }

    abstract String linkOf(T item);

    /**
     * Default for image-only lists; a TextView given null shows empty text.
     */
    String titleOf(T item) {
        return null;
    }

    /**
     * Every bound cell is redrawn, so its image reloads with the new suffix.
     */
    void setSuffix(String suffix) {
        this.suffix = suffix;
        notifyDataSetChanged();
    }

    public void setItems(List<T> items) {
        // Copies the given list, so later changes to the caller's list do not reach the adapter. A
        // null list becomes an empty one.
        this.items = (items == null) ? new ArrayList<>() : new ArrayList<>(items);
        notifyDataSetChanged();
    }

    /**
     * Returns the adapter's own list, not a copy.
     */
    public List<T> getItems() {
        return items;
    }

    /**
     * Empties the list and drops the listener. A click that still arrives after this finds no item
     * and calls nothing.
     */
    public void release() {
        items.clear();
        listener = null;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
        final ViewHolder holder = new ViewHolder(view);
        // The listener field is read when the tap happens, so a listener set after cells exist
        // still receives their clicks.
        view.setOnClickListener(v -> {
            int position = holder.getBindingAdapterPosition();
            // NO_POSITION means the holder is not bound to an item. The size check covers a tap
            // that arrives after the list shrank.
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
        T item = items.get(position);
        // Loading into imgItem through Glide replaces any earlier request for that recycled view,
        // so a stale image does not land in a reused cell.
        Glide.with(holder.itemView)
                .load(AppUtils.getInstance().resizeLink(linkOf(item), suffix))
                .into(holder.imgItem);
        // findViewById returned null if the inflated layout has no tvTitle, so image-only layouts
        // skip the title.
        if (holder.tvTitle != null) {
            holder.tvTitle.setText(titleOf(item));
        }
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
