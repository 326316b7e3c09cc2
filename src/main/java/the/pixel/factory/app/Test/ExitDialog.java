/*
 * A dialog with no title and a transparent background that shows a referral message and two
 * buttons. Both buttons hand off to the Existapp callback passed in at construction: exit calls
 * exit() and share calls shareapp(). The dialog does not close itself on either press; whatever
 * happens next is up to the callback.
 */
package the.pixel.factory.app.Test;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import the.pixel.factory.app.R;

public class ExitDialog extends Dialog {

    Button exit,share;
    TextView content;

    Existapp existapp;

    public ExitDialog(Context context, Existapp existapp) {
        super(context);
        this.existapp=existapp;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setContentView(R.layout.exit_dialog);

        content  = findViewById(R.id.content);
        exit  = findViewById(R.id.exit);
        share = findViewById(R.id.share);

        // Html.fromHtml turns the font tags into coloured spans, so the offer phrases appear
        // highlighted inside the plain message.
        content.setText(Html.fromHtml("Please refer your friends. They get <font color='#98ad3c'>flat ₹50 off</font> on their first 3 orders.You get <font color='#98ad3c'>flat ₹50 off coupon</font> on your friends first order"));

        exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                existapp.exit();

            }
        });

        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                existapp.shareapp();

            }
        });
    }

    /**
     * Implemented by the caller to handle the two button presses.
     */
    public interface Existapp{

        void shareapp();

        void exit();
    }
}
