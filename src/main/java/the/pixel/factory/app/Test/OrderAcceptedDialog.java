package the.pixel.factory.app.Test;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import the.pixel.factory.app.R;

/**
 * Opened by the push service when the restaurant accepts an order while the order summary is not
 * on screen. Extra "id" is the order id; OK closes it.
 */
public class OrderAcceptedDialog extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setContentView(R.layout.email_id_exist_dialog);

        TextView textView15 = findViewById(R.id.textView15);
        textView15.setText("Your order with id:#" + getIntent().getStringExtra("id") + " has been accepted by the restaurant.");
        TextView ok = findViewById(R.id.ok);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
