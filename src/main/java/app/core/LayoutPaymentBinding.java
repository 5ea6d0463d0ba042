/*
 * Binds the payment layout, a LinearLayout with seven TextViews, all required. inflate builds the
 * tree detached, optionally adds it to a parent, and passes it to bind. bind looks up each
 * TextView by ID and fails with NullPointerException on the first absent one, so the constructor
 * only ever receives non-null views. This class only holds references; filling in text and
 * handling taps are left to callers.
 */
package app.core;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import app.lanvabex.com.R;

/** View binding of layout/layout_payment.xml. */
public final class LayoutPaymentBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    /**
     * Each TextView field is public and final, so callers set text on it directly and cannot swap
     * the view after bind.
     */
    @NonNull
    public final TextView tvDiscountLabel;

    @NonNull
    public final TextView tvPaymentTitle;

    @NonNull
    public final TextView tvDescription;

    @NonNull
    public final TextView tvPrice;

    @NonNull
    public final TextView tvDiscount;

    @NonNull
    public final TextView tvFreeTrialLabel;

    @NonNull
    public final TextView tvPayCta;

    /**
     * Private: the only way in is bind, which supplies views already checked for null.
     */
    private LayoutPaymentBinding(@NonNull LinearLayout rootView, @NonNull TextView tvDiscountLabel, @NonNull TextView tvPaymentTitle, @NonNull TextView tvDescription, @NonNull TextView tvPrice, @NonNull TextView tvDiscount, @NonNull TextView tvFreeTrialLabel, @NonNull TextView tvPayCta) {
        this.rootView = rootView;
        this.tvDiscountLabel = tvDiscountLabel;
        this.tvPaymentTitle = tvPaymentTitle;
        this.tvDescription = tvDescription;
        this.tvPrice = tvPrice;
        this.tvDiscount = tvDiscount;
        this.tvFreeTrialLabel = tvFreeTrialLabel;
        this.tvPayCta = tvPayCta;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static LayoutPaymentBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LayoutPaymentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Attaching is done by addView rather than by the inflater, so the returned root is always
        // the inflated layout itself and never the parent. A true flag with a null parent throws.
        View root = inflater.inflate(R.layout.layout_payment, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LayoutPaymentBinding bind(@NonNull View rootView) {
        // Checks go in field order, tvDiscountLabel first; when two IDs are missing, the message
        // names only the earlier one.
        TextView tvDiscountLabel = rootView.findViewById(R.id.tvDiscountLabel);
        if (tvDiscountLabel == null) {
            // Reports the missing view by its resource name instead of a bare integer ID.
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.tvDiscountLabel));
        }
        TextView tvPaymentTitle = rootView.findViewById(R.id.tvPaymentTitle);
        if (tvPaymentTitle == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.tvPaymentTitle));
        }
        TextView tvDescription = rootView.findViewById(R.id.tvDescription);
        if (tvDescription == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.tvDescription));
        }
        TextView tvPrice = rootView.findViewById(R.id.tvPrice);
        if (tvPrice == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.tvPrice));
        }
        TextView tvDiscount = rootView.findViewById(R.id.tvDiscount);
        if (tvDiscount == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.tvDiscount));
        }
        TextView tvFreeTrialLabel = rootView.findViewById(R.id.tvFreeTrialLabel);
        if (tvFreeTrialLabel == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.tvFreeTrialLabel));
        }
        TextView tvPayCta = rootView.findViewById(R.id.tvPayCta);
        if (tvPayCta == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.tvPayCta));
        }
        // The cast requires the layout's top element to be a LinearLayout; getRoot later returns
        // this same instance.
        return new LayoutPaymentBinding((LinearLayout) rootView, tvDiscountLabel, tvPaymentTitle, tvDescription, tvPrice, tvDiscount, tvFreeTrialLabel, tvPayCta);
    }
}
