/*
 * Shows one coupon passed through the fragment arguments, which the framework restores, so a
 * rebuilt sheet can still read it.
 */
package the.pixel.factory.app.Test;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import the.pixel.factory.app.Models.Coupon;
import the.pixel.factory.app.R;

/**
 * Details of one coupon chip: its code, description, terms and, for a coupon the user can't use
 * yet, the reason. The coupon comes in argument "coupon".
 */
public class CouponDetailsBottomsheet extends BottomSheetDialogFragment {

    TextView code, description, subdescription, reason, close;

    public CouponDetailsBottomsheet() {
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        BottomSheetDialog dialog = (BottomSheetDialog) super.onCreateDialog(savedInstanceState);
        View view = View.inflate(getContext(), R.layout.coupon_details_bottomsheet, null);
        dialog.setContentView(view);

        code = view.findViewById(R.id.coupon_code);
        description = view.findViewById(R.id.description);
        subdescription = view.findViewById(R.id.sub_description);
        reason = view.findViewById(R.id.reason);
        close = view.findViewById(R.id.close);

        // Precondition: arguments must be set before showing, with a Serializable Coupon under
        // "coupon"; without them getArguments() is null and this line throws.
        Coupon coupon = (Coupon) getArguments().getSerializable("coupon");
        code.setText(coupon.getCouponCode());
        description.setText(coupon.getDescription());
        subdescription.setText(coupon.getSub_description());
        // The reason shows only for an unavailable coupon with a non-empty reason: available with
        // "Min order" is hidden, unavailable with "" is hidden, and unavailable with "Min order
        // ₹200" is shown.
        if (coupon.isAvailable() || coupon.getReason() == null || coupon.getReason().isEmpty()) {
            reason.setVisibility(View.GONE);
        } else {
            reason.setText(coupon.getReason());
        }
        close.setOnClickListener(v -> dismiss());
        return dialog;
    }
}
