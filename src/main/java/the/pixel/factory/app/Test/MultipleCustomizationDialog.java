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

/**
 * Shown when the minus of a menu row would have to pick one of several customisations of the same
 * item: the menu can't tell which one to take off, so the user is sent to the cart. Styled as a
 * dialog, on the multiple_customizationdialog layout.
 */
public class MultipleCustomizationDialog extends AppCompatActivity {
    Button cancel;
    TextView textView14;
    Button viewcart;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setTitle("");
        setContentView(R.layout.multiple_customizationdialog);

        cancel = findViewById(R.id.cancel);
        textView14 = findViewById(R.id.textView14);
        textView14.setText("This item has multiple customizations added.\nRemove the correct item from the cart");
        viewcart = findViewById(R.id.viewcart);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        viewcart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent ord = new Intent(MultipleCustomizationDialog.this, OrderList.class);
                ord.putExtra("Class", "Items");
                startActivity(ord);
                finish();
            }
        });
    }
}
