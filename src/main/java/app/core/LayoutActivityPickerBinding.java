/*
 * View binding for the activity picker layout, whose root must be a LinearLayout: inflate builds
 * the view, and bind wraps it, exposing only the root. inflate never lets the inflater attach the
 * view. When attachToParent is true it adds the view to parent itself, so parent must then be
 * non-null.
 */
package app.core;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import app.lanvabex.com.R;

/**
 * View binding of layout/layout_activity_picker.
 */
public final class LayoutActivityPickerBinding implements ViewBinding {

    @NonNull
    private final LinearLayout rootView;

    private LayoutActivityPickerBinding(@NonNull LinearLayout rootView) {
        this.rootView = rootView;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static LayoutActivityPickerBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LayoutActivityPickerBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.layout_activity_picker, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LayoutActivityPickerBinding bind(@NonNull View rootView) {
        // The cast throws ClassCastException if the view is not a LinearLayout.
        return new LayoutActivityPickerBinding((LinearLayout) rootView);
    }
}
