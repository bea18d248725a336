// Written by hand in the shape of the view binding generator's output for
// res/layout/fragment_zoom_image.xml (the generator is not part of this build). Field names are the
// layout's view ids.
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.velvilor.scifi.wallpaper.R;

/**
 * Holds the close button, image and zoom frame of one inflated fragment_zoom_image layout. Only
 * bind builds one, so no field is null.
 */
public final class FragmentZoomImageBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final TextView btnClose;

    @NonNull
    public final ImageView imageView;

    /**
     * This is the same object as the root view; only zoomLayout is a separate frame found by id.
     */
    @NonNull
    public final FrameLayout layoutContainer;

    @NonNull
    public final FrameLayout zoomLayout;

    private FragmentZoomImageBinding(@NonNull FrameLayout rootView,
            @NonNull TextView btnClose,
            @NonNull ImageView imageView,
            @NonNull FrameLayout layoutContainer,
            @NonNull FrameLayout zoomLayout) {
        this.rootView = rootView;
        this.btnClose = btnClose;
        this.imageView = imageView;
        this.layoutContainer = layoutContainer;
        this.zoomLayout = zoomLayout;
    }

    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentZoomImageBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the root's own layout width and height attributes are not applied at
        // inflation.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentZoomImageBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Attach false keeps the returned view the layout root. The manual addView below needs a
        // non-null parent when attachToParent is true.
        View root = inflater.inflate(R.layout.fragment_zoom_image, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentZoomImageBinding bind(@NonNull View rootView) {
        int id;
        // Lookups run in the order btnClose, imageView, zoomLayout. id always holds the current
        // one, so a break reports the first missing view.
        missingId: {
            id = R.id.btnClose;
            TextView btnClose = rootView.findViewById(id);
            if (btnClose == null) {
                break missingId;
            }

            id = R.id.imageView;
            ImageView imageView = rootView.findViewById(id);
            if (imageView == null) {
                break missingId;
            }

            id = R.id.zoomLayout;
            FrameLayout zoomLayout = rootView.findViewById(id);
            if (zoomLayout == null) {
                break missingId;
            }

            // The root is cast with no type check, so a root that is not a FrameLayout throws
            // ClassCastException. The same object is passed as both root and layoutContainer.
            FrameLayout layoutContainer = (FrameLayout) rootView;

            return new FragmentZoomImageBinding((FrameLayout) rootView, btnClose, imageView,
                    layoutContainer, zoomLayout);
        }
        String missingId = rootView.getResources().getResourceName(id);
        // The message ends with the package-qualified name, for example ":id/zoomLayout" when that
        // frame is absent.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
