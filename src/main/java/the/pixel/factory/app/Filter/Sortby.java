/*
 * Lets the user pick one of three sort orders from a radio group and reports the pick to the host
 * activity through OnSortingSelectedListner. When the view is built, a child index saved under
 * "sortby" in the shared "MyPrefs" file is checked again and reported. Later checks of children 0
 * to 2 are reported by the change listener. The remove button deletes the saved keys, clears the
 * check and reports sortingunselected. The callback is taken from the host in onAttach and
 * released in onDetach.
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

public class Sortby extends Fragment {

    private RadioGroup radioGroup;
    private RadioButton radioButton;

    SharedPreferences sharedPreferences;
    public static final String MyPREFERENCES = "MyPrefs" ;

    SharedPreferences.Editor editor;

    private OnSortingSelectedListner callback;
    /**
     * Child index of the last checked sort order, 0 to 2.
     */
    int selectionsortby;

    Button remove;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.filter_sort_by_layout, null);

        sharedPreferences = getContext().getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();

        radioGroup = v.findViewById(R.id.radio_group_sort_by);

        if (sharedPreferences.contains("sortby")) {
            // Done before the change listener is attached, so no event fires and sortingselected
            // is called directly with the label and the stored index. The stored index must name
            // an existing child.
            radioGroup.check(radioGroup.getChildAt(sharedPreferences.getInt("sortby",0)).getId());

            radioButton=(RadioButton)radioGroup.findViewById(radioGroup.getChildAt(sharedPreferences.getInt("sortby",0)).getId());
            callback.sortingselected(radioButton.getText().toString(),sharedPreferences.getInt("sortby",0));
        }

        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            public void onCheckedChanged(RadioGroup group, int checkedId)
            {
                RadioButton checkedRadioButton = (RadioButton)group.findViewById(checkedId);

                // Indexes 0, 1 and 2 each report the label and the index; the -1 that clearCheck
                // delivers matches none of them.
                if(group.indexOfChild(checkedRadioButton)==0 &&  checkedRadioButton.isChecked())
                {
                    selectionsortby=0;
                    callback.sortingselected(checkedRadioButton.getText().toString(),selectionsortby);
                }
                if(group.indexOfChild(checkedRadioButton)==1 &&  checkedRadioButton.isChecked())
                {
                    selectionsortby=1;
                    callback.sortingselected(checkedRadioButton.getText().toString(),selectionsortby);
                }
                else if(group.indexOfChild(checkedRadioButton)==2 &&  checkedRadioButton.isChecked())
                {
                    selectionsortby=2;
                    callback.sortingselected(checkedRadioButton.getText().toString(),selectionsortby);
                }
            }
        });

        remove=(Button)v.findViewById(R.id.remove);
        remove.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // Removes the stored index and its label; apply writes the file in the background.
                editor.remove("sortby");
                editor.remove("sortbytext");
                editor.apply();

                // The listener ignores the -1 this produces, so the host learns of the removal
                // only from sortingunselected.
                radioGroup.clearCheck();
                callback.sortingunselected();
            }
        });

        return v;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // This makes sure that the container activity has implemented
        // the callback interface. If not, it throws an exception
        if (context instanceof OnSortingSelectedListner) {
            callback = (OnSortingSelectedListner) context;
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

    public String getSelection(int position)
    {
        return "TEST";
    }

    // The container Activity must implement this interface so the frag can deliver messages
    public interface OnSortingSelectedListner {
        /**
         * index is the child position in the radio group, the same value the fragment restores
         * from "sortby".
         */
        void sortingselected(String message,int index);
        void sortingunselected();
    }
}
