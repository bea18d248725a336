// Written by hand in the shape of the view binding generator's output for
// res/layout/more_app.xml (the generator is not part of this build). Field names are the
// layout's view ids.
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import com.velvilor.scifi.wallpaper.R;

/**
 * Holds the more-app layout's views, found once by bind; inflate and bind are the only ways to get
 * one.
 */
public final class MoreAppBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView btnBack;

    /**
     * The same object as the root: bind does not look it up by id but reuses rootView, so it is
     * present whenever bind succeeds.
     */
    @NonNull
    public final LinearLayout container;

    @NonNull
    public final ProgressBar loadingView;

    @NonNull
    public final RecyclerView recyclerView;

    @NonNull
    public final TextView tvTitle;

    private MoreAppBinding(@NonNull LinearLayout rootView,
            @NonNull TextView btnBack,
            @NonNull LinearLayout container,
            @NonNull ProgressBar loadingView,
            @NonNull RecyclerView recyclerView,
            @NonNull TextView tvTitle) {
        this.rootView = rootView;
        this.btnBack = btnBack;
        this.container = container;
        this.loadingView = loadingView;
        this.recyclerView = recyclerView;
        this.tvTitle = tvTitle;
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static MoreAppBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static MoreAppBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates against the parent only to get layout params. The view is added to the parent
        // only when attachToParent is true, and that case then needs a non-null parent.
        View root = inflater.inflate(R.layout.more_app, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Checks btnBack, loadingView, recyclerView and tvTitle in that order. The first null breaks
     * out of the labelled block with id still naming that view; a view of the wrong class throws
     * ClassCastException instead.
     */
    @NonNull
    public static MoreAppBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.btnBack;
            TextView btnBack = rootView.findViewById(id);
            if (btnBack == null) {
                break missingId;
            }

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

            id = R.id.tvTitle;
            TextView tvTitle = rootView.findViewById(id);
            if (tvTitle == null) {
                break missingId;
            }

            // Both this cast and the one below need the layout's root to be a LinearLayout.
            LinearLayout container = (LinearLayout) rootView;

            return new MoreAppBinding((LinearLayout) rootView, btnBack, container, loadingView,
                    recyclerView, tvTitle);
        }
        // Builds the error from the resource name of the first id not found. For example, a layout
        // without recyclerView gives a message naming that id, and tvTitle is never checked.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
