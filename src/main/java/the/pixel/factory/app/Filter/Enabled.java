/*
 * Fragment that shows a radio group and reports the chosen button's label and index to the hosting
 * activity through OnEnabledSelectedListner. When its view is created, it restores the index
 * stored under "enabledfilter" in the shared "MyPrefs" file and reports it at once. Later changes
 * report index 0 or 1. The remove button deletes the stored keys, clears the group and reports
 * unselection. onAttach must succeed first, because every report goes through the callback it
 * sets.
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

public class Enabled extends Fragment {

    public static final String MyPREFERENCES = "MyPrefs" ;
    SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;
    Button remove;
     /**
      * Last index reported by the change listener: 0 or 1.
      */
     int selection3D;
    /**
     * Host activity set in onAttach and nulled in onDetach; a report after detach would hit null.
     */
    OnEnabledSelectedListner callback;
    private RadioGroup radioGroup;
    private RadioButton radioButton;

    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.filter_3d_layout, null);
        sharedPreferences = getContext().getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
        radioGroup=v.findViewById(R.id.radio_group_3d);

        // The change listener is attached only below, so this check does not fire it. The explicit
        // callback reports the restored choice instead. The stored index must name an existing
        // child of the group.
        if (sharedPreferences.contains("enabledfilter")) {
            radioGroup.check(radioGroup.getChildAt(sharedPreferences.getInt("enabledfilter",0)).getId());
            radioButton =  radioGroup.findViewById(radioGroup.getChildAt(sharedPreferences.getInt("enabledfilter",0)).getId());
            callback.enabledselected(radioButton.getText().toString(),sharedPreferences.getInt("enabledfilter",0));
        }

        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                RadioButton checkedRadioButton = group.findViewById(checkedId);
                // Only the first two children report. A button at any other index, or a check id
                // with no matching view, gives no callback.
                if(group.indexOfChild(checkedRadioButton)==0){
                    if (checkedRadioButton.isChecked()) {
                        selection3D=0;
                        callback.enabledselected(checkedRadioButton.getText().toString(),selection3D);
                    }

                }
                if(group.indexOfChild(checkedRadioButton)==1) {
                    if (checkedRadioButton.isChecked()) {
                        selection3D=1;
                        callback.enabledselected(checkedRadioButton.getText().toString(),selection3D);
                    }

                }
            }
        });

        remove=v.findViewById(R.id.remove);
        remove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both the index and its label text are removed, so Filterbottomsheet no longer
                // finds "enabledfilter" and keeps its summary label hidden on the next open.
                editor.remove("enabledfilter");
                editor.remove("enabletext");
                editor.apply();
                // clearCheck fires the change listener with no checked id; no child matches, so no
                // selection is reported before enabledunselected.
                radioGroup.clearCheck();
                callback.enabledunselected();
            }
        });
        return v;
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Fails fast with a RuntimeException when the host does not implement the listener.
        if (context instanceof OnEnabledSelectedListner) {
            callback = (OnEnabledSelectedListner) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnGreenFragmentListener");
        }
    }
    @Override
    public void onDetach() {
        super.onDetach();
        callback = null;
    }
    public interface OnEnabledSelectedListner {
        public void enabledselected(String message, int position);
        public void enabledunselected();
    }
    /**
     * Requires onCreateView to have run so radioGroup is set. Because the listener is attached by
     * then, checking index 0 or 1 also reports that choice to the callback before the label is
     * returned.
     */
    public String getSelection(int position){
        radioGroup.check(radioGroup.getChildAt(position).getId());
        radioButton =  radioGroup.findViewById(radioGroup.getChildAt(position).getId());
        return radioButton.getText().toString();
    }
}
