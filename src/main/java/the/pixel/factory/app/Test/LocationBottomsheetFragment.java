/*
 * Presents a bottom sheet as tall as the screen, with a search box above a list of places, and
 * hands the chosen Place back to the host activity. onCreateDialog inflates the layout,
 * initializes the Places SDK with a key from resources, and binds a LocationAdapter to
 * locationList with this fragment as its click listener. Typing in the box runs the adapter's
 * filter and shows the list, clearing the box hides it, and focusing the box expands the sheet. A
 * tapped row reaches click(), which passes the place to the activity captured in onAttach and then
 * dismisses the sheet.
 */
package the.pixel.factory.app.Test;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.libraries.places.api.Places;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import the.pixel.factory.app.Adapter.LocationAdapter;
import the.pixel.factory.app.Models.Location;
import the.pixel.factory.app.R;

public class LocationBottomsheetFragment extends BottomSheetDialogFragment implements LocationAdapter.ClickListener {
    Bundle mArgs;
    RecyclerView recyclerView;
    EditText search;
    LocationAdapter adapter;
    /**
     * Set in onAttach, which runs before onCreateDialog, so click() finds it assigned while the
     * fragment is attached.
     */
    private LocationClickListener mListener;
    /**
     * Created empty in onCreateDialog and handed to the adapter; loadAddress clears it before
     * notifying the adapter.
     */
    public List<Location> locationList;
    /**
     * Refers to the sheet of this fragment's most recently created dialog.
     */
    private BottomSheetBehavior bottomSheetBehavior;
    ConstraintLayout parent;

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Reads system resources, so the height in pixels comes from the device display and not from
     * this fragment's context.
     */
    public static int getScreenHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // BottomSheetDialogFragment builds a BottomSheetDialog in super.onCreateDialog, so this
        // cast holds.
        BottomSheetDialog bottomSheetDialog =  (BottomSheetDialog) super.onCreateDialog(savedInstanceState);
        View contentView = View.inflate(getContext(), R.layout.location_bottomsheet,null);
        parent = (ConstraintLayout) contentView.findViewById(R.id.parent1);
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) parent.getLayoutParams();
        // Forcing the root to the screen height lets the sheet fill the screen when expanded,
        // instead of wrapping its content.
        params.height = getScreenHeight();
        parent.setLayoutParams(params);

        bottomSheetDialog.setContentView(contentView);
        // The content view gets its parent, the sheet container, only after setContentView, so
        // swapping these two lines would pass null to from().
        bottomSheetBehavior = BottomSheetBehavior.from((View)contentView.getParent());

        recyclerView = (RecyclerView)contentView.findViewById(R.id.recycler_view_location);

        // Places must be initialized before any Places API call; the key comes from the map_api
        // string resource.
        Places.initialize(getContext(), getString(R.string.map_api));

        search = contentView.findViewById(R.id.search);
        search.addTextChangedListener(new MyTextWatcher(search));
        // The boolean is ignored, so any focus change, gained or lost, expands the sheet.
        search.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            }
        });
        locationList = new ArrayList<>();
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        adapter = new LocationAdapter(getContext(), locationList);
        adapter.setClickListener(this);
        recyclerView.setAdapter(adapter);
        return bottomSheetDialog;
    }

    @Override
    public void click(Place place) {
        // Notifies the host first and then dismisses, so the place reaches the activity even
        // though the sheet closes.
        mListener.onLocationSelected(place);
        dismiss();
    }

    public interface LocationClickListener{
        public void onLocationSelected(Place place);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try{
            // The host activity must implement LocationClickListener; otherwise attaching rethrows
            // ClassCastException with the context's description.
            mListener = (LocationClickListener) context;
        }catch (ClassCastException e){
            throw  new ClassCastException(context.toString() + " must implement BottomSheetListener");
        }
    }

    public void loadAddress(){
        String searchString = search.getText().toString();
        // Empty text returns at once, without geocoding.
        if(searchString != null && !searchString.equals("")){
            List<Address> addressList = null;
            Geocoder geocoder = new Geocoder(getContext());
            try{
                // Asks for at most 4 matches; the call blocks on the calling thread and throws
                // IOException when geocoding is unavailable, which is caught below.
                addressList = geocoder.getFromLocationName(searchString,4);

                // On any match the list is cleared and the adapter refreshed, and the first
                // address supplies the coordinates.
                if(addressList.size() > 0){
                    locationList.clear();
                    Address address = addressList.get(0);

                    adapter.notifyDataSetChanged();
                    LatLng latLng = new LatLng(address.getLatitude(), address.getLongitude());
                }
            }catch (IOException e){
                e.printStackTrace();
            }
            // Runs after the try, and needs more than one match: 3 matches refresh the adapter a
            // second time, while 1 match does not.
            if(addressList != null && addressList.size() > 1){
                Address address = addressList.get(0);
                adapter.notifyDataSetChanged();
                LatLng latLng = new LatLng(address.getLatitude(), address.getLongitude());
            }

        }
    }

    /**
     * Keeps the watched view so that afterTextChanged can dispatch by view id; only the search
     * field's id is handled.
     */
    private class  MyTextWatcher implements TextWatcher {

        private View view;

        private MyTextWatcher(View view){
            this.view = view;
        }
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            switch (view.getId()) {
                case R.id.search:
                    // Empty text hides the list without filtering; any other text is passed whole
                    // to the adapter's filter, and the list is shown.
                    if (editable.toString().equals("")){
                        recyclerView.setVisibility(View.GONE);

                    }
                    else {
                        adapter.getFilter().filter(editable.toString());
                        recyclerView.setVisibility(View.VISIBLE);
                    }

                    break;

            }
        }
    }
}
