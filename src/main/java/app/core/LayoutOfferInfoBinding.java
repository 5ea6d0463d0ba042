/*
 * Binds the offer info layout, a LinearLayout holding a discount TextView and a CountdownView from
 * the cn.iwgang library. inflate creates the view tree and hands it to bind. bind looks up both
 * children by ID and throws before constructing the binding if either is absent, so every public
 * field is non-null once an instance exists. Callers may also call bind directly on a view
 * inflated elsewhere.
 */
package app.core;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import cn.iwgang.countdownview.CountdownView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import app.lanvabex.com.R;

/** View binding of layout/layout_offer_info.xml. */
public final class LayoutOfferInfoBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView tvOfferDiscount;

    @NonNull
    public final CountdownView countdownView;

    private LayoutOfferInfoBinding(@NonNull LinearLayout rootView, @NonNull TextView tvOfferDiscount, @NonNull CountdownView countdownView) {
        this.rootView = rootView;
        this.tvOfferDiscount = tvOfferDiscount;
        this.countdownView = countdownView;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static LayoutOfferInfoBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LayoutOfferInfoBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The inflater never attaches; addView does so only when asked, so the returned root is
        // always this layout's own view and never the parent.
        View root = inflater.inflate(R.layout.layout_offer_info, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LayoutOfferInfoBinding bind(@NonNull View rootView) {
        // findViewById searches the whole subtree under rootView, so the view may sit at any
        // depth. A null result means the layout lacks this ID, and its resource name goes into the
        // exception message.
        TextView tvOfferDiscount = rootView.findViewById(R.id.tvOfferDiscount);
        if (tvOfferDiscount == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.tvOfferDiscount));
        }
        CountdownView countdownView = rootView.findViewById(R.id.countdownView);
        if (countdownView == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.countdownView));
        }
        // The cast assumes the root element is a LinearLayout; any other root type throws
        // ClassCastException after both lookups have passed.
        return new LayoutOfferInfoBinding((LinearLayout) rootView, tvOfferDiscount, countdownView);
    }
}
