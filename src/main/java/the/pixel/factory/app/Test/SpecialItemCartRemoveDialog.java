/*
 * Activity shown as a transparent, untitled dialog that tells the user this item cannot be removed
 * here, and offers either closing or jumping to the cart. It reuses the multiple-customization
 * dialog layout and only swaps in its own message text.
 */
package the.pixel.factory.app.Test;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import the.pixel.factory.app.R;

public class SpecialItemCartRemoveDialog extends AppCompatActivity {
    Button cancel;
    TextView textView14;
    Button viewcart;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window feature has to be requested before setContentView; the transparent background
        // lets the layout's own card shape show through.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setTitle("");
        setContentView(R.layout.multiple_customizationdialog);

        cancel = findViewById(R.id.cancel);
        textView14 = findViewById(R.id.textView14);
        // Replaces the message the shared layout defines for itself.
        textView14.setText("Cannot remove this item !!\nYou need to delete it from the cart");
        viewcart=findViewById(R.id.viewcart);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        viewcart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens OrderList with "Class" set to "Items" and does not finish this activity,
                // so going back from the cart returns to this dialog.
                Intent ord = new Intent(SpecialItemCartRemoveDialog.this, OrderList.class);
                ord.putExtra("Class","Items");
                startActivity(ord);
            }
        });
    }
}
