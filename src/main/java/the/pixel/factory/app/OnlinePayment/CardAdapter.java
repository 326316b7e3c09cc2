/*
 * RecyclerView adapter that lists saved cards from CardModel entries and routes row actions to a
 * Cardinterface. Binding shows the nickname, a masked card number and a logo picked from the card
 * type string, and hides the CVV area. Tapping the row toggles that area; the pay button reports
 * the card details plus the typed CVV only when it is three characters long after trimming; the
 * more icon reports the card id and the icon view. setfilter swaps in a copy of a new list and
 * redraws every row.
 */
package the.pixel.factory.app.OnlinePayment;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import the.pixel.factory.app.OnlinePayment.Model.CardModel;
import the.pixel.factory.app.R;

public class CardAdapter extends RecyclerView.Adapter<CardAdapter.ViewHolder> {

    /**
     * Reassigned each time a holder is created, so it refers to the most recently made Dialog.
     */
    Dialog myDialog;
    private List<CardModel> mData;
    private Context context;
    Cardinterface cardinterface;

    public CardAdapter(Context context, List<CardModel> actorsLists,Cardinterface cardinterface) {
        this.mData = actorsLists;
        this.context = context;
        this.cardinterface = cardinterface;
    }

    @Override
    public ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.single_payment_method_card, parent, false);
        final ViewHolder viewHolder = new ViewHolder(view);

        myDialog = new Dialog(context);



        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        holder.name.setText(mData.get(position).getNickname());
        // The regex replaces each word character that has at least four more word characters
        // directly after it, so "4111111111111111" becomes "XXXXXXXXXXXX1111"; a space or dash
        // breaks the run, so characters within four of a separator stay visible.
        holder.cardnumber.setText(mData.get(position).getCard_number().replaceAll("\\w(?=\\w{4})","X"));
        holder.cardnumber.setVisibility(View.VISIBLE);
        // Holders are recycled, so the CVV text and section are reset on every bind; without this
        // a CVV typed on one card could reappear under another card after scrolling.
        holder.cvv.setText("");
        holder.cvvsection.setVisibility(View.GONE);

        // Only the final row drops its divider; notifyDataSetChanged in setfilter rebinds all
        // rows, so the divider moves when the list length changes.
        if(position== mData.size()-1)
        {
            holder.endline.setVisibility(View.GONE);
        }
        else{
            holder.endline.setVisibility(View.VISIBLE);
        }

        // Card types are matched case-sensitively, so "VISA" gets the generic icon; getCard_type
        // must not return null, since equals is called on it.
        if (mData.get(position).getCard_type().equals("visa")){
            holder.logo.setImageResource(R.drawable.visa);
        }
        else if (mData.get(position).getCard_type().equals("maestro16") || mData.get(position).getCard_type().equals("maestro")){
            holder.logo.setImageResource(R.drawable.maestro);

        }
        else if (mData.get(position).getCard_type().equals("rupay")){
            holder.logo.setImageResource(R.drawable.rupay);
        }
        else if (mData.get(position).getCard_type().equals("jcb")){
            holder.logo.setImageResource(R.drawable.jcb);
        }
        else if (mData.get(position).getCard_type().equals("amex")){
            holder.logo.setImageResource(R.drawable.ae);
        }
        else if (mData.get(position).getCard_type().equals("mastercard")){
            holder.logo.setImageResource(R.drawable.mastercard);
        }
        else if (mData.get(position).getCard_type().equals("diners")){
            holder.logo.setImageResource(R.drawable.mastercard);
        }
        else{
            holder.logo.setImageResource(R.drawable.ic_baseline_credit_card_24);
        }

        holder.paynow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // "123" passes; "12" or "1234" shows the Invalid CVV toast and nothing is sent.
                if(holder.cvv.getText().toString().trim().length()==3) {
                    // position is the value captured when this row was bound; listeners are set
                    // again on every bind, so each row reports its current card.
                    cardinterface.OnclickCardInterface(position,mData.get(position).getHolder_name(),
                            mData.get(position).getCard_number(),mData.get(position).getExpiry(),
                            mData.get(position).getNickname(),mData.get(position).getCard_type(),holder.cvv.getText().toString());

                }
                else
            {
                Toast.makeText(context, "Invalid CVV", Toast.LENGTH_SHORT).show();
            }
            }
        });

        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap flips the CVV area between shown and hidden.
                if(holder.cvvsection.getVisibility()==View.VISIBLE)
                {
                    holder.cvvsection.setVisibility(View.GONE);
                }
                else
                {
                    holder.cvvsection.setVisibility(View.VISIBLE);

                }
            }
        });

        holder.more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    // Unlike the pay callback, this sends the card id instead of the card number,
                    // and hands over the more icon view itself.
                    cardinterface.OnclickMore(position,mData.get(position).getHolder_name(),
                            mData.get(position).getCard_id(),mData.get(position).getExpiry(),
                            mData.get(position).getNickname(),mData.get(position).getCard_type(),holder.more);

            }
        });



    }

    /**
     * Finds each child view once when the holder is created, so later binds reuse the references.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView name,cardnumber;
        ImageView logo,more;
        View endline;
        RelativeLayout container;
        LinearLayout cvvsection;
        Button paynow;
        EditText cvv;

        public ViewHolder(View itemView) {
            super(itemView);
            cardnumber = (TextView) itemView.findViewById(R.id.cardnumber);
            name = (TextView) itemView.findViewById(R.id.name);
            logo = (ImageView) itemView.findViewById(R.id.logo);
            more = (ImageView) itemView.findViewById(R.id.more);
            endline = (View) itemView.findViewById(R.id.endline);
            container = (RelativeLayout) itemView.findViewById(R.id.container);
            cvvsection = (LinearLayout) itemView.findViewById(R.id.cvvsection);
            paynow = (Button) itemView.findViewById(R.id.paynow);
            cvv = (EditText) itemView.findViewById(R.id.cvv);


        }
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    /**
     * Copies the given entries into a fresh ArrayList, so later changes to the caller's list do
     * not reach the adapter until setfilter is called again.
     */
    public void setfilter(List<CardModel> actorsList){
        mData = new ArrayList<>();
        mData.addAll(actorsList);
        notifyDataSetChanged();
    }


}
