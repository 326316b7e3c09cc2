/*
 * Presents a radio group of offer choices and reports the chosen one to the host activity through
 * OnOfferSelectedListner. When the view is built, a child index saved under the "offer" key in the
 * shared "MyPrefs" file is checked again, mapped to a discount and reported. Later user checks go
 * through the same index-to-discount table in the change listener: children 0 to 5 give 0, 15, 20,
 * 30, 40 or 50. The remove button deletes the offer keys, clears the check and reports
 * offerunselected. The callback is set in onAttach, which the lifecycle runs before onCreateView,
 * and cleared in onDetach.
 */
package the.pixel.factory.app.Filter;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.fragment.app.Fragment;

import the.pixel.factory.app.R;

public class Offers extends Fragment {

    private RadioGroup radioGroup;
    private RadioButton radioButton;
    Button remove;

    /**
     * Host activity set in onAttach and null after onDetach, so the listeners and getSelection
     * only reach the host while the fragment is attached.
     */
    OnOfferSelectedListner callback;
    /**
     * Discount percentage for the current choice, derived from the child index and passed to
     * offerselected.
     */
    int discount;
    /**
     * Child index of the current choice, 0 to 5; stays 0 until a choice is restored or checked.
     */
    int selectionindex=0;

    SharedPreferences sharedPreferences;
    /**
     * Preferences file name; the other filter fragments open a file of the same name, so all their
     * keys share one store.
     */
    public static final String MyPREFERENCES = "MyPrefs" ;
    SharedPreferences.Editor editor;

    // The container Activity must implement this interface so the frag can deliver messages
    public interface OnOfferSelectedListner {
        void offerselected(String message,int dis,int index);
        void offerunselected();
    }

    public Offers() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.filter_offers_layout, null);

        sharedPreferences = getContext().getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();

        radioGroup = v.findViewById(R.id.radio_group_offers);

        // The fragment only reads the stored index here and removes it below; with no "offer" key
        // the group starts with nothing checked and nothing is reported.
        if (sharedPreferences.contains("offer")) {
            // The check change listener is not attached yet, so this restore fires no event, and
            // the callback at the end of this block reports it instead. The stored value must be
            // an existing child index, or getChildAt returns null.
            radioGroup.check(radioGroup.getChildAt(sharedPreferences.getInt("offer",0)).getId());

            radioButton=(RadioButton)radioGroup.findViewById(radioGroup.getChildAt(sharedPreferences.getInt("offer",0)).getId());
            Log.e("Sd",radioButton.getText().toString());

            // Maps the restored child index to its discount; for example a stored index of 3 gives
            // discount 30 and selectionindex 3. An index above 5 leaves both fields at their
            // previous values.
            if(radioGroup.indexOfChild(radioButton)==0)
            {
                discount=0;
                selectionindex=0;
            }
            if(radioGroup.indexOfChild(radioButton)==1)
            {
                discount=15;
                selectionindex=1;
            }
            else if(radioGroup.indexOfChild(radioButton)==2)
            {
                discount=20;
                selectionindex=2;
            }
            else if(radioGroup.indexOfChild(radioButton)==3)
            {
                discount=30;
                selectionindex=3;
            }
            else if(radioGroup.indexOfChild(radioButton)==4)
            {
                discount=40;
                selectionindex=4;
            }
            else if(radioGroup.indexOfChild(radioButton)==5)
            {
                discount=50;
                selectionindex=5;
            }

            // Reports the stored index itself, which equals selectionindex for indexes 0 to 5.
            callback.offerselected(radioButton.getText().toString(),discount,sharedPreferences.getInt("offer",0));
        }

        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            public void onCheckedChanged(RadioGroup group, int checkedId)
            {
                // onCheckedChanged receives the newly checked id; after clearCheck it receives -1,
                // no child index matches any branch below, and nothing is reported.
                RadioButton checkedRadioButton = (RadioButton)group.findViewById(checkedId);

                // Each branch pairs one child index with its discount, using the same table as the
                // restore above; for example checking the child at index 4 sends its label, 40 and
                // 4.
                if(group.indexOfChild(checkedRadioButton)==0 &&  checkedRadioButton.isChecked())
                {
                    Log.e("Position",""+group.indexOfChild(checkedRadioButton));
                    discount=0;
                    selectionindex=0;
                    callback.offerselected(checkedRadioButton.getText().toString(),discount,selectionindex);
                }
                if(group.indexOfChild(checkedRadioButton)==1 &&  checkedRadioButton.isChecked())
                {
                    Log.e("Position",""+group.indexOfChild(checkedRadioButton));
                    discount=15;
                    selectionindex=1;
                    callback.offerselected(checkedRadioButton.getText().toString(),discount,selectionindex);
                }
                if(group.indexOfChild(checkedRadioButton)==2 &&  checkedRadioButton.isChecked())
                {
                    Log.e("Position",""+group.indexOfChild(checkedRadioButton));
                    discount=20;
                    selectionindex=2;
                    callback.offerselected(checkedRadioButton.getText().toString(),discount,selectionindex);
                }
                if(group.indexOfChild(checkedRadioButton)==3 &&  checkedRadioButton.isChecked())
                {
                    Log.e("Position",""+group.indexOfChild(checkedRadioButton));
                    discount=30;
                    selectionindex=3;
                    callback.offerselected(checkedRadioButton.getText().toString(),discount,selectionindex);
                }
                if(group.indexOfChild(checkedRadioButton)==4 &&  checkedRadioButton.isChecked())
                {
                    Log.e("Position",""+group.indexOfChild(checkedRadioButton));
                    discount=40;
                    selectionindex=4;
                    callback.offerselected(checkedRadioButton.getText().toString(),discount,selectionindex);
                }
                if(group.indexOfChild(checkedRadioButton)==5 &&  checkedRadioButton.isChecked())
                {
                    Log.e("Position",""+group.indexOfChild(checkedRadioButton));
                    discount=50;
                    selectionindex=5;
                    callback.offerselected(checkedRadioButton.getText().toString(),discount,selectionindex);

                }

            }
        });

        remove=(Button)v.findViewById(R.id.remove);
        remove.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // Removes the stored index and its two related keys; apply updates the in-memory
                // values at once and writes the file in the background.
                editor.remove("offer");
                editor.remove("offertext");
                editor.remove("discountoffer");
                editor.apply();

                // clearCheck fires the change listener with -1, which reports nothing, so the
                // explicit offerunselected call below is what tells the host.
                radioGroup.clearCheck();
                callback.offerunselected();
            }
        });

        return v;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // This makes sure that the container activity has implemented
        // the callback interface. If not, it throws an exception
        if (context instanceof OnOfferSelectedListner) {
            callback = (OnOfferSelectedListner) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnGreenFragmentListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        callback = null; //prevent memory leak
    }

    /**
     * Checks the child at position and returns its label. Because the change listener is attached,
     * checking a different child also sends offerselected to the host. Call this only after
     * onCreateView, with an existing child index.
     */
    public String getSelection(int position)
    {
        radioGroup.check(radioGroup.getChildAt(position).getId());

        radioButton=(RadioButton)radioGroup.findViewById(radioGroup.getChildAt(position).getId());

        return radioButton.getText().toString();
    }

}
