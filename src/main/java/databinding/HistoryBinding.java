// Written by hand in the shape of the view binding generator's output for
// res/layout/history.xml (the generator is not part of this build). Field names are the
// layout's view ids.
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import com.velvilor.scifi.wallpaper.R;

/**
 * Holds the views of one inflated history layout. Only bind builds one, so every field is
 * non-null.
 */
public final class HistoryBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView btnBack;

    @NonNull
    public final TextView btnDelete;

    /**
     * This is the root view itself rather than a child, so it and getRoot return the same object.
     */
    @NonNull
    public final LinearLayout container;

    @NonNull
    public final RecyclerView recyclerView;

    @NonNull
    public final TextView tvEmpty;

    @NonNull
    public final TextView tvTitle;

    private HistoryBinding(@NonNull LinearLayout rootView,
            @NonNull TextView btnBack,
            @NonNull TextView btnDelete,
            @NonNull LinearLayout container,
            @NonNull RecyclerView recyclerView,
            @NonNull TextView tvEmpty,
            @NonNull TextView tvTitle) {
        this.rootView = rootView;
        this.btnBack = btnBack;
        this.btnDelete = btnDelete;
        this.container = container;
        this.recyclerView = recyclerView;
        this.tvEmpty = tvEmpty;
        this.tvTitle = tvTitle;
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static HistoryBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent is given, so the root's own layout width and height are not applied at
        // inflation.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static HistoryBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Attach false makes inflate return the layout root, not the parent; the parent only lends
        // layout parameters.
        View root = inflater.inflate(R.layout.history, parent, false);
        if (attachToParent) {
            // Needs a non-null parent when attachToParent is true, or this throws
            // NullPointerException.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static HistoryBinding bind(@NonNull View rootView) {
        int id;
        // Each id is stored before its lookup, so a break leaves id on the first missing view. If
        // tvEmpty and tvTitle are both absent, only tvEmpty is named because it is checked first.
        missingId: {
            id = R.id.btnBack;
            TextView btnBack = rootView.findViewById(id);
            if (btnBack == null) {
                break missingId;
            }

            id = R.id.btnDelete;
            TextView btnDelete = rootView.findViewById(id);
            if (btnDelete == null) {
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

            id = R.id.tvTitle;
            TextView tvTitle = rootView.findViewById(id);
            if (tvTitle == null) {
                break missingId;
            }

            // container is taken from the root by cast, not by id. A root that is not a
            // LinearLayout throws ClassCastException here.
            LinearLayout container = (LinearLayout) rootView;

            return new HistoryBinding((LinearLayout) rootView, btnBack, btnDelete, container,
                    recyclerView, tvEmpty, tvTitle);
        }
        String missingId = rootView.getResources().getResourceName(id);
        // getResourceName gives the package-qualified name, so a missing btnDelete yields a
        // message ending in ":id/btnDelete".
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
