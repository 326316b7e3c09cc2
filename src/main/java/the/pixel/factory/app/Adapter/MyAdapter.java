/*
 * Binds a list of menu items into RecyclerView rows that show the name, rating, description, a
 * price with an optional percentage discount read from shared preferences, an offer label, a
 * food-type icon, an add button or a quantity counter, an AR button and an embedded 3D viewer.
 * Add, plus and minus taps first pass a chain of preference checks that can show a dialog and
 * stop. Otherwise they either open a customisation dialog fragment or edit the cart list reached
 * through the ItemAdapter field and then call updatecart. updatecart posts the order id and the
 * whole cart through the app's Volley queue and writes the new quantity into the model, rebinding
 * the row, only when the request succeeds. The sharedPreferences field is assigned only in
 * onBindViewHolder, so ARSpaceClicked and updatecart rely on a row having been bound first.
 */
package the.pixel.factory.app.Adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.ar.core.ArCoreApk;
import com.google.firebase.auth.FirebaseAuth;
import com.google.gson.Gson;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import the.pixel.factory.app.AppController;
import the.pixel.factory.app.Models.Items;
import the.pixel.factory.app.Models.Orders;
import the.pixel.factory.app.R;
import the.pixel.factory.app.Test.API;
import the.pixel.factory.app.Test.CloseAr;
import the.pixel.factory.app.Test.CustomDialog;
import the.pixel.factory.app.Test.CustomisationFragment;
import the.pixel.factory.app.Test.CustomisationSameFragment;
import the.pixel.factory.app.Test.MenuListAfterScanning;

/**
 * Adapter over a caller-owned List of Items; the list is kept by reference, so quantity changes
 * made in updatecart are visible to whoever passed it in.
 */
public class MyAdapter extends RecyclerView.Adapter<MyAdapter.ViewHolder> {
    /**
     * Row models indexed by adapter position; each bind and each click handler reads from it with
     * the position captured at bind time.
     */
    private List<Items> mData;
    private LayoutInflater inflater;
    private Context context;
    public static final String MyPREFERENCES = "MyPrefs";
    /**
     * Assigned on every bind from the "MyPrefs" file; the click handlers, ARSpaceClicked and
     * updatecart all read from it, so it is null until the first onBindViewHolder call.
     */
    SharedPreferences sharedPreferences;
    /**
     * Replaced with a new ItemAdapter on every bind; its cartList is the list that the handlers
     * edit and that updatecart serializes.
     */
    ItemAdapter adapter;
    /**
     * Used to show the customisation dialog fragments over the hosting screen.
     */
    FragmentManager fragmentManager;
    /**
     * Called just before the AR viewer is launched, ahead of the tracking request.
     */
    CloseAr closeAr;
    /**
     * One flag for the whole adapter, not per row: each bind and each delayed ARCore re-check
     * overwrites it before it sets that row's AR button visibility.
     */
    boolean isARSupported = false;
    // data is passed into the constructor
    public MyAdapter(Context context, List<Items> actorslist, FragmentManager fragmentManager,CloseAr closeAr) {
        this.context=context;
        this.mData = actorslist;
        this.fragmentManager=fragmentManager;
        this.closeAr=closeAr;
        this.inflater = LayoutInflater.from(context);

    }


    // inflates the row layout from xml when needed
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Every row uses the same layout regardless of viewType.
        View view = LayoutInflater.from(context).inflate(R.layout.view_in_3dtest,parent,false);


        return new ViewHolder(view);
    }

    // binds the data to the TextView in each row
    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {


        // A fresh ItemAdapter is made for each bind, and the click listeners created below close
        // over this field, so they use whichever instance the field holds when they run.
        adapter = new ItemAdapter(context);
        // A count of zero hides both the stars and the count text; otherwise the rating is shown
        // next to the count.
        if(mData.get(position).getNor()==0)  {
            holder.rating.setVisibility(View.GONE);
            holder.nor.setVisibility(View.GONE);

        }
        else{
            holder.rating.setVisibility(View.VISIBLE);
            holder.nor.setVisibility(View.VISIBLE);
            // The rating value is turned into text and parsed back, giving a float for the
            // RatingBar whatever numeric type getRating returns.
            holder.rating.setRating(Float.parseFloat(String.valueOf(mData.get(position).getRating())));
            holder.nor.setText(String.valueOf(mData.get(position).getNor()));
        }
        holder.name.setText(mData.get(position).getName());
        // An empty description hides the view so that no blank line is left in the row.
        if(mData.get(position).getDescription().isEmpty() || mData.get(position).getDescription().equals("")){
            holder.description.setVisibility(View.GONE);
        }
        else{
            holder.description.setVisibility(View.VISIBLE);
            holder.description.setText(mData.get(position).getDescription());
        }
        // getC holds the item's customisation options; when it has any, the "Customise" label is
        // shown and the add and plus taps open a customisation dialog instead of editing the cart
        // directly.
        if(mData.get(position).getC().isEmpty()){
            holder.customise.setVisibility(View.GONE);

        }
        else{
            holder.customise.setVisibility(View.VISIBLE);
            holder.customise.setText("Customise");

        }
        // A model quantity of zero shows the add button; any other value hides it as INVISIBLE,
        // which keeps its space, and shows the counter layout with the quantity.
        if(mData.get(position).getQuantity()==0){
            holder.add.setVisibility(View.VISIBLE);
            holder.customlayout.setVisibility(View.GONE);
        }
        else{
            holder.add.setVisibility(View.INVISIBLE);
            holder.customlayout.setVisibility(View.VISIBLE);
            holder.number.setText(mData.get(position).getQuantity()+"");
        }

        // The preferences are read again on each bind, so changes to "HasDiscount", "Discount",
        // "Guest" and the other keys made elsewhere apply to the next bound row.
        sharedPreferences = context.getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        sharedPreferences.edit();





        // An offer label is shown only when the item has a special discount and its tod value is
        // one of the four codes checked here; a special discount with any other tod, or no special
        // discount, hides the tag.
        if(mData.get(position).isSpecialDiscount() && mData.get(position).getTod()==1){
            holder.offertag.setVisibility(View.VISIBLE);
            holder.offertag.setText("Buy 1 Get 1 Free");
        }
        else if(mData.get(position).isSpecialDiscount() && mData.get(position).getTod()==5){
            holder.offertag.setVisibility(View.VISIBLE);
            holder.offertag.setText("Buy 1 Free 1");
        }
        else if(mData.get(position).isSpecialDiscount() && mData.get(position).getTod()==6){
            holder.offertag.setVisibility(View.VISIBLE);
            holder.offertag.setText("Buy 3 Get 1 Free");
        }
        else if(mData.get(position).isSpecialDiscount() && mData.get(position).getTod()==7){
            holder.offertag.setVisibility(View.VISIBLE);
            holder.offertag.setText("Buy 2 Get 1 Free");
        }
        else{
            holder.offertag.setVisibility(View.GONE);
        }

        // With "HasDiscount" set, the list price is struck through and a discounted price and a
        // percent label are written next to it.
        if(sharedPreferences.getBoolean("HasDiscount",false)){
            DecimalFormat format = new DecimalFormat("0.00");

            // Whole prices are printed without decimals and others with two, so 120.0 shows as
            // "₹120" and 99.5 as "₹99.50".
            if(mData.get(position).getPrice()==(int)mData.get(position).getPrice()){
                holder.price.setText("\u20B9"+ String.valueOf((int)mData.get(position).getPrice()));
            }
            else {
                holder.price.setText("\u20B9"+ format.format(mData.get(position).getPrice()));
            }

            // The stored "Discount" string is a percentage of the list price; for example "10" on
            // a price of 250 gives a discount_amount of 25 and a final_price of 225.
            double old_price=mData.get(position).getPrice();
            holder.price.setPaintFlags(holder.price.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

            // The string is parsed on every bind, so the "Discount" key has to hold a number
            // whenever "HasDiscount" is true.
            double discount = Double.parseDouble(sharedPreferences.getString("Discount", null));
            double discount_amount=(discount/100)*old_price;
            double final_price=old_price-discount_amount;

            holder.discounttext.setText((int)discount+"% off");


            // The percent label drops any fraction by casting, while the final price uses the same
            // whole-or-two-decimals rule as the list price, so 10 percent off 99.5 shows "10% off"
            // and "₹89.55".
            if(final_price==(int)final_price){
                holder.newprice.setText("\u20B9" + String.valueOf((int)final_price));
            }
            else {
                holder.newprice.setText("\u20B9" + format.format(final_price));
            }
        }
        else{
            // Without a discount only the plain price is shown, and the discounted price and the
            // percent label are hidden.
            holder.price.setVisibility(View.VISIBLE);
            holder.newprice.setVisibility(View.GONE);
            holder.discounttext.setVisibility(View.GONE);
            DecimalFormat format = new DecimalFormat("0.00");
            if(mData.get(position).getPrice()==(int)mData.get(position).getPrice()){
                holder.price.setText("\u20B9" + String.valueOf((int)mData.get(position).getPrice()));
            }
            else {
                holder.price.setText("\u20B9" + format.format(mData.get(position).getPrice()));
            }
        }


        // Item type "1" selects the veg icon, "2" the non-veg icon, and every other value,
        // including an unexpected one, the egg icon.
        if (mData.get(position).getItem_type().equals("1")) {
            holder.item_type.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_veg));
        } else if (mData.get(position).getItem_type().equals("2")) {
            holder.item_type.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_nonveg));
        } else {
            holder.item_type.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_egg));
        }

        // The add button handles the first unit of an item; it is visible only while the model
        // quantity is zero.
        holder.add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The guard order matters: the guest check wins over the "Enabled" check, which
                // wins over the ordering check. Each guard shows its dialog variant and resets
                // only the counter text, leaving the model and the cart unchanged.
                if(sharedPreferences.getInt("Guest",0)==1){
                    CustomDialog customDialog= new CustomDialog(context,1);

                    customDialog.show();
                    holder.number.setText(String.valueOf(0));
                }
                else if(sharedPreferences.getInt("Enabled",0)==1){
                    CustomDialog customDialog= new CustomDialog(context,2);

                    customDialog.show();
                    holder.number.setText(String.valueOf(0));
                }
                else if(sharedPreferences.getBoolean("hasOrdering",false)==false){
                    CustomDialog customDialog= new CustomDialog(context,3);

                    customDialog.show();
                    holder.number.setText(String.valueOf(0));
                }
                else{
                    // The model's customisation text is cleared before it is copied into a new
                    // Orders entry or passed to the dialog, so a value left from an earlier
                    // selection is not reused.
                    mData.get(position).setCustomisation("");



                    // Items with customisation options get the full dialog with the options,
                    // price, category, name, description and the item itself in the bundle. The
                    // cart and the server are not touched in this branch.
                    if(!mData.get(position).getC().isEmpty()){
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("args",(Serializable) mData.get(position).getC());
                        bundle.putDouble("price",mData.get(position).getPrice());
                        bundle.putInt("category",mData.get(position).getCategory_id());
                        bundle.putString("name",mData.get(position).getName());
                        bundle.putString("description", mData.get(position).getDescription());
                        bundle.putSerializable("Items", mData.get(position));
                        bundle.putString("action_type","nodiscount");
                        // The leading zero arguments and the "Ar-adapter" tag are passed as they
                        // stand; the dialog reads the item details from the bundle set above.
                        CustomisationFragment fragment=new CustomisationFragment(0,0,0,"Ar-adapter");
                        fragment.setArguments(bundle);
                        fragment.show(fragmentManager,"Customisation");

                    }
                    else{
                        // An item without options goes straight into the cart as a new Orders
                        // entry with quantity 1, carrying its price, option price, customisation,
                        // category, type and tax fields.
                        Items items = mData.get(position);
                        Orders orders = new Orders(items.getId(), items.getName(), items.getPrice(), 1, items.getInstructions(),items.getOptionprice(),items.getCustomisation(),items.getCategory(),items.getItem_type(),items.getGst(),items.getVat());
                        adapter.cartList.add(orders);
                        // The server update decides the new quantity: the row shows 1 only after
                        // the request succeeds and updatecart rebinds it.
                        updatecart(position, 1);
                    }


                }

            }
        });


        // Plus button handler; it reads the current count from the counter text, not from the
        // model, so the text must hold a plain integer.
        holder.addnew.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // new_quantity is always prev_quantity plus one.
                int prev_quantity = Integer.parseInt(holder.number.getText().toString().trim());
                int new_quantity = Integer.parseInt(holder.number.getText().toString().trim()) + 1;
                // The same guard chain as the add button, except that the "Enabled" check applies
                // only to items without customisation options.
                if(sharedPreferences.getInt("Guest",0)==1){
                    CustomDialog customDialog= new CustomDialog(context,1);

                    customDialog.show();
                    holder.number.setText(String.valueOf(0));
                }
                else if(sharedPreferences.getInt("Enabled",0)==1 && mData.get(position).getC().isEmpty()){
                    CustomDialog customDialog= new CustomDialog(context,2);

                    customDialog.show();
                    holder.number.setText(String.valueOf(0));
                }
                else if(sharedPreferences.getBoolean("hasOrdering",false)==false){
                    CustomDialog customDialog= new CustomDialog(context,3);

                    customDialog.show();
                    holder.number.setText(String.valueOf(0));
                }

                else{

                    // Clears the model's customisation text before any cart entry or dialog uses
                    // it, as the add button does.
                    mData.get(position).setCustomisation("");

                    if (prev_quantity > new_quantity && new_quantity != 0) {
                        for (int i = 0; i < adapter.cartList.size(); i++) {
                            if (adapter.cartList.get(i).getName().equals(mData.get(position).getName())) {
                                adapter.cartList.get(i).setQuantity(adapter.cartList.get(i).getQuantity() + 1);
                            }

                        }
                        updatecart(position, new_quantity);
                    } else if (new_quantity == 0) {

                        for (int i = 0; i < adapter.cartList.size(); i++) {
                            if (adapter.cartList.get(i).getName().equals(mData.get(position).getName())) {

                                if (!adapter.cartList.get(i).isSpecialItem()) {
                                    adapter.cartList.remove(i);
                                }


                            }
                        }
                        updatecart(position, new_quantity);
                    } else {

                        // For items with options, the count is not raised here; the plus tap opens
                        // a dialog instead.
                        if (!mData.get(position).getC().isEmpty()) {

                            // The loop looks for a cart entry with the same name that is not a
                            // special item, and flag counts the entries that do not match.
                            if(!adapter.cartList.isEmpty()){

                                int flag = 0;
                                for(int i=0;i<adapter.cartList.size();i++){
                                    // The first match opens the dialog for that same item with the
                                    // existing cart entry under "cartitem", and break stops the
                                    // search, so at most one dialog opens per tap.
                                    if(adapter.cartList.get(i).getName().equals(mData.get(position).getName()) && !adapter.cartList.get(i).isSpecialItem()){
                                        Bundle bundle = new Bundle();
                                        bundle.putSerializable("cartitem", adapter.cartList.get(i));
                                        bundle.putSerializable("args",(Serializable) mData.get(position).getC());
                                        bundle.putDouble("price",mData.get(position).getPrice());
                                        bundle.putInt("category",mData.get(position).getCategory_id());
                                        bundle.putString("name",mData.get(position).getName());
                                        bundle.putString("description", mData.get(position).getDescription());
                                        bundle.putSerializable("Items", mData.get(position));
                                        bundle.putString("action_type","nodiscount");
                                        // The category id and position are read through the
                                        // holder's current adapter position rather than the
                                        // captured position, so they follow the row if the list
                                        // has shifted since the bind.
                                        CustomisationSameFragment fragment=new CustomisationSameFragment(mData.get(holder.getAbsoluteAdapterPosition()).getCategory_id(),holder.getAbsoluteAdapterPosition(),0,"menu");
                                        fragment.setArguments(bundle);
                                        fragment.show(fragmentManager, "CustomisationSame");
                                        break;
                                    }
                                    else {
                                        flag++;
                                    }

                                }
                                // flag equals the cart size only when no entry matched, because
                                // break leaves flag smaller; in that case the full dialog opens
                                // for a new selection.
                                if(flag==adapter.cartList.size()){
                                    Bundle bundle = new Bundle();
                                    bundle.putSerializable("args",(Serializable) mData.get(position).getC());
                                    bundle.putDouble("price",mData.get(position).getPrice());
                                    bundle.putInt("category",mData.get(position).getCategory_id());
                                    bundle.putString("name",mData.get(position).getName());
                                    bundle.putString("description", mData.get(position).getDescription());
                                    bundle.putSerializable("Items", mData.get(position));
                                    bundle.putString("action_type","nodiscount");
                                    CustomisationFragment fragment=new CustomisationFragment(mData.get(holder.getAbsoluteAdapterPosition()).getCategory_id(),holder.getAbsoluteAdapterPosition(),0,"Ar-adapter");
                                    fragment.setArguments(bundle);
                                    fragment.show(fragmentManager,"Customisation");

                                }

                            }
                            else {
                                // With an empty cart there is nothing to match, so the full dialog
                                // opens directly.
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("args",(Serializable) mData.get(position).getC());
                                bundle.putDouble("price",mData.get(position).getPrice());
                                bundle.putInt("category",mData.get(position).getCategory_id());
                                bundle.putString("name",mData.get(position).getName());
                                bundle.putString("description", mData.get(position).getDescription());
                                bundle.putSerializable("Items", mData.get(position));
                                bundle.putString("action_type","nodiscount");
                                CustomisationFragment fragment=new CustomisationFragment(0,0,0,"Ar-adapter");
                                fragment.setArguments(bundle);
                                fragment.show(fragmentManager,"Customisation");

                            }



                        } else {
                            // For items without options, every cart entry with the same name has
                            // its quantity raised by one, and an entry is appended when none
                            // matched.
                            if(!adapter.cartList.isEmpty()){
                                int flag=0;
                                // The loop bound is re-read on each pass, so an entry appended
                                // here is also visited. For example, with a model quantity of 2
                                // and a cart holding only another item, the first pass appends
                                // this item with quantity 2, and the next pass finds it by name
                                // and raises it to 3, which equals new_quantity.
                                for (int i = 0; i < adapter.cartList.size(); i++) {
                                    if (adapter.cartList.get(i).getName().equals(mData.get(position).getName())) {


                                        adapter.cartList.get(i).setQuantity(adapter.cartList.get(i).getQuantity()+1);

                                    }
                                    else {
                                        Items items= mData.get(position);
                                        flag++;
                                        // flag reaches the cart size only when every entry seen so
                                        // far had a different name, which is the point at which
                                        // the entry is appended.
                                        if(flag==adapter.cartList.size()){
                                            Orders orders = new Orders(items.getId(),items.getName(),items.getPrice(),items.getQuantity(),items.getInstructions(),items.getOptionprice(),items.getCustomisation(),items.getCategory(),items.getItem_type(),items.getGst(),items.getVat());
                                            adapter.cartList.add(orders);
                                        }
                                    }
                                }
                            }
                            else {
                                // An empty cart gets a single entry that already holds
                                // new_quantity.
                                Items items = mData.get(position);
                                Orders orders = new Orders(items.getId(),items.getName(),items.getPrice(),new_quantity,items.getInstructions(),items.getOptionprice(),items.getCustomisation(),items.getCategory(),items.getItem_type(),items.getGst(),items.getVat());
                                adapter.cartList.add(orders);

                            }

                            // Sends the edited cart; the counter shows new_quantity only after the
                            // server accepts it.
                            updatecart(position, new_quantity);
                        }

                    }

            }

            }
        });




        // Minus button handler; new_quantity is the counter text minus one, so it is always
        // smaller than prev_quantity.
        holder.minus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int prev_quantity = Integer.parseInt(holder.number.getText().toString().trim());
                int new_quantity = Integer.parseInt(holder.number.getText().toString().trim()) - 1;
                // The same guard chain as the plus button, with the "Enabled" check again limited
                // to items without options.
                if(sharedPreferences.getInt("Guest",0)==1){
                    CustomDialog customDialog= new CustomDialog(context,1);

                    customDialog.show();
                    holder.number.setText(String.valueOf(0));
                }
                else if(sharedPreferences.getInt("Enabled",0)==1 && mData.get(position).getC().isEmpty()){
                    CustomDialog customDialog= new CustomDialog(context,2);

                    customDialog.show();
                    holder.number.setText(String.valueOf(0));
                }
                else if(sharedPreferences.getBoolean("hasOrdering",false)==false){
                    CustomDialog customDialog= new CustomDialog(context,3);

                    customDialog.show();
                    holder.number.setText(String.valueOf(0));
                }

                else{

                    mData.get(position).setCustomisation("");

                    // Above zero, every cart entry with this item's name is set to the lowered
                    // quantity before the cart is sent.
                    if (prev_quantity > new_quantity && new_quantity != 0) {
                        for (int i = 0; i < adapter.cartList.size(); i++) {
                            if (adapter.cartList.get(i).getName().equals(mData.get(position).getName())) {
                                adapter.cartList.get(i).setQuantity(new_quantity);
                            }
                        }
                        updatecart(position, new_quantity);
                    } else if (new_quantity == 0) {

                        // At zero, every cart entry with this name is removed; after a successful
                        // update the bind then shows the add button again.
                        for (int i = 0; i < adapter.cartList.size(); i++) {
                            if (adapter.cartList.get(i).getName().equals(mData.get(position).getName())) {


                                adapter.cartList.remove(i);
                                // Stepping the index back after a removal re-checks the entry that
                                // shifted into the freed slot. In a cart of [A, A, B] this removes
                                // both A entries instead of skipping the second.
                                i--;

                            }
                        }
                        updatecart(position, new_quantity);
                    } else {

                        if (!mData.get(position).getC().isEmpty()) {

                            if(!adapter.cartList.isEmpty()){

                                int flag = 0;
                                for(int i=0;i<adapter.cartList.size();i++){
                                    if(adapter.cartList.get(i).getName().equals(mData.get(position).getName()) ){
                                        Bundle bundle = new Bundle();
                                        bundle.putSerializable("cartitem", adapter.cartList.get(i));
                                        bundle.putSerializable("args",(Serializable) mData.get(position).getC());
                                        bundle.putDouble("price",mData.get(position).getPrice());
                                        bundle.putInt("category",mData.get(position).getCategory_id());
                                        bundle.putString("name",mData.get(position).getName());
                                        bundle.putString("description", mData.get(position).getDescription());
                                        bundle.putSerializable("Items", mData.get(position));
                                        bundle.putString("action_type","nodiscount");
                                        CustomisationSameFragment fragment=new CustomisationSameFragment(mData.get(holder.getAbsoluteAdapterPosition()).getCategory_id(),holder.getAbsoluteAdapterPosition(),0,"menu");
                                        fragment.setArguments(bundle);
                                        fragment.show(fragmentManager, "CustomisationSame");

                                    }
                                    else {
                                        flag++;
                                    }

                                }
                                if(flag==adapter.cartList.size()){
                                    Bundle bundle = new Bundle();
                                    bundle.putSerializable("args",(Serializable) mData.get(position).getC());
                                    bundle.putDouble("price",mData.get(position).getPrice());
                                    bundle.putInt("category",mData.get(position).getCategory_id());
                                    bundle.putString("name",mData.get(position).getName());
                                    bundle.putString("description", mData.get(position).getDescription());
                                    bundle.putSerializable("Items", mData.get(position));
                                    bundle.putString("action_type","nodiscount");
                                    CustomisationFragment fragment=new CustomisationFragment(0,0,0,"Ar-adapter");
                                    fragment.setArguments(bundle);
                                    fragment.show(fragmentManager,"Customisation");

                                }

                            }
                            else {
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("args",(Serializable) mData.get(position).getC());
                                bundle.putDouble("price",mData.get(position).getPrice());
                                bundle.putInt("category",mData.get(position).getCategory_id());
                                bundle.putString("name",mData.get(position).getName());
                                bundle.putString("description", mData.get(position).getDescription());
                                bundle.putSerializable("Items", mData.get(position));
                                bundle.putString("action_type","nodiscount");
                                CustomisationFragment fragment=new CustomisationFragment(0,0,0,"Ar-adapter");
                                fragment.setArguments(bundle);
                                fragment.show(fragmentManager,"Customisation");

                            }



                        } else {
                            if(!adapter.cartList.isEmpty()){
                                int flag=0;
                                for (int i = 0; i < adapter.cartList.size(); i++) {
                                    if (adapter.cartList.get(i).getName().equals(mData.get(position).getName())) {


                                        adapter.cartList.get(i).setQuantity(new_quantity);

                                    }
                                    else {
                                        Items items= mData.get(position);
                                        flag++;
                                        if(flag==adapter.cartList.size()){
                                            Orders orders = new Orders(items.getId(),items.getName(),items.getPrice(),items.getQuantity(),items.getInstructions(),items.getOptionprice(),items.getCustomisation(),items.getCategory(),items.getItem_type(),items.getGst(),items.getVat());
                                            adapter.cartList.add(orders);
                                        }
                                    }
                                }
                            }
                            else {
                                Items items = mData.get(position);
                                Orders orders = new Orders(items.getId(),items.getName(),items.getPrice(),new_quantity,items.getInstructions(),items.getOptionprice(),items.getCustomisation(),items.getCategory(),items.getItem_type(),items.getGst(),items.getVat());
                                adapter.cartList.add(orders);

                            }

                            updatecart(position, new_quantity);
                        }

                    }

                }

            }
        });



        // Logs the model URL on every bind; the same URL feeds both the AR intent and the embedded
        // viewer below.
        Log.e("AR",mData.get(position).getAndroid_model_url());

        // The availability answer can be transient while ARCore is still checking the device,
        // which the delayed re-check below handles.
        ArCoreApk.Availability availability = ArCoreApk.getInstance().checkAvailability(context);

        // While ARCore is still checking compatibility, the result is transient and isSupported()
        // is false, so the button is hidden on this pass. The delayed re-query updates the field
        // and, if the row is still bound to this position, its button.
        if (availability.isTransient()) {
            // Re-query once after 200 ms while compatibility is checked in the background.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (ArCoreApk.getInstance().checkAvailability(context).isSupported()) {
                        isARSupported = true;
                    } else {
                        isARSupported = false;
                    }
                    if (holder.getAbsoluteAdapterPosition() == position) {
                        holder.ARbutton.setVisibility(isARSupported ? View.VISIBLE : View.GONE);
                    }
                }
            }, 200);
        }

        // Only a supported answer shows the AR button; unsupported, unknown or still-checking
        // answers hide it.
        if (availability.isSupported()) {
            isARSupported = true;
        } else { // Unsupported or unknown.
            isARSupported = false;
        }



        if(isARSupported){
           holder.ARbutton.setVisibility(View.VISIBLE);
        }
        else{
            holder.ARbutton.setVisibility(View.GONE);
        }


            // A new listener is set on every bind, replacing the one left on a recycled holder, so
            // the tap opens the model of the row's current item.
            holder.ARbutton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Calls the closeAr callback and posts the AR tracking request before handing
                    // the model to the viewer.
                    closeAr.close();
                    ARSpaceClicked();
                    // Opens the model in Google's Scene Viewer with the file passed as a query
                    // parameter and AR mode preferred; setting the ARCore package makes the intent
                    // go to that app.
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse("https://arvr.google.com/scene-viewer/1.0")
                            .buildUpon()
                            .appendQueryParameter("file", mData.get(position).getAndroid_model_url())
                            .appendQueryParameter("mode", "ar_preferred")
                            .build());

                    intent.setPackage("com.google.ar.core");
                    context.startActivity(intent);


                }
            });


        // The embedded viewer page gets the model URL percent-encoded with Uri.encode, so
        // characters such as '&' or '?' in it cannot split the query, and AR support is always
        // passed as false.
        String url="https://3dviewer.example/test.html?"+"url="+ Uri.encode(mData.get(position).getAndroid_model_url())+"&ARsupport="+"false";
        Log.e("XYZ",url);
        holder.webview.loadUrl(url);
        // JavaScript and wide-viewport settings are set on each bind, after loadUrl has been
        // called.
        holder.webview.getSettings().setJavaScriptEnabled(true);
        holder.webview.getSettings().setUseWideViewPort(true);
        holder.webview.getSettings().setLoadWithOverviewMode(true);
    }
    /**
     * Posts the stored "Ar_id" to the AR tracking endpoint through the shared request queue; both
     * listeners are empty, so neither success nor failure changes anything in the app.
     */
    public void ARSpaceClicked() {

        // Guests are not tracked; any other "Guest" value, including a missing key, sends the
        // request.
        if(sharedPreferences.getInt("Guest",0)!=1) {
            FirebaseAuth mAuth;
            mAuth = FirebaseAuth.getInstance();
            mAuth.getCurrentUser();

            // A missing "Ar_id" sends an empty string as "_id".
            Map<String, String> params = new HashMap();
            params.put("_id", sharedPreferences.getString("Ar_id", ""));
            JSONObject parameter = new JSONObject(params);

            JsonObjectRequest jsonobj = new JsonObjectRequest(Request.Method.POST, API.TRACK_AR_UPDATE, parameter,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {


                        }
                    }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {

                }
            });


            // Queued asynchronously through AppController, so the AR intent starts without waiting
            // for this request.
            AppController.getInstance().addToRequestQueue(jsonobj);
        }
    }

    // total number of rows
    @Override
    public int getItemCount() {
        // One row per list element; an empty list shows no rows.
        return mData.size();
    }


    // stores and recycles views as they are scrolled off screen
    public class ViewHolder extends RecyclerView.ViewHolder  {
        public TextView name;
        public TextView price;
        public TextView newprice;
        public TextView customise;
        TextView description;
        public ImageView item_type;
        Button add;
        TextView nor;
        RatingBar rating;
        TextView number;
        LinearLayout customlayout;
        public TextView AR;
        Button ARbutton;
        ImageView addnew;
        ImageView minus;
        public EditText instructions;
        public TextView discounttext;
        TextView offertag;
        WebView webview;
        ImageView close;
        ItemAdapter adapter;
        ConstraintLayout parent;
        LottieAnimationView cubeloader;
        RelativeLayout relativeLayout;




        /**
         * Looks up each row view once by id so that binds can reuse the references. Only the views
         * looked up here are set; the other fields stay null.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            parent=(ConstraintLayout) itemView.findViewById(R.id.parent1);
            cubeloader= (LottieAnimationView) itemView.findViewById(R.id.cubeloader);
            ARbutton = (Button) itemView.findViewById(R.id.ar);
            webview = (WebView) itemView.findViewById(R.id.webview);
            minus=(ImageView) itemView.findViewById(R.id.minus);
            customlayout=(LinearLayout) itemView.findViewById(R.id.customlayout);
            addnew=(ImageView) itemView.findViewById(R.id.addnew);
            number=(TextView) itemView.findViewById(R.id.number);
            offertag=(TextView) itemView.findViewById(R.id.offertag);
            // Giving the WebView a client keeps page navigation inside the row's viewer.
            webview.setWebViewClient(new CustomWebViewClient());

            name = (TextView) itemView.findViewById(R.id.name);
            // The view with the old_price id holds the list price, which is struck through when a
            // discount applies.
            price = (TextView) itemView.findViewById(R.id.old_price);
            newprice = (TextView) itemView.findViewById(R.id.new_price);
            discounttext=(TextView)itemView.findViewById(R.id.discount);
            customise = (TextView) itemView.findViewById(R.id.customize);
            description=(TextView)itemView.findViewById(R.id.description);
            item_type = (ImageView) itemView.findViewById(R.id.type);
            add=(Button)itemView.findViewById(R.id.add);
            nor = (TextView)itemView.findViewById(R.id.nor);
            rating=(RatingBar) itemView.findViewById(R.id.rating);
        }


    }

    /**
     * Sends the order id and the whole cart, serialized to a JSON string under "items". The model
     * quantity and the row are updated only on success. On error the user is told, and the menu
     * after scanning shows the order's cart again in place of the edit that did not reach it.
     */
    public void updatecart(int position, int quantity){

        // The order id comes from the "order_id" preference and is sent as null when none is
        // stored.
        Map<String, String> params = new HashMap();
        params.put("order_id", sharedPreferences.getString("order_id", null));



        // The cart is serialized with Gson into a JSON string that is sent as the string value of
        // "items", not as a nested JSON array.
        params.put("items", new Gson().toJson(adapter.cartList));



        JSONObject parameter = new JSONObject(params);

        // Posted asynchronously, so the tapped row keeps its old count until the response arrives;
        // several taps before a reply each send the cart as it was at their own tap.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, API.updateorder, parameter, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {


                    // The captured position is used, so a list reordered while the request was in
                    // flight would update whichever item is now at that index.
                    mData.get(position).setQuantity(quantity);

                    // Rebinding the row applies the new quantity, showing the counter, or the add
                    // button when the quantity is 0.
                    notifyItemChanged(position);


                } catch (Exception e) {
                    // Any exception while applying the response is printed and otherwise ignored,
                    // leaving the row as it was.
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On failure the model and the row keep the old quantity, while the cart list
                // keeps the local edit that did not reach the server.
                Toast.makeText(context, "Oops! There might be a connection issue. Please try again!", Toast.LENGTH_SHORT).show();
                // The status refresh runs only when the adapter was built with a
                // MenuListAfterScanning context; with any other context only the toast is shown.
                if (context instanceof MenuListAfterScanning) {
                    ((MenuListAfterScanning) context).checkuserstatus("null");
                }
            }
        });


        // Added to the app-wide Volley queue held by AppController.
        AppController.getInstance().addToRequestQueue(jsonObjectRequest);
    }



    /**
     * Keeps navigation inside each row's WebView; both callbacks add no behaviour of their own,
     * and onPageFinished only defers to the base class.
     */
    private class CustomWebViewClient extends WebViewClient {

        @Override
        public void onPageStarted(WebView webview, String url, Bitmap favicon) {
        }

        @Override
        public void onPageFinished(WebView view, String url) {

            super.onPageFinished(view, url);
        }

    }

}
