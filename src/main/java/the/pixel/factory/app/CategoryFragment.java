package the.pixel.factory.app;

import androidx.fragment.app.Fragment;

/**
 * Category picker of the restaurant menu. Only its callback is used: RestaurantInformation
 * implements CategoryClickListener and scrolls the menu to the chosen position.
 */
public class CategoryFragment extends Fragment {

    public interface CategoryClickListener {
        void onButtonClicked(int position);
    }
}
