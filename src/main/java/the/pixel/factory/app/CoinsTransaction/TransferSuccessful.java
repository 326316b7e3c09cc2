package the.pixel.factory.app.CoinsTransaction;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.text.DecimalFormat;

import the.pixel.factory.app.R;

/**
 * Confirms a finished transfer. Extras: "name" (the friend's number, or "Friends" for an order's
 * share), "coins" (a String from TransaferCoins, a double from TransferCoinsToMultiple) and
 * "screen" ("normal" or "multiple").
 */
public class TransferSuccessful extends AppCompatActivity {

    TextView message;
    Button done;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transfer_successful);
        message = findViewById(R.id.message);
        done = findViewById(R.id.done);

        Object coins = getIntent().getExtras().get("coins");
        String amount = coins instanceof Number ? new DecimalFormat("#.##").format(coins) : String.valueOf(coins);
        String to = getIntent().getStringExtra("screen").equals("multiple") ? "your friends" : getIntent().getStringExtra("name");
        message.setText(amount + " peAR coins sent to " + to);

        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
