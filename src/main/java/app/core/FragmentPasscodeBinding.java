/*
 * Binds the passcode screen layout: a title, four dot images, a message line, a nested keypad
 * binding and a biometric button. Unlike the other view bindings, bind repeats the lookup inline
 * for each view instead of calling a helper, but the rule is the same. Every view is required, and
 * the first one missing throws a NullPointerException naming its resource. The keypad's root is
 * found by id and passed to LayoutPasscodeKeypadBinding.bind, so its children are looked up inside
 * that subtree. inflate always inflates the layout unattached and attaches it by hand.
 */
package app.core;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import app.lanvabex.com.R;

/** View binding of layout/fragment_passcode.xml. */
public final class FragmentPasscodeBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView titleText;

    /**
     * There are four separate fields, one per dot, and bind requires all four, so a layout with
     * fewer dot views fails in bind.
     */
    @NonNull
    public final ImageView dot1;

    @NonNull
    public final ImageView dot2;

    @NonNull
    public final ImageView dot3;

    @NonNull
    public final ImageView dot4;

    @NonNull
    public final TextView messageText;

    /**
     * A nested binding, not a View, so the keypad's own views are reached through it.
     */
    @NonNull
    public final LayoutPasscodeKeypadBinding keypad;

    @NonNull
    public final ImageButton biometricButton;

    private FragmentPasscodeBinding(@NonNull LinearLayout rootView, @NonNull TextView titleText, @NonNull ImageView dot1, @NonNull ImageView dot2, @NonNull ImageView dot3, @NonNull ImageView dot4, @NonNull TextView messageText, @NonNull LayoutPasscodeKeypadBinding keypad, @NonNull ImageButton biometricButton) {
        this.rootView = rootView;
        this.titleText = titleText;
        this.dot1 = dot1;
        this.dot2 = dot2;
        this.dot3 = dot3;
        this.dot4 = dot4;
        this.messageText = messageText;
        this.keypad = keypad;
        this.biometricButton = biometricButton;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentPasscodeBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentPasscodeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflation uses parent only for layout params. When attachToParent is true, the parent
        // must be non-null because addView is called on it.
        View root = inflater.inflate(R.layout.fragment_passcode, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentPasscodeBinding bind(@NonNull View rootView) {
        // Lookups run in field order, so when several views are missing, the exception names the
        // first one in this sequence, starting with titleText.
        TextView titleText = rootView.findViewById(R.id.titleText);
        if (titleText == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.titleText));
        }
        ImageView dot1 = rootView.findViewById(R.id.dot1);
        if (dot1 == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.dot1));
        }
        ImageView dot2 = rootView.findViewById(R.id.dot2);
        if (dot2 == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.dot2));
        }
        ImageView dot3 = rootView.findViewById(R.id.dot3);
        if (dot3 == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.dot3));
        }
        ImageView dot4 = rootView.findViewById(R.id.dot4);
        if (dot4 == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.dot4));
        }
        TextView messageText = rootView.findViewById(R.id.messageText);
        if (messageText == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.messageText));
        }
        // Kept as a plain View until the null check passes, because the keypad binding takes the
        // include's root rather than a typed widget.
        View keypadView = rootView.findViewById(R.id.keypad);
        if (keypadView == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.keypad));
        }
        LayoutPasscodeKeypadBinding keypad = LayoutPasscodeKeypadBinding.bind(keypadView);
        ImageButton biometricButton = rootView.findViewById(R.id.biometricButton);
        if (biometricButton == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.biometricButton));
        }
        // The root cast assumes the layout's top view is a LinearLayout; any other root type
        // throws ClassCastException.
        return new FragmentPasscodeBinding((LinearLayout) rootView, titleText, dot1, dot2, dot3, dot4, messageText, keypad, biometricButton);
    }
}
