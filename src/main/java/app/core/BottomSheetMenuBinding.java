/*
 * Gives typed access to the views of the bottom_sheet_menu layout. inflate builds the layout and
 * hands it to bind, which looks up each required view by id and throws if any is missing. As a
 * result, a binding only ever exists with all of its fields set.
 */
package app.core;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import app.lanvabex.com.R;

/**
 * View binding of layout/bottom_sheet_menu.
 */
public final class BottomSheetMenuBinding implements ViewBinding {

    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ImageView iconImage;

    @NonNull
    public final TextView titleText;

    @NonNull
    public final TextView descriptionText;

    private BottomSheetMenuBinding(@NonNull LinearLayout rootView, @NonNull ImageView iconImage,
            @NonNull TextView titleText, @NonNull TextView descriptionText) {
        this.rootView = rootView;
        this.iconImage = iconImage;
        this.titleText = titleText;
        this.descriptionText = descriptionText;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static BottomSheetMenuBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static BottomSheetMenuBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The layout is always inflated without attaching, then added by hand when asked, so both
        // cases go through the same bind path.
        View root = inflater.inflate(R.layout.bottom_sheet_menu, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static BottomSheetMenuBinding bind(@NonNull View rootView) {
        // id is reassigned before each lookup so the thrown error names the first view that was
        // missing.
        int id = R.id.icon_image;
        ImageView iconImage = rootView.findViewById(id);
        if (iconImage != null) {
            id = R.id.title_text;
            TextView titleText = rootView.findViewById(id);
            if (titleText != null) {
                id = R.id.description_text;
                TextView descriptionText = rootView.findViewById(id);
                if (descriptionText != null) {
                    // The cast requires the layout's root to be a LinearLayout.
                    return new BottomSheetMenuBinding((LinearLayout) rootView, iconImage, titleText,
                            descriptionText);
                }
            }
        }
        // Reached when any lookup returns null. id still holds that lookup's id, so a missing
        // title_text, for example, yields its resource name.
        throw new NullPointerException("Missing required view with ID: "
                .concat(rootView.getResources().getResourceName(id)));
    }
}
