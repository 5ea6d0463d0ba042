/*
 * Binds the passcode keypad layout: a LinearLayout root with ten digit buttons and a delete
 * button. Either inflate overload builds the view tree and passes it to bind. bind resolves each
 * button by ID in a fixed order and throws NullPointerException on the first missing one, so a
 * binding exists only when all eleven buttons were found. The buttons are public final fields for
 * callers to attach listeners to; this class sets no listeners and holds no state beyond the view
 * references.
 */
package app.core;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import app.lanvabex.com.R;

/** View binding of layout/layout_passcode_keypad.xml. */
public final class LayoutPasscodeKeypadBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    /**
     * Each digit key is its own field with no array behind them, so a caller that maps keys to
     * digits must enumerate keyOne through keyZero itself.
     */
    @NonNull
    public final Button keyOne;

    @NonNull
    public final Button keyTwo;

    @NonNull
    public final Button keyThree;

    @NonNull
    public final Button keyFour;

    @NonNull
    public final Button keyFive;

    @NonNull
    public final Button keySix;

    @NonNull
    public final Button keySeven;

    @NonNull
    public final Button keyEight;

    @NonNull
    public final Button keyNine;

    @NonNull
    public final Button keyZero;

    /**
     * Required like the digit keys: bind fails if the layout omits it.
     */
    @NonNull
    public final Button keyDelete;

    /**
     * Private so that instances come only from bind, which has already checked every button for
     * null.
     */
    private LayoutPasscodeKeypadBinding(@NonNull LinearLayout rootView, @NonNull Button keyOne, @NonNull Button keyTwo, @NonNull Button keyThree, @NonNull Button keyFour, @NonNull Button keyFive, @NonNull Button keySix, @NonNull Button keySeven, @NonNull Button keyEight, @NonNull Button keyNine, @NonNull Button keyZero, @NonNull Button keyDelete) {
        this.rootView = rootView;
        this.keyOne = keyOne;
        this.keyTwo = keyTwo;
        this.keyThree = keyThree;
        this.keyFour = keyFour;
        this.keyFive = keyFive;
        this.keySix = keySix;
        this.keySeven = keySeven;
        this.keyEight = keyEight;
        this.keyNine = keyNine;
        this.keyZero = keyZero;
        this.keyDelete = keyDelete;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static LayoutPasscodeKeypadBinding inflate(@NonNull LayoutInflater inflater) {
        // With a null parent, the root's own layout_ attributes are not turned into layout params,
        // so a caller that adds the view later must supply params.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LayoutPasscodeKeypadBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates detached and attaches with addView only on request, so the return value is
        // always the keypad root. Attaching with a null parent throws at addView.
        View root = inflater.inflate(R.layout.layout_passcode_keypad, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LayoutPasscodeKeypadBinding bind(@NonNull View rootView) {
        // Lookups run in field order starting with keyOne, so when several buttons are missing the
        // exception names only the first one checked.
        Button keyOne = rootView.findViewById(R.id.keyOne);
        if (keyOne == null) {
            // getResourceName turns the integer ID into its full resource name, so the message
            // says which button is absent.
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.keyOne));
        }
        Button keyTwo = rootView.findViewById(R.id.keyTwo);
        if (keyTwo == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.keyTwo));
        }
        Button keyThree = rootView.findViewById(R.id.keyThree);
        if (keyThree == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.keyThree));
        }
        Button keyFour = rootView.findViewById(R.id.keyFour);
        if (keyFour == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.keyFour));
        }
        Button keyFive = rootView.findViewById(R.id.keyFive);
        if (keyFive == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.keyFive));
        }
        Button keySix = rootView.findViewById(R.id.keySix);
        if (keySix == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.keySix));
        }
        Button keySeven = rootView.findViewById(R.id.keySeven);
        if (keySeven == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.keySeven));
        }
        Button keyEight = rootView.findViewById(R.id.keyEight);
        if (keyEight == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.keyEight));
        }
        Button keyNine = rootView.findViewById(R.id.keyNine);
        if (keyNine == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.keyNine));
        }
        Button keyZero = rootView.findViewById(R.id.keyZero);
        if (keyZero == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.keyZero));
        }
        // Checked last, after all ten digits, so a layout missing both a digit and the delete key
        // reports the digit.
        Button keyDelete = rootView.findViewById(R.id.keyDelete);
        if (keyDelete == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.keyDelete));
        }
        // The root cast happens only after all eleven lookups succeed; a root that is not a
        // LinearLayout throws ClassCastException here.
        return new LayoutPasscodeKeypadBinding((LinearLayout) rootView, keyOne, keyTwo, keyThree, keyFour, keyFive, keySix, keySeven, keyEight, keyNine, keyZero, keyDelete);
    }
}
