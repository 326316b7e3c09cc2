/*
 * Displays the cancelled items of an order in a list and closes when its button is pressed.
 * onCreate reads a List of Orders from the intent's serializable items extra, turns each into a
 * CancelledItem with name, price, quantity and option price, and adds it to the list the adapter
 * already holds. A single notifyDataSetChanged after the loop then shows them all.
 */
package the.pixel.factory.app.Test;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import the.pixel.factory.app.Adapter.CancelledItemAdapter;
import the.pixel.factory.app.Models.CancelledItem;
import the.pixel.factory.app.Models.Orders;
import the.pixel.factory.app.R;

public class Cancelled extends AppCompatActivity {

CancelledItemAdapter cancelledItemAdapter;
List<CancelledItem> cancelledItemList;
RecyclerView recyclerView;
Button updated_cart;
List<Orders> ordersList = new ArrayList<>();
TextView message;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because window features cannot be requested after the
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.cancelled_dialog);

        recyclerView=findViewById(R.id.recycler_view);
        cancelledItemList=new ArrayList<>();

        ordersList= (List<Orders>) getIntent().getSerializableExtra("items");
        // The adapter keeps this list, which is still empty here and is filled by the loop below.
        cancelledItemAdapter=new CancelledItemAdapter(getApplicationContext(),cancelledItemList);
        LinearLayoutManager linearLayoutManager=new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(cancelledItemAdapter);

        for(int i = 0; i < ordersList.size(); i++){
            CancelledItem cancelledItem = new CancelledItem(ordersList.get(i).getName(),
                    ordersList.get(i).getPrice(),
                    ordersList.get(i).getQuantity(),
                    ordersList.get(i).getOptionPrice());

            cancelledItemList.add(cancelledItem);
        }
        cancelledItemAdapter.notifyDataSetChanged();


        updated_cart=findViewById(R.id.updated_cart);
        updated_cart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Only finishes this activity; no result is returned to the caller.
                finish();

            }
        });

    }
}
