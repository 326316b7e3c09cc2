/*
 * Bottom sheet with four tabs, each swapping a child fragment into the frame. The selected tab is
 * painted white with its indicator shown, while the other tabs turn grey and their indicators are
 * hidden. The starting tab comes from the "fragment" argument. Summary labels are filled from keys
 * stored in the "MyPrefs" file, which Enabled also uses, and are updated later through getInfo.
 * Apply calls callFilterAPI, clear and close call onDismissed(1), and cancelling calls
 * onDismissed(2). Each of these goes to the host activity cast in onAttach.
 */
package the.pixel.factory.app.Filter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import the.pixel.factory.app.R;

public class Filterbottomsheet extends BottomSheetDialogFragment {
    /**
     * Host activity set in onAttach; every button and the cancel path call it.
     */
    FilterBottomSheetListener mListener;
    TextView sortby,coin,enabled,offers,clear,ratings;
    ImageView close;
    Button apply;
    SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;
    public static final String MyPREFERENCES = "MyPrefs" ;
    LinearLayout sortbylayout,coinlayout,enabledlayout,offerslayout;
    /**
     * Indicator views under the four tabs; each tab handler shows its own indicator and hides the
     * other three.
     */
    View activesortby,active3d,activeoffer,activecoin;

    @Override
    public void onStart() {
        super.onStart();

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.filter_layut_sample, container, false);
        activesortby=v.findViewById(R.id.activesortby);
        active3d=v.findViewById(R.id.active3d);
        activeoffer=v.findViewById(R.id.activeoffer);
        activecoin=v.findViewById(R.id.activecoin);
        close=v.findViewById(R.id.close);
        coinlayout=v.findViewById(R.id.coinlayout);
        sortbylayout=v.findViewById(R.id.sortbylayout);
        enabledlayout=v.findViewById(R.id.enabledlayout);
        offerslayout=v.findViewById(R.id.offerslayout);
        sortby=v.findViewById(R.id.sortby);
        coin=v.findViewById(R.id.coin);
        // Summary labels start hidden and appear only when a stored value or getInfo fills them.
        sortby.setVisibility(View.INVISIBLE);
        coin.setVisibility(View.INVISIBLE);
        enabled=v.findViewById(R.id.enabled);
        enabled.setVisibility(View.INVISIBLE);
        offers=v.findViewById(R.id.offers);
        offers.setVisibility(View.INVISIBLE);
        apply=v.findViewById(R.id.apply);
        clear=v.findViewById(R.id.clearall);
        apply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The host is told to run the filter before the sheet closes.
                mListener.callFilterAPI();
                dismiss();
            }
        });

        clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clear and close report the same flag, 1, so the host cannot tell them apart;
                // only onCancel reports 2.
                mListener.onDismissed(1);
                dismiss();
            }
        });
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onDismissed(1);
                dismiss();
            }
        });

        // The sheet must be created with arguments. A missing "fragment" key reads as 0, so the
        // coin tab opens. Any value outside 0 to 3 loads no child fragment and leaves the tabs
        // with their layout colours.
        Bundle bundle=getArguments();
        // This check is a separate if from the chain below, but 0 matches none of the later
        // values, so at most one branch runs. For example, 2 loads Enabled, paints its tab white
        // and shows active3d.
        if (bundle.getInt("fragment") == 0) {
            loadFragment(new PearCoinEnabled());
            activesortby.setVisibility(View.GONE);
            sortbylayout.setBackgroundColor(getContext().getResources().getColor(R.color.lightestgrey));
            offerslayout.setBackgroundColor(getContext().getResources().getColor(R.color.lightestgrey));
            coinlayout.setBackgroundColor(getContext().getResources().getColor(R.color.white));
            enabledlayout.setBackgroundColor(getContext().getResources().getColor(R.color.lightestgrey));
            activeoffer.setVisibility(View.GONE);
            active3d.setVisibility(View.GONE);
            activecoin.setVisibility(View.VISIBLE);
        }
        if (bundle.getInt("fragment") == 1) {
            loadFragment(new Sortby());
            activesortby.setVisibility(View.VISIBLE);
            sortbylayout.setBackgroundColor(getContext().getResources().getColor(R.color.white));
            offerslayout.setBackgroundColor(getContext().getResources().getColor(R.color.lightestgrey));
            coinlayout.setBackgroundColor(getContext().getResources().getColor(R.color.lightestgrey));
            enabledlayout.setBackgroundColor(getContext().getResources().getColor(R.color.lightestgrey));
            activeoffer.setVisibility(View.GONE);
            active3d.setVisibility(View.GONE);
            activecoin.setVisibility(View.GONE);
        }else
            if (bundle.getInt("fragment") == 2) {
                loadFragment(new Enabled());
                active3d.setVisibility(View.VISIBLE);
                enabledlayout.setBackgroundColor(getContext().getResources().getColor(R.color.white));
                offerslayout.setBackgroundColor(getContext().getResources().getColor(R.color.lightestgrey));
                coinlayout.setBackgroundColor(getContext().getResources().getColor(R.color.lightestgrey));
                sortbylayout.setBackgroundColor(getContext().getResources().getColor(R.color.lightestgrey));
                activeoffer.setVisibility(View.GONE);
                activesortby.setVisibility(View.GONE);
                activecoin.setVisibility(View.GONE);
            }else
                if (bundle.getInt("fragment")==3){
                    loadFragment(new Offers());
                    activeoffer.setVisibility(View.VISIBLE);
                    offerslayout.setBackgroundColor(getContext().getResources().getColor(R.color.white));
                    enabledlayout.setBackgroundColor(getContext().getResources().getColor(R.color.lightestgrey));
                    coinlayout.setBackgroundColor(getContext().getResources().getColor(R.color.lightestgrey));
                    sortbylayout.setBackgroundColor(getContext().getResources().getColor(R.color.lightestgrey));
                    active3d.setVisibility(View.GONE);
                    activesortby.setVisibility(View.GONE);
                    activecoin.setVisibility(View.GONE);
                }

        // Opened after the tab fragment is queued; commit runs later, so the child fragment's own
        // view and its restore callback come after this method returns.
        sharedPreferences = getContext().getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();


        // Both "loyalty" and "sortby" fill the sortby label. When both keys exist, the sortby text
        // wins because it is applied second.
        if(sharedPreferences.contains("loyalty")) {
            // If the text key is missing while the value key exists, the label shows an empty
            // string but is still made visible.
            sortby.setText(sharedPreferences.getString("loyaltytext", ""));
            sortby.setVisibility(View.VISIBLE);
        }
        if(sharedPreferences.contains("sortby")) {
            sortby.setText(sharedPreferences.getString("sortbytext", ""));
            sortby.setVisibility(View.VISIBLE);
        }
        // Enabled's remove button deletes both this key and "enabletext", so this label is either
        // filled or left hidden.
        if(sharedPreferences.contains("enabledfilter")) {
            enabled.setText(sharedPreferences.getString("enabletext", ""));
            enabled.setVisibility(View.VISIBLE);
        }
        if(sharedPreferences.contains("offer")) {
            offers.setText(sharedPreferences.getString("offertext", ""));
            offers.setVisibility(View.VISIBLE);
        }

        // Each click creates a new child fragment that replaces the one in the frame. The choice
        // made in the replaced fragment survives only through what it stored in the preferences.
        sortbylayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadFragment(new Sortby());
                activesortby.setVisibility(View.VISIBLE);
                sortbylayout.setBackgroundColor(getContext().getResources().getColor(R.color.white));
                offerslayout.setBackgroundColor(getContext().getResources().getColor(R.color.lightestgrey));
                coinlayout.setBackgroundColor(getContext().getResources().getColor(R.color.lightestgrey));
                enabledlayout.setBackgroundColor(getContext().getResources().getColor(R.color.lightestgrey));
                activeoffer.setVisibility(View.GONE);
                active3d.setVisibility(View.GONE);
                activecoin.setVisibility(View.GONE);
            }
        });

        // Same highlight pattern as the initial fragment 0 branch.
        coinlayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadFragment(new PearCoinEnabled());
                activesortby.setVisibility(View.GONE);
                sortbylayout.setBackgroundColor(getContext().getResources().getColor(R.color.lightestgrey));
                offerslayout.setBackgroundColor(getContext().getResources().getColor(R.color.lightestgrey));
                coinlayout.setBackgroundColor(getContext().getResources().getColor(R.color.white));
                enabledlayout.setBackgroundColor(getContext().getResources().getColor(R.color.lightestgrey));
                activeoffer.setVisibility(View.GONE);
                active3d.setVisibility(View.GONE);
                activecoin.setVisibility(View.VISIBLE);
            }
        });
        enabledlayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadFragment(new Enabled());
                active3d.setVisibility(View.VISIBLE);
                enabledlayout.setBackgroundColor(getContext().getResources().getColor(R.color.white));
                offerslayout.setBackgroundColor(getContext().getResources().getColor(R.color.lightestgrey));
                coinlayout.setBackgroundColor(getContext().getResources().getColor(R.color.lightestgrey));
                sortbylayout.setBackgroundColor(getContext().getResources().getColor(R.color.lightestgrey));
                activeoffer.setVisibility(View.GONE);
                activesortby.setVisibility(View.GONE);
                activecoin.setVisibility(View.GONE);
            }
        });
        offerslayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadFragment(new Offers());
                activeoffer.setVisibility(View.VISIBLE);
                offerslayout.setBackgroundColor(getContext().getResources().getColor(R.color.white));
                enabledlayout.setBackgroundColor(getContext().getResources().getColor(R.color.lightestgrey));
                coinlayout.setBackgroundColor(getContext().getResources().getColor(R.color.lightestgrey));
                sortbylayout.setBackgroundColor(getContext().getResources().getColor(R.color.lightestgrey));
                active3d.setVisibility(View.GONE);
                activesortby.setVisibility(View.GONE);
                activecoin.setVisibility(View.GONE);
            }
        });

        return v;

    }
    /**
     * Case numbers pick a label: 1 coin, 2 sortby, 3 enabled, 4 offers, 5 ratings. Any other value
     * changes nothing. For example, getInfo("Nearest", 2) shows "Nearest" on the sortby label.
     */
    public void getInfo(String search,int i){
        switch (i){
            case 1:
                // Falls back to a fresh lookup in the sheet's view, which therefore must already
                // exist.
                if (coin == null){
                    coin = (TextView) getView().findViewById(R.id.coin);
                }
                coin.setVisibility(View.VISIBLE);
                coin.setText(search);
                break;
            case 2:
                if (sortby == null){
                    sortby = (TextView) getView().findViewById(R.id.sortby);
                }
                sortby.setVisibility(View.VISIBLE);
                sortby.setText(search);
                break;
            case 3:
                enabled.setText(search);
                enabled.setVisibility(View.VISIBLE);
                break;
            case 4:
                offers.setVisibility(View.VISIBLE);
                offers.setText(search);
                break;
            case 5:
                ratings.setText(search);
                break;
        }
    }
    /**
     * Uses the child fragment manager so the tab fragment lives inside this sheet's frame. commit
     * is asynchronous, so the new fragment is not yet attached when this returns. Returns false
     * only for null, which the shown callers never pass.
     */
    private boolean loadFragment(final Fragment fragment) {
        if (fragment != null) {
            getChildFragmentManager().beginTransaction().replace(R.id.frame, fragment).commit();
            return true;
        }
        return false;
    }
    /**
     * Implemented by the host activity, not by a parent fragment, since onAttach casts the
     * context.
     */
    public interface FilterBottomSheetListener {
        void onDismissed(int flag);
        void callFilterAPI();
    }
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // A host that does not implement the interface fails here, with the cast exception
            // rethrown with a clearer message.
            mListener = (FilterBottomSheetListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement BottomSheetListener");
        }
    }

    //tells the listener that the sheet was cancelled, e.g. by the back button
    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        // dismiss() in the button handlers does not route through onCancel, so flag 2 is sent only
        // when the dialog itself is cancelled.
        super.onCancel(dialog);
        mListener.onDismissed(2);
    }
}
