// Written by hand in the shape of the view binding generator's output for
// res/layout/detail_list_image_height.xml (the generator is not part of this build). Field names are the
// layout's view ids.
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;
import com.velvilor.scifi.wallpaper.R;

/**
 * Holds the ten child views of one inflated detail_list_image_height layout under a
 * ConstraintLayout root. Instances exist only through bind, so every public field is non-null.
 */
public final class DetailListImageHeightBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final TextView btnBack;

    @NonNull
    public final ImageView btnFavorite;

    @NonNull
    public final TextView btnHistory;

    @NonNull
    public final TextView btnSimilar;

    /**
     * layoutTop is a real descendant found by id, not the root itself.
     */
    @NonNull
    public final LinearLayout layoutTop;

    @NonNull
    public final ProgressBar loadingView;

    @NonNull
    public final RecyclerView rvActions;

    @NonNull
    public final TextView tvDonate;

    @NonNull
    public final TextView tvPageIndicator;

    @NonNull
    public final ViewPager2 viewPager;

    private DetailListImageHeightBinding(@NonNull ConstraintLayout rootView,
            @NonNull TextView btnBack,
            @NonNull ImageView btnFavorite,
            @NonNull TextView btnHistory,
            @NonNull TextView btnSimilar,
            @NonNull LinearLayout layoutTop,
            @NonNull ProgressBar loadingView,
            @NonNull RecyclerView rvActions,
            @NonNull TextView tvDonate,
            @NonNull TextView tvPageIndicator,
            @NonNull ViewPager2 viewPager) {
        this.rootView = rootView;
        this.btnBack = btnBack;
        this.btnFavorite = btnFavorite;
        this.btnHistory = btnHistory;
        this.btnSimilar = btnSimilar;
        this.layoutTop = layoutTop;
        this.loadingView = loadingView;
        this.rvActions = rvActions;
        this.tvDonate = tvDonate;
        this.tvPageIndicator = tvPageIndicator;
        this.viewPager = viewPager;
    }

    @NonNull
    public ConstraintLayout getRoot() {
        // Returns the exact view given to bind, already cast to ConstraintLayout there.
        return rootView;
    }

    @NonNull
    public static DetailListImageHeightBinding inflate(@NonNull LayoutInflater inflater) {
        // For callers with no parent. The root's own layout width and height are not applied until
        // it is added to a container.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DetailListImageHeightBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating with attach false keeps the returned view the layout root even when a parent
        // is given; the parent still supplies layout parameters.
        View root = inflater.inflate(R.layout.detail_list_image_height, parent, false);
        if (attachToParent) {
            // With attachToParent true, parent must be non-null or this throws
            // NullPointerException.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DetailListImageHeightBinding bind(@NonNull View rootView) {
        int id;
        // Ten lookups run in a fixed order, each storing its id first. The first null one breaks
        // out with id still naming it, so only that view is reported even if later ones are
        // missing too.
        missingId: {
            id = R.id.btnBack;
            TextView btnBack = rootView.findViewById(id);
            if (btnBack == null) {
                break missingId;
            }

            id = R.id.btnFavorite;
            ImageView btnFavorite = rootView.findViewById(id);
            if (btnFavorite == null) {
                break missingId;
            }

            id = R.id.btnHistory;
            TextView btnHistory = rootView.findViewById(id);
            if (btnHistory == null) {
                break missingId;
            }

            id = R.id.btnSimilar;
            TextView btnSimilar = rootView.findViewById(id);
            if (btnSimilar == null) {
                break missingId;
            }

            id = R.id.layoutTop;
            LinearLayout layoutTop = rootView.findViewById(id);
            if (layoutTop == null) {
                break missingId;
            }

            id = R.id.loadingView;
            ProgressBar loadingView = rootView.findViewById(id);
            if (loadingView == null) {
                break missingId;
            }

            id = R.id.rvActions;
            RecyclerView rvActions = rootView.findViewById(id);
            if (rvActions == null) {
                break missingId;
            }

            id = R.id.tvDonate;
            TextView tvDonate = rootView.findViewById(id);
            if (tvDonate == null) {
                break missingId;
            }

            id = R.id.tvPageIndicator;
            TextView tvPageIndicator = rootView.findViewById(id);
            if (tvPageIndicator == null) {
                break missingId;
            }

            id = R.id.viewPager;
            // If a view with this id is not a ViewPager2, the assignment throws ClassCastException
            // rather than breaking to the missing-view error.
            ViewPager2 viewPager = rootView.findViewById(id);
            if (viewPager == null) {
                break missingId;
            }

            // The root is cast with no type check after all lookups succeed, so a root of another
            // type throws ClassCastException instead of the missing-view error.
            return new DetailListImageHeightBinding((ConstraintLayout) rootView, btnBack,
                    btnFavorite, btnHistory, btnSimilar, layoutTop, loadingView, rvActions, tvDonate,
                    tvPageIndicator, viewPager);
        }
        // getResourceName gives the package-qualified form, such as a name ending in
        // ":id/viewPager", which is appended to the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
