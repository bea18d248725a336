// Written by hand in the shape of the view binding generator's output for
// res/layout/activity_main.xml (the generator is not part of this build). Field names are the
// layout's view ids.
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentContainerView;
import com.velvilor.scifi.wallpaper.R;

public final class ActivityMainBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final FrameLayout adContainer;

    @NonNull
    public final FragmentContainerView navMainFragment;

    private ActivityMainBinding(@NonNull LinearLayout rootView,
            @NonNull FrameLayout adContainer,
            @NonNull FragmentContainerView navMainFragment) {
        this.rootView = rootView;
        this.adContainer = adContainer;
        this.navMainFragment = navMainFragment;
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
        // With a null parent the root's own layout width and height attributes are not applied
        // until the view is added to a container.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing false makes the inflater return the layout root instead of the parent. The
        // parent only supplies layout parameters, and attaching is done below.
        View root = inflater.inflate(R.layout.activity_main, parent, false);
        if (attachToParent) {
            // A null parent with attachToParent true throws NullPointerException here.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityMainBinding bind(@NonNull View rootView) {
        int id;
        // id always holds the last id looked up, so a break reports exactly the first view found
        // missing, in the order adContainer then nav_main_fragment.
        missingId: {
            id = R.id.adContainer;
            FrameLayout adContainer = rootView.findViewById(id);
            if (adContainer == null) {
                break missingId;
            }

            id = R.id.nav_main_fragment;
            FragmentContainerView navMainFragment = rootView.findViewById(id);
            if (navMainFragment == null) {
                break missingId;
            }

            // The root is cast with no type check, so a root that is not a LinearLayout throws
            // ClassCastException after both lookups succeed.
            return new ActivityMainBinding((LinearLayout) rootView, adContainer, navMainFragment);
        }
        String missingId = rootView.getResources().getResourceName(id);
        // getResourceName gives the package-qualified name, so a missing ad frame yields a message
        // ending in ":id/adContainer".
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
