/*
 * Builds its content in onCreateView, so DialogFragment wraps that view in its default dialog.
 * Closing by button, back press or outside touch all reach onDismiss, which tells the hosting
 * activity.
 */
package the.pixel.factory.app.Test;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import the.pixel.factory.app.R;

/**
 * Tells a newly registered user that a welcome coupon was added. However it closes, the host
 * (a CouponreceivedInerface) hears onDismissed().
 */
public class CouponReceivedDialog extends DialogFragment {

    public interface CouponreceivedInerface {
        void onDismissed();
    }

    public CouponReceivedDialog() {
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.coupon_received_dialog, container, false);
        Button okay = view.findViewById(R.id.okay);
        // Closing here goes through onDismiss, the same as any other way of closing.
        okay.setOnClickListener(v -> dismiss());
        return view;
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        // An activity that does not implement the interface, or a null activity after detach,
        // fails the instanceof check and hears nothing.
        if (getActivity() instanceof CouponreceivedInerface) {
            ((CouponreceivedInerface) getActivity()).onDismissed();
        }
    }
}
