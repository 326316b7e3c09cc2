/*
 * Shows a borderless review-confirmation dialog and reports a tap on its "yay" view to the
 * ReviewDone callback passed in by the creator.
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

public class ReviewSuccessDialog extends Dialog {
    public interface ReviewDone {
        void ReviewCompleted();
    }
    /**
     * Listener supplied at construction; it must be non-null, since the tap handler calls it
     * without a check.
     */
    ReviewDone reviewDones;

    public ReviewSuccessDialog(Context context, ReviewDone reviewDone) {
        super(context);
        this.reviewDones =reviewDone;


    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title feature has to be removed before setContentView, or the window request fails.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setContentView(R.layout.review_success_dialog);

        TextView yay = findViewById(R.id.yay);
        yay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog does not dismiss itself here; closing it is left to the callback's
                // owner.
                reviewDones.ReviewCompleted();
            }
        });



    }
}
