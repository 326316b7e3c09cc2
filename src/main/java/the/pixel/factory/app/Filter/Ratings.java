/*
 * A fragment that only inflates the rating filter layout; it reads no saved state and reports
 * nothing to the host activity.
 */
package the.pixel.factory.app.Filter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import the.pixel.factory.app.R;

public class Ratings extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.filter_rating_layout, null);
    }

}
