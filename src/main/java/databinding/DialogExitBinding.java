// Written by hand in the shape of the view binding generator's output for
// res/layout/dialog_exit.xml (the generator is not part of this build). Field names are the
// layout's view ids.
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.velvilor.scifi.wallpaper.R;

/**
 * Holds the two buttons and two text views of one inflated dialog_exit layout. The private
 * constructor leaves bind as the only way in, so no field is ever null.
 */
public final class DialogExitBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final Button btnNo;

    @NonNull
    public final Button btnYes;

    @NonNull
    public final TextView tvNote;

    @NonNull
    public final TextView tvRateUs;

    private DialogExitBinding(@NonNull LinearLayout rootView,
            @NonNull Button btnNo,
            @NonNull Button btnYes,
            @NonNull TextView tvNote,
            @NonNull TextView tvRateUs) {
        this.rootView = rootView;
        this.btnNo = btnNo;
        this.btnYes = btnYes;
        this.tvNote = tvNote;
        this.tvRateUs = tvRateUs;
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DialogExitBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent is given, so the root's own layout width and height attributes are not applied
        // until it is placed in a container.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogExitBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Attach false makes inflate return the layout root rather than the parent. Attaching is
        // then done below, so bind always gets the root.
        View root = inflater.inflate(R.layout.dialog_exit, parent, false);
        if (attachToParent) {
            // Requires a non-null parent when attachToParent is true; otherwise this throws
            // NullPointerException.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DialogExitBinding bind(@NonNull View rootView) {
        int id;
        // id is set before every lookup, so breaking out leaves it naming the first missing view,
        // in the order btnNo, btnYes, tvNote, tvRateUs.
        missingId: {
            id = R.id.btnNo;
            Button btnNo = rootView.findViewById(id);
            if (btnNo == null) {
                break missingId;
            }

            id = R.id.btnYes;
            Button btnYes = rootView.findViewById(id);
            if (btnYes == null) {
                break missingId;
            }

            id = R.id.tvNote;
            TextView tvNote = rootView.findViewById(id);
            if (tvNote == null) {
                break missingId;
            }

            id = R.id.tvRateUs;
            TextView tvRateUs = rootView.findViewById(id);
            if (tvRateUs == null) {
                break missingId;
            }

            // The cast has no type check, so a root other than a LinearLayout throws
            // ClassCastException.
            return new DialogExitBinding((LinearLayout) rootView, btnNo, btnYes, tvNote, tvRateUs);
        }
        String missingId = rootView.getResources().getResourceName(id);
        // The message carries the package-qualified resource name, for instance ending in
        // ":id/tvRateUs" when that view is absent.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
