/*
 * Holds typed references to the print dialog layout's root, web view and progress views. Callers
 * get an instance either from inflate, which always inflates without attaching and adds the root
 * to the parent itself when asked, or from bind on a view that is already inflated. bind looks up
 * each child by id and casts it, and casts the root to FrameLayout, so the layout must keep these
 * ids and view types.
 */
package app.core;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import app.lanvabex.com.R;

/**
 * View binding of layout/print_dialog.xml: the print preview and its progress bar
 */
public final class PrintDialogBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final WebView webView;

    @NonNull
    public final LinearLayout progressContainer;

    @NonNull
    public final ProgressBar progressBar;

    private PrintDialogBinding(@NonNull FrameLayout rootView, @NonNull WebView webView,
            @NonNull LinearLayout progressContainer, @NonNull ProgressBar progressBar) {
        this.rootView = rootView;
        this.webView = webView;
        this.progressContainer = progressContainer;
        this.progressBar = progressBar;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static PrintDialogBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the inflated root gets no layout params from a parent.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static PrintDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing false makes inflate return the layout's own root rather than the parent, which
        // bind needs as its FrameLayout.
        View root = inflater.inflate(R.layout.print_dialog, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static PrintDialogBinding bind(@NonNull View rootView) {
        return new PrintDialogBinding((FrameLayout) rootView,
                (WebView) rootView.findViewById(R.id.web_view),
                (LinearLayout) rootView.findViewById(R.id.progress_container),
                (ProgressBar) rootView.findViewById(R.id.progress_bar));
    }
}
