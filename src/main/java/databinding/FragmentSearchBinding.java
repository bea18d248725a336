// Written by hand in the shape of the view binding generator's output for
// res/layout/fragment_search.xml (the generator is not part of this build). Field names are the
// layout's view ids.
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import com.velvilor.scifi.wallpaper.R;

/**
 * Holds the views of one inflated fragment_search layout. Instances come only from bind, so all
 * fields are non-null.
 */
public final class FragmentSearchBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView btnBack;

    @NonNull
    public final EditText editSearch;

    /**
     * This is the root view itself, not a separate child, so it is the same object getRoot
     * returns.
     */
    @NonNull
    public final LinearLayout layoutContainer;

    @NonNull
    public final ProgressBar loadingView;

    @NonNull
    public final RecyclerView recyclerView;

    private FragmentSearchBinding(@NonNull LinearLayout rootView,
            @NonNull TextView btnBack,
            @NonNull EditText editSearch,
            @NonNull LinearLayout layoutContainer,
            @NonNull ProgressBar loadingView,
            @NonNull RecyclerView recyclerView) {
        this.rootView = rootView;
        this.btnBack = btnBack;
        this.editSearch = editSearch;
        this.layoutContainer = layoutContainer;
        this.loadingView = loadingView;
        this.recyclerView = recyclerView;
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentSearchBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent means the root's own layout width and height attributes are not applied at
        // inflation.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentSearchBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Attach false makes the inflater return the layout root instead of the parent, so bind
        // always receives the root.
        View root = inflater.inflate(R.layout.fragment_search, parent, false);
        if (attachToParent) {
            // parent must be non-null whenever attachToParent is true, or this throws
            // NullPointerException.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentSearchBinding bind(@NonNull View rootView) {
        int id;
        // id is set before each lookup, and the first null result breaks out with id naming that
        // view. So of btnBack, editSearch, loadingView and recyclerView, only the first missing
        // one is reported.
        missingId: {
            id = R.id.btnBack;
            TextView btnBack = rootView.findViewById(id);
            if (btnBack == null) {
                break missingId;
            }

            id = R.id.editSearch;
            // If a view with this id is not an EditText, this assignment throws ClassCastException
            // instead of breaking.
            EditText editSearch = rootView.findViewById(id);
            if (editSearch == null) {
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

            // layoutContainer is not looked up: the root is cast instead. A root that is not a
            // LinearLayout throws ClassCastException, and the same object fills both the root and
            // layoutContainer slots.
            LinearLayout layoutContainer = (LinearLayout) rootView;

            return new FragmentSearchBinding((LinearLayout) rootView, btnBack, editSearch,
                    layoutContainer, loadingView, recyclerView);
        }
        // getResourceName gives the package-qualified name, so a missing editSearch yields a
        // message ending in ":id/editSearch".
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
