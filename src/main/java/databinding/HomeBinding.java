// Written by hand in the shape of the view binding generator's output for
// res/layout/home.xml (the generator is not part of this build). Field names are the
// layout's view ids.
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager2.widget.ViewPager2;
import com.velvilor.scifi.wallpaper.R;

/**
 * Holds the four buttons, four tab labels and pager of one inflated home layout under a
 * ConstraintLayout root. Only bind builds an instance, so all fields are non-null.
 */
public final class HomeBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final TextView btnFeedback;

    @NonNull
    public final TextView btnMenu;

    @NonNull
    public final TextView btnRate;

    @NonNull
    public final TextView btnSearch;

    @NonNull
    public final TextView tabBookmark;

    @NonNull
    public final TextView tabNew;

    @NonNull
    public final TextView tabStore;

    @NonNull
    public final TextView tabTrend;

    /**
     * This is the only child that is not a TextView; its type is checked only by the implicit cast
     * when bind assigns it.
     */
    @NonNull
    public final ViewPager2 viewPager;

    private HomeBinding(@NonNull ConstraintLayout rootView,
            @NonNull TextView btnFeedback,
            @NonNull TextView btnMenu,
            @NonNull TextView btnRate,
            @NonNull TextView btnSearch,
            @NonNull TextView tabBookmark,
            @NonNull TextView tabNew,
            @NonNull TextView tabStore,
            @NonNull TextView tabTrend,
            @NonNull ViewPager2 viewPager) {
        this.rootView = rootView;
        this.btnFeedback = btnFeedback;
        this.btnMenu = btnMenu;
        this.btnRate = btnRate;
        this.btnSearch = btnSearch;
        this.tabBookmark = tabBookmark;
        this.tabNew = tabNew;
        this.tabStore = tabStore;
        this.tabTrend = tabTrend;
        this.viewPager = viewPager;
    }

    @NonNull
    public ConstraintLayout getRoot() {
        // Returns the exact view given to bind, already cast to ConstraintLayout there.
        return rootView;
    }

    @NonNull
    public static HomeBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the root's own layout width and height attributes are not applied at
        // inflation.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static HomeBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Attach false makes the inflater return the layout root rather than the parent; the
        // parent, if any, only supplies layout parameters.
        View root = inflater.inflate(R.layout.home, parent, false);
        if (attachToParent) {
            // A null parent with attachToParent true throws NullPointerException here.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static HomeBinding bind(@NonNull View rootView) {
        int id;
        // Nine lookups run in a fixed order, each preceded by storing its id, and the first null
        // result breaks out. So if both btnRate and viewPager were missing, only btnRate would be
        // named.
        missingId: {
            id = R.id.btnFeedback;
            TextView btnFeedback = rootView.findViewById(id);
            if (btnFeedback == null) {
                break missingId;
            }

            id = R.id.btnMenu;
            TextView btnMenu = rootView.findViewById(id);
            if (btnMenu == null) {
                break missingId;
            }

            id = R.id.btnRate;
            TextView btnRate = rootView.findViewById(id);
            if (btnRate == null) {
                break missingId;
            }

            id = R.id.btnSearch;
            TextView btnSearch = rootView.findViewById(id);
            if (btnSearch == null) {
                break missingId;
            }

            // The four tab labels are plain TextView children. A view with one of these ids that
            // is not a TextView throws ClassCastException on assignment rather than reaching the
            // missing-view error.
            id = R.id.tabBookmark;
            TextView tabBookmark = rootView.findViewById(id);
            if (tabBookmark == null) {
                break missingId;
            }

            id = R.id.tabNew;
            TextView tabNew = rootView.findViewById(id);
            if (tabNew == null) {
                break missingId;
            }

            id = R.id.tabStore;
            TextView tabStore = rootView.findViewById(id);
            if (tabStore == null) {
                break missingId;
            }

            id = R.id.tabTrend;
            TextView tabTrend = rootView.findViewById(id);
            if (tabTrend == null) {
                break missingId;
            }

            id = R.id.viewPager;
            ViewPager2 viewPager = rootView.findViewById(id);
            if (viewPager == null) {
                break missingId;
            }

            // The root is cast with no type check after all lookups succeed, so a root other than
            // a ConstraintLayout throws ClassCastException instead.
            return new HomeBinding((ConstraintLayout) rootView, btnFeedback, btnMenu, btnRate,
                    btnSearch, tabBookmark, tabNew, tabStore, tabTrend, viewPager);
        }
        // getResourceName returns the package-qualified form, for example ending in
        // ":id/tabTrend", and that is appended to the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
