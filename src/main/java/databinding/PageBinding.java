// Written by hand in the shape of the view binding generator's output for
// res/layout/page.xml (the generator is not part of this build). Field names are the
// layout's view ids.
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import com.velvilor.scifi.wallpaper.R;

/**
 * Holds the page layout's three child views and its FrameLayout root, found once by bind.
 */
public final class PageBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final ProgressBar loadingView;

    @NonNull
    public final RecyclerView recyclerView;

    @NonNull
    public final TextView tvEmpty;

    private PageBinding(@NonNull FrameLayout rootView,
            @NonNull ProgressBar loadingView,
            @NonNull RecyclerView recyclerView,
            @NonNull TextView tvEmpty) {
        this.rootView = rootView;
        this.loadingView = loadingView;
        this.recyclerView = recyclerView;
        this.tvEmpty = tvEmpty;
    }

    /**
     * Returns the view that was passed to bind.
     */
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static PageBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static PageBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent is used only for layout params, and the view is added to it only when
        // attachToParent is true, so a null parent works only with false.
        View root = inflater.inflate(R.layout.page, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Looks up loadingView, recyclerView and tvEmpty in that order. The first miss leaves the
     * labelled block with id set to it, so the later ids are not checked.
     */
    @NonNull
    public static PageBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.loadingView;
            ProgressBar loadingView = rootView.findViewById(id);
            if (loadingView == null) {
                break missingId;
            }

            id = R.id.recyclerView;
            RecyclerView recyclerView = rootView.findViewById(id);
            if (recyclerView == null) {
                break missingId;
            }

            id = R.id.tvEmpty;
            TextView tvEmpty = rootView.findViewById(id);
            if (tvEmpty == null) {
                break missingId;
            }

            // Reached only when all three views were found; the cast throws ClassCastException if
            // the root is not a FrameLayout.
            return new PageBinding((FrameLayout) rootView, loadingView, recyclerView, tvEmpty);
        }
        // The message carries the resource name of the missing id rather than its number, so a
        // layout lacking tvEmpty yields that view's full name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
