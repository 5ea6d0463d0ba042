/*
 * Holds direct references to the media upload dialog's list, empty-state text and three add
 * buttons, looked up once from an inflated LinearLayout root. Callers either inflate the layout
 * through inflate or wrap a view they already have through bind. Both paths end in the private
 * constructor, which resolves every child by id.
 */
package app.core;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import app.lanvabex.com.R;
import androidx.viewbinding.ViewBinding;

/**
 * View binding of layout/dialog_media_upload.xml: an entry's attachments with the buttons that add more
 */
public final class DialogMediaUploadBinding implements ViewBinding {
    @NonNull
    private final android.widget.LinearLayout rootView;

    @NonNull
    public final TextView emptyText;

    @NonNull
    public final RecyclerView mediaList;

    @NonNull
    public final Button addImageButton;

    @NonNull
    public final Button addAudioButton;

    @NonNull
    public final Button addVideoButton;

    private DialogMediaUploadBinding(@NonNull android.widget.LinearLayout rootView) {
        this.rootView = rootView;
        this.emptyText = rootView.findViewById(R.id.empty_text);
        this.mediaList = rootView.findViewById(R.id.media_list);
        this.addImageButton = rootView.findViewById(R.id.add_image_button);
        this.addAudioButton = rootView.findViewById(R.id.add_audio_button);
        this.addVideoButton = rootView.findViewById(R.id.add_video_button);
    }

    @Override
    @NonNull
    public android.widget.LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DialogMediaUploadBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogMediaUploadBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The layout is always inflated unattached so its root gets layout params from parent.
        // Attaching is then a separate addView, so parent must be non-null whenever attachToParent
        // is true.
        View root = inflater.inflate(R.layout.dialog_media_upload, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DialogMediaUploadBinding bind(@NonNull View rootView) {
        // The root must be a LinearLayout; any other view type fails this cast with
        // ClassCastException.
        return new DialogMediaUploadBinding((android.widget.LinearLayout) rootView);
    }
}
