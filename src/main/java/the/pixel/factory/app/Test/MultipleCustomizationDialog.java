package the.pixel.factory.app.Test;

import android.content.Intent;
import android.os.Bundle;

/**
 * Shown when the minus of a menu row would have to pick one of several customisations of the same
 * item: the menu can't tell which one to take off, so the user is sent to the cart. The same
 * dialog as SpecialItemCartRemoveDialog with its own message; it closes as the cart opens.
 */
public class MultipleCustomizationDialog extends SpecialItemCartRemoveDialog {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        textView14.setText("This item has multiple customizations added.\nRemove the correct item from the cart");
        viewcart.setOnClickListener(v -> {
            startActivity(new Intent(this, OrderList.class).putExtra("Class", "Items"));
            finish();
        });
    }
}
