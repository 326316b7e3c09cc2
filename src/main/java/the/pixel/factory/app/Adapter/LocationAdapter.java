/*
 * Turns typed text into place suggestions and a tapped suggestion into a full place. getFilter's
 * worker thread asks the Places client for autocomplete predictions, turns each into a Location
 * (place id, primary text, secondary text) and publishResults swaps them into the list on the main
 * thread. Binding a row shows its name and address. Tapping it asks the same client for the
 * place's id, name, address and coordinates, and the ClickListener gets the result. The list is
 * the caller's own instance, cleared and refilled in place.
 */
package the.pixel.factory.app.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.android.libraries.places.api.Places;
import com.google.android.libraries.places.api.model.AutocompletePrediction;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.api.net.FetchPlaceRequest;
import com.google.android.libraries.places.api.net.FetchPlaceResponse;
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsRequest;
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsResponse;
import com.google.android.libraries.places.api.net.PlacesClient;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import the.pixel.factory.app.Models.Location;
import the.pixel.factory.app.R;

/**
 * Place suggestions for the location sheet. The filter asks Places for predictions of the typed
 * text (on the filter's worker thread) and refills the shared list; a tapped row fetches its full
 * place (name, address, coordinates) and hands it to the ClickListener.
 */
public class LocationAdapter extends RecyclerView.Adapter<LocationAdapter.MyViewHolder> implements Filterable {

    /**
     * Passed to Places.createClient; rows are inflated from the parent's context instead.
     */
    private Context mContext;
    /**
     * Shared with the caller and replaced in place by publishResults, so the caller's reference
     * always sees the current suggestions.
     */
    private List<Location> locationList;
    /**
     * Optional; with none set, a tapped row still fetches its place but the result is dropped.
     */
    private ClickListener clickListener;
    /**
     * One client serves both the predictions and the place lookups.
     */
    private PlacesClient placesClient;

    /**
     * Gets the fetched Place for a tapped row; it runs on the success callback of the place
     * request.
     */
    public interface ClickListener {
        void click(Place place);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView name, address;

        public MyViewHolder(View view) {
            super(view);
            name = view.findViewById(R.id.name);
            address = view.findViewById(R.id.address);
        }
    }

    public LocationAdapter(Context mContext, List<Location> locationList) {
        this.mContext = mContext;
        this.locationList = locationList;
        // Places.createClient needs Places to be initialized with a key first; otherwise it throws
        // here, when the adapter is built.
        placesClient = Places.createClient(mContext);
    }

    public void setClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.location_row, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        // Final so the click listener can capture this row's place id.
        final Location location = locationList.get(position);
        holder.name.setText(location.getName());
        holder.address.setText(location.getAddress());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only these fields are requested, so the returned Place has just its id, name,
                // address and LatLng filled in.
                List<Place.Field> fields = Arrays.asList(Place.Field.ID, Place.Field.NAME, Place.Field.ADDRESS, Place.Field.LAT_LNG);
                // Only success is listened for, so a failed lookup calls nothing.
                placesClient.fetchPlace(FetchPlaceRequest.newInstance(location.getPlaceId(), fields))
                        .addOnSuccessListener(new OnSuccessListener<FetchPlaceResponse>() {
                            @Override
                            public void onSuccess(FetchPlaceResponse response) {
                                // Checked at reply time, because the listener may be set or
                                // changed after the row was bound.
                                if (clickListener != null) {
                                    clickListener.click(response.getPlace());
                                }
                            }
                        });
            }
        });
    }

    @Override
    public int getItemCount() {
        return locationList.size();
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                // Starts empty, so any failure below publishes an empty list and the rows are
                // cleared.
                List<Location> found = new ArrayList<>();
                try {
                    FindAutocompletePredictionsRequest request = FindAutocompletePredictionsRequest.builder()
                            .setQuery(constraint.toString())
                            .build();
                    Task<FindAutocompletePredictionsResponse> task = placesClient.findAutocompletePredictions(request);
                    // Filtering runs off the main thread, where waiting for the reply is allowed.
                    FindAutocompletePredictionsResponse response = task.isComplete() ? task.getResult() : Tasks.await(task);
                    for (AutocompletePrediction prediction : response.getAutocompletePredictions()) {
                        // A null style gives the plain text of each part: the primary text becomes
                        // the name and the secondary text becomes the address.
                        found.add(new Location(prediction.getPlaceId(), prediction.getPrimaryText(null).toString(),
                                prediction.getSecondaryText(null).toString()));
                    }
                } catch (Exception e) {
                    // Every exception lands here, including a null constraint failing on toString,
                    // an interrupted or failed await, and a prediction without secondary text.
                    e.printStackTrace();
                }
                // count mirrors the list size; publishResults uses only values.
                FilterResults results = new FilterResults();
                results.values = found;
                results.count = found.size();
                return results;
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Runs on the main thread, so clearing and refilling the shared list here is in
                // step with the notify below.
                locationList.clear();
                locationList.addAll((List<Location>) results.values);
                // A full refresh, because the new predictions have nothing to do with the old
                // rows.
                notifyDataSetChanged();
            }
        };
    }
}
