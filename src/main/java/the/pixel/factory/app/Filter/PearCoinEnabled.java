/*
 * Offers two radio choices and reports the one the user picks to the host activity through
 * OnLoyaltySelectedListner. On view creation, a child index saved under "loyalty" in the shared
 * "MyPrefs" file is checked again and reported with its label. User checks of child 0 or 1 are
 * reported by the change listener. The remove button deletes the saved keys, clears the check and
 * reports coinunselected; the host is stored in onAttach, before onCreateView runs, and dropped in
 * onDetach.
 */
package the.pixel.factory.app.Filter;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.fragment.app.Fragment;

import the.pixel.factory.app.R;

public class PearCoinEnabled extends Fragment {

    private RadioGroup radioGroup;
    private RadioButton radioButton;
    Button remove;

    OnLoyaltySelectedListner callback;
    /**
     * Child index of the last checked choice, 0 or 1.
     */
    int selection3D;
    /**
     * Stored child index; getInt gives 0 when the key is missing, but the value is only used when
     * the key exists.
     */
    int loyal;

    SharedPreferences sharedPreferences;
    public static final String MyPREFERENCES = "MyPrefs" ;
    SharedPreferences.Editor editor;

    public interface OnLoyaltySelectedListner {
        void coinselected(String position,int pos);
        void coinunselected();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v=inflater.inflate(R.layout.filter_pear_coin_layout,null);

        sharedPreferences = getContext().getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();

        loyal = sharedPreferences.getInt("loyalty", 0);
        radioGroup = v.findViewById(R.id.radio_group_3d);

        if (sharedPreferences.contains("loyalty")) {
            // Restored before the change listener is attached, so this check fires no event and
            // coinselected is called directly below. The stored index must name an existing child.
            radioGroup.check(radioGroup.getChildAt(loyal).getId());

            radioButton=(RadioButton)radioGroup.findViewById(radioGroup.getChildAt(loyal).getId());
            callback.coinselected(radioButton.getText().toString(),loyal);
        }

        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(RadioGroup group, int checkedId)
            {
                RadioButton checkedRadioButton = (RadioButton)group.findViewById(checkedId);

                // Only children 0 and 1 are reported; a check of any other child, or the -1 that
                // clearCheck delivers, matches neither branch.
                if(group.indexOfChild(checkedRadioButton)==0 &&  checkedRadioButton.isChecked())
                {
                    selection3D=0;
                    callback.coinselected(checkedRadioButton.getText().toString(),selection3D);
                }
                if(group.indexOfChild(checkedRadioButton)==1 &&  checkedRadioButton.isChecked())
                {
                    selection3D=1;
                    callback.coinselected(checkedRadioButton.getText().toString(),selection3D);
                }
            }
        });

        remove=(Button)v.findViewById(R.id.remove);
        remove.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // Clears the saved index and its label text; apply writes the file in the
                // background.
                editor.remove("loyalty");
                editor.remove("loyaltytext");
                editor.apply();

                sharedPreferences.contains("loyalty");

                // Fires the listener with -1, which reports nothing, so coinunselected is called
                // explicitly next.
                radioGroup.clearCheck();
                callback.coinunselected();

            }
        });
        return v;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // This makes sure that the container activity has implemented
        // the callback interface. If not, it throws an exception
        if (context instanceof OnLoyaltySelectedListner) {
            callback = (OnLoyaltySelectedListner) context;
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
     * Checks the child at position and returns its label; a change of check also reaches the
     * listener and sends coinselected. Call this only after onCreateView, with an existing child
     * index.
     */
    public String getSelection(int position)
    {
        radioGroup.check(radioGroup.getChildAt(position).getId());

        radioButton=(RadioButton)radioGroup.findViewById(radioGroup.getChildAt(position).getId());

        return radioButton.getText().toString();
    }
}
