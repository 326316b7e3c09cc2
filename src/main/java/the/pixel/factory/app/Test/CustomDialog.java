package the.pixel.factory.app.Test;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import the.pixel.factory.app.R;

/**
 * Tells the user why an item can't be added. The menu adapters pick the type in their fixed check
 * order: 1 a guest (no sign-in), 2 a menu browsed from the restaurant list (pref "Enabled" 1, no
 * table scanned), 3 a restaurant with ordering switched off (pref "hasOrdering" false).
 */
public class CustomDialog extends Dialog {

    int type;
    TextView title, message;
    Button ok;

    public CustomDialog(Context context, int type) {
        super(context);
        this.type = type;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setContentView(R.layout.custom_dialog);

        title = findViewById(R.id.title);
        message = findViewById(R.id.message);
        ok = findViewById(R.id.ok);

        if (type == 1) {
            title.setText("Login required");
            message.setText("Please login to add items and place an order.");
        } else if (type == 2) {
            title.setText("Scan to order");
            message.setText("Scan the QR code on your table to start ordering.");
        } else {
            title.setText("Ordering unavailable");
            message.setText("This restaurant is not taking orders through the app right now.");
        }

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
