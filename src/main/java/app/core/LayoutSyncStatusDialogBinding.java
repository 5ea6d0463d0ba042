/*
 * Gives typed access to the sync dialog's progress spinner and status text. Inflation and binding
 * go through DataBindingUtil, which creates LayoutSyncStatusDialogBindingImpl for this layout. The
 * views come from that constructor, and callers change the status text directly, since no
 * expression drives it.
 */
package app.core;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import app.lanvabex.com.R;

/**
 * Data binding of layout/layout_sync_status_dialog.xml: a spinner beside the sync status text. The layout declares no variables.
 */
public abstract class LayoutSyncStatusDialogBinding extends ViewDataBinding {
    @NonNull
    public final ProgressBar syncProgress;

    @NonNull
    public final TextView syncStatusText;

    protected LayoutSyncStatusDialogBinding(Object bindingComponent, View root, int localFieldCount, ProgressBar syncProgress, TextView syncStatusText) {
        super(bindingComponent, root, localFieldCount);
        this.syncProgress = syncProgress;
        this.syncStatusText = syncStatusText;
    }

    @NonNull
    public static LayoutSyncStatusDialogBinding inflate(@NonNull LayoutInflater inflater) {
        // This form inflates without a parent, so the root gets no layout params from one and is
        // not attached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LayoutSyncStatusDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return DataBindingUtil.inflate(inflater, R.layout.layout_sync_status_dialog, root, attachToRoot);
    }

    @NonNull
    public static LayoutSyncStatusDialogBinding bind(@NonNull View view) {
        return DataBindingUtil.bind(view);
    }
}
