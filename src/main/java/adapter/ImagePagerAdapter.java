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
 * The pages of the image pager (ViewPager2): one full-screen image per page.
 */
public class ImagePagerAdapter extends RecyclerView.Adapter<ImagePagerAdapter.ViewHolder> {

    /** Items of the pager. */
    private List<ImageItem> items = new ArrayList<>();

    /** Size suffix applied to every image link. */
    private String thumbUrl;

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
        notifyDataSetChanged();
    }

    public void submitItems(List<ImageItem> items) {
        this.items = (items == null) ? new ArrayList<>() : new ArrayList<>(items);
        notifyDataSetChanged();
    }

    public List<ImageItem> getItems() {
        return items;
    }

    public void release() {
        items.clear();
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_pager_image, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        ImageItem item = items.get(position);
        Glide.with(holder.itemView)
                .load(AppUtils.getInstance().resizeLink(item.getLink(), thumbUrl))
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
