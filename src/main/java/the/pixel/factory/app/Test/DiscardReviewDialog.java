/*
 * Shows a dialog with no title and a transparent window background, offering two choices. Each
 * choice first dismisses the dialog, then calls the matching method on the BackReview callback
 * passed to the constructor.
 */
package the.pixel.factory.app.Test;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import the.pixel.factory.app.R;

/**
 * Asked when the user leaves the rating screen: discard the review, or send it first. Either
 * choice closes the dialog and tells the host through BackReview.
 */
public class DiscardReviewDialog extends Dialog {
    /**
     * Implemented by the host screen; each tap calls exactly one of these methods.
     */
    public interface BackReview {
        void DiscardReview();
        void SaveReview();
    }

    BackReview backReview;

    public DiscardReviewDialog(Context context, BackReview backReview) {
        super(context);
        this.backReview = backReview;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before content is set, so this comes before
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Removes the default window background so that only the layout's own shape is visible.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setContentView(R.layout.discard_review_dialog);

        TextView discard = findViewById(R.id.discard);
        TextView save = findViewById(R.id.save);
        discard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                backReview.DiscardReview();
            }
        });
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                backReview.SaveReview();
            }
        });
    }
}
