/*
 * Holds typed references to the publish sheet's progress bar, disable button and its two nested
 * sections. The private and public sections are bound to their own binding types, so their
 * children are reached through privateLayout and publicLayout. Instances come from inflate, which
 * never attaches during inflation and adds the root itself when asked, or from bind on an existing
 * view, which casts the root to LinearLayout.
 */
package app.core;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import app.lanvabex.com.R;
import androidx.viewbinding.ViewBinding;

/**
 * View binding of layout/layout_publish_sheet.xml: the public link sheet
 */
public final class PublishSheetBinding implements ViewBinding {
    @NonNull
    private final android.widget.LinearLayout rootView;

    @NonNull
    public final ProgressBar progress;

    @NonNull
    public final Button disableButton;

    @NonNull
    public final LayoutPublishPrivateBinding privateLayout;

    @NonNull
    public final LayoutPublishPublicBinding publicLayout;

    /**
     * All lookups happen here, once; each nested bind gets the root view of the included layout
     * found by its id.
     */
    private PublishSheetBinding(@NonNull android.widget.LinearLayout rootView) {
        this.rootView = rootView;
        this.progress = rootView.findViewById(R.id.progress);
        this.disableButton = rootView.findViewById(R.id.disable_button);
        this.privateLayout = LayoutPublishPrivateBinding.bind(rootView.findViewById(R.id.private_layout));
        this.publicLayout = LayoutPublishPublicBinding.bind(rootView.findViewById(R.id.public_layout));
    }

    @Override
    @NonNull
    public android.widget.LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static PublishSheetBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static PublishSheetBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.layout_publish_sheet, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static PublishSheetBinding bind(@NonNull View rootView) {
        return new PublishSheetBinding((android.widget.LinearLayout) rootView);
    }
}
