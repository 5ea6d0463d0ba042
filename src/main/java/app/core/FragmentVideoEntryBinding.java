/*
 * Binds the video entry layout: a camera preview, a flip button, a capture control with its icon,
 * a remaining-time label, and save and share Buttons. The views ending in 2 add a second time
 * label and ImageButton versions of save and share. bind looks each view up through require, which
 * throws a NullPointerException naming the first missing id, and casts the root to FrameLayout.
 * Every view is required, so all of them must exist in the layout. inflate builds the view tree
 * unattached and adds it to the parent only when asked.
 */
package app.core;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import app.lanvabex.com.R;
import com.otaliastudios.cameraview.CameraView;

/**
 * View binding of layout/fragment_video_entry.
 */
public final class FragmentVideoEntryBinding implements ViewBinding {

    @NonNull
    private final FrameLayout rootView;

    /**
     * A child container, distinct from rootView although both are FrameLayouts. getRoot returns
     * the outer one.
     */
    @NonNull
    public final FrameLayout mainContainer;

    /**
     * Typed as the cameraview library's CameraView, so the view with this id must be that class or
     * the assignment in bind throws ClassCastException.
     */
    @NonNull
    public final CameraView cameraView;

    @NonNull
    public final TextView timeLeftText2;

    @NonNull
    public final ImageButton flipButton;

    /**
     * A FrameLayout used as the capture control, not a Button. Its icon is the separate
     * captureVideoIcon field.
     */
    @NonNull
    public final FrameLayout captureVideoBtn2;

    @NonNull
    public final ImageView captureVideoIcon;

    @NonNull
    public final LinearLayout afterContainer;

    @NonNull
    public final ImageButton saveButton2;

    @NonNull
    public final ImageButton shareButton2;

    @NonNull
    public final TextView timeLeftText;

    @NonNull
    public final Button saveButton;

    @NonNull
    public final Button shareButton;

    private FragmentVideoEntryBinding(@NonNull FrameLayout rootView,
            @NonNull FrameLayout mainContainer,
            @NonNull CameraView cameraView,
            @NonNull TextView timeLeftText2,
            @NonNull ImageButton flipButton,
            @NonNull FrameLayout captureVideoBtn2,
            @NonNull ImageView captureVideoIcon,
            @NonNull LinearLayout afterContainer,
            @NonNull ImageButton saveButton2,
            @NonNull ImageButton shareButton2,
            @NonNull TextView timeLeftText,
            @NonNull Button saveButton,
            @NonNull Button shareButton) {
        this.rootView = rootView;
        this.mainContainer = mainContainer;
        this.cameraView = cameraView;
        this.timeLeftText2 = timeLeftText2;
        this.flipButton = flipButton;
        this.captureVideoBtn2 = captureVideoBtn2;
        this.captureVideoIcon = captureVideoIcon;
        this.afterContainer = afterContainer;
        this.saveButton2 = saveButton2;
        this.shareButton2 = shareButton2;
        this.timeLeftText = timeLeftText;
        this.saveButton = saveButton;
        this.shareButton = shareButton;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentVideoEntryBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentVideoEntryBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToParent true needs a non-null parent, because the root is added with addView
        // rather than by the inflater.
        View root = inflater.inflate(R.layout.fragment_video_entry, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentVideoEntryBinding bind(@NonNull View rootView) {
        // Lookups run in field order, so when several ids are absent, the error names the earliest
        // one, starting with mainContainer.
        FrameLayout mainContainer = require(rootView, R.id.mainContainer);
        CameraView cameraView = require(rootView, R.id.cameraView);
        TextView timeLeftText2 = require(rootView, R.id.timeLeftText2);
        ImageButton flipButton = require(rootView, R.id.flipButton);
        FrameLayout captureVideoBtn2 = require(rootView, R.id.captureVideoBtn2);
        ImageView captureVideoIcon = require(rootView, R.id.captureVideoIcon);
        LinearLayout afterContainer = require(rootView, R.id.afterContainer);
        ImageButton saveButton2 = require(rootView, R.id.saveButton2);
        ImageButton shareButton2 = require(rootView, R.id.shareButton2);
        TextView timeLeftText = require(rootView, R.id.timeLeftText);
        Button saveButton = require(rootView, R.id.saveButton);
        Button shareButton = require(rootView, R.id.shareButton);
        // The cast assumes the layout's outer view is a FrameLayout; another root type throws
        // ClassCastException.
        return new FragmentVideoEntryBinding((FrameLayout) rootView,
                mainContainer,
                cameraView,
                timeLeftText2,
                flipButton,
                captureVideoBtn2,
                captureVideoIcon,
                afterContainer,
                saveButton2,
                shareButton2,
                timeLeftText,
                saveButton,
                shareButton);
    }

    @NonNull
    private static <T extends View> T require(@NonNull View rootView, int id) {
        // The generic return lets each caller receive its own widget type. A wrong type surfaces
        // as a ClassCastException at the caller's assignment, not here.
        T view = rootView.findViewById(id);
        if (view == null) {
            throw new NullPointerException("Missing required view with ID: "
                    .concat(rootView.getResources().getResourceName(id)));
        }
        return view;
    }
}
