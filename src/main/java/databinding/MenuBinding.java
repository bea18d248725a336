// Written by hand in the shape of the view binding generator's output for
// res/layout/menu.xml (the generator is not part of this build). Field names are the
// layout's view ids.
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.velvilor.scifi.wallpaper.R;

/**
 * Holds the menu layout's views, found once by bind, so callers use the public fields instead of
 * repeated findViewById calls. The constructor is private, so instances come only from inflate or
 * bind.
 */
public final class MenuBinding {
    /**
     * The layout's top view. bind casts whatever view it is given to LinearLayout, so binding a
     * tree whose root is another type fails with ClassCastException.
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView btnBack;

    @NonNull
    public final TextView btnFeedback;

    @NonNull
    public final TextView btnHistory;

    @NonNull
    public final TextView btnRate;

    @NonNull
    public final LinearLayout layoutTop;

    @NonNull
    public final TextView tvMode320;

    @NonNull
    public final TextView tvMode500;

    @NonNull
    public final TextView tvMode640;

    @NonNull
    public final TextView tvMode800;

    @NonNull
    public final TextView tvRecommend;

    @NonNull
    public final TextView tvVersion;

    /**
     * Only stores the views; bind has already checked that none of them is null.
     */
    private MenuBinding(@NonNull LinearLayout rootView,
            @NonNull TextView btnBack,
            @NonNull TextView btnFeedback,
            @NonNull TextView btnHistory,
            @NonNull TextView btnRate,
            @NonNull LinearLayout layoutTop,
            @NonNull TextView tvMode320,
            @NonNull TextView tvMode500,
            @NonNull TextView tvMode640,
            @NonNull TextView tvMode800,
            @NonNull TextView tvRecommend,
            @NonNull TextView tvVersion) {
        this.rootView = rootView;
        this.btnBack = btnBack;
        this.btnFeedback = btnFeedback;
        this.btnHistory = btnHistory;
        this.btnRate = btnRate;
        this.layoutTop = layoutTop;
        this.tvMode320 = tvMode320;
        this.tvMode500 = tvMode500;
        this.tvMode640 = tvMode640;
        this.tvMode800 = tvMode800;
        this.tvRecommend = tvRecommend;
        this.tvVersion = tvVersion;
    }

    /**
     * Returns the same view bind received: the one to pass to setContentView or to add to a
     * container.
     */
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates with no parent and attaches nothing, so the root's layout_ attributes are not
     * resolved against any container.
     */
    @NonNull
    public static MenuBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static MenuBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent is passed only so it can build the root's layout params. attachToRoot stays
        // false and the view is added by hand only when attachToParent is true, so that case needs
        // a non-null parent.
        View root = inflater.inflate(R.layout.menu, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Looks the required views up in field order and stops at the first one that is missing. Each
     * miss breaks out of the labelled block, leaving id set to the id that was not found, for the
     * error below.
     */
    @NonNull
    public static MenuBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.btnBack;
            // findViewById's generic result is cast to the variable's type here, so a view with
            // this id but of another class throws ClassCastException rather than the missing-view
            // error.
            TextView btnBack = rootView.findViewById(id);
            if (btnBack == null) {
                break missingId;
            }

            id = R.id.btnFeedback;
            TextView btnFeedback = rootView.findViewById(id);
            if (btnFeedback == null) {
                break missingId;
            }

            id = R.id.btnHistory;
            TextView btnHistory = rootView.findViewById(id);
            if (btnHistory == null) {
                break missingId;
            }

            id = R.id.btnRate;
            TextView btnRate = rootView.findViewById(id);
            if (btnRate == null) {
                break missingId;
            }

            id = R.id.layoutTop;
            LinearLayout layoutTop = rootView.findViewById(id);
            if (layoutTop == null) {
                break missingId;
            }

            id = R.id.tvMode320;
            TextView tvMode320 = rootView.findViewById(id);
            if (tvMode320 == null) {
                break missingId;
            }

            id = R.id.tvMode500;
            TextView tvMode500 = rootView.findViewById(id);
            if (tvMode500 == null) {
                break missingId;
            }

            id = R.id.tvMode640;
            TextView tvMode640 = rootView.findViewById(id);
            if (tvMode640 == null) {
                break missingId;
            }

            id = R.id.tvMode800;
            TextView tvMode800 = rootView.findViewById(id);
            if (tvMode800 == null) {
                break missingId;
            }

            id = R.id.tvRecommend;
            TextView tvRecommend = rootView.findViewById(id);
            if (tvRecommend == null) {
                break missingId;
            }

            id = R.id.tvVersion;
            TextView tvVersion = rootView.findViewById(id);
            if (tvVersion == null) {
                break missingId;
            }

            // Reached only when all eleven lookups found a view.
            return new MenuBinding((LinearLayout) rootView, btnBack, btnFeedback, btnHistory,
                    btnRate, layoutTop, tvMode320, tvMode500, tvMode640, tvMode800, tvRecommend,
                    tvVersion);
        }
        // Turns the failing id into its full resource name. With btnBack and btnFeedback present
        // but btnHistory absent, the message names btnHistory's resource, and btnRate and the
        // later ids are never looked up.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
