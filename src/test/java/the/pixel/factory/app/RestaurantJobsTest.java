package the.pixel.factory.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.internal.FacebookInitProvider;
import com.google.gson.JsonArray;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import backend.BackendServer;
import the.pixel.factory.app.Adapter.SectionedRecyclerAdapter;
import the.pixel.factory.app.Models.SectionModel;
import the.pixel.factory.app.Test.CustomFragmentforSearch;
import the.pixel.factory.app.Test.RestaurantInformation;

/** Restaurant page jobs J12-J16: browse the menu, call/locate/share, offers, coupons and coins, AR. */
@RunWith(RobolectricTestRunner.class)
public class RestaurantJobsTest {

    private final BackendServer backend = JobTestSupport.startBackend();

    @Before
    public void setUp() {
        Robolectric.setupContentProvider(FacebookInitProvider.class, "the.pixel.factory.app.FacebookInitProvider");
        JobTestSupport.prefs().edit().clear().commit();
        JobTestSupport.signIn("+919811100001");
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    /** Opens the restaurant as a search result does (RestaurantSearch sets Restaurant and Enabled first). */
    private RestaurantInformation open(int id) {
        JobTestSupport.prefs().edit().putInt("Restaurant", id).putInt("Enabled", 1).commit();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RestaurantInformation.class)
                .putExtra("ID", id).putExtra("Class", "Restaurant");
        RestaurantInformation screen = Robolectric.buildActivity(RestaurantInformation.class, intent).setup().get();
        RecyclerView sections = screen.findViewById(R.id.recycler_view_items);
        JobTestSupport.waitFor(() -> sections.getAdapter().getItemCount() > 0);
        JobTestSupport.settle(200);
        return screen;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Runs the main looper's clock forward, for smooth scrolls and other animations. */
    private static void frames(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void j12_browseMenuBeforeOrdering() {
        JsonArray food = new JsonArray();
        food.add(backend.url() + "files/sr-food-1.jpg");
        food.add(backend.url() + "files/sr-food-2.jpg");
        backend.store().restaurant(1).add("foodImages", food);
        RestaurantInformation screen = open(1);

        assertEquals("Spice Route", text(screen.getWindow().getDecorView(), R.id.name));
        assertEquals(5, SectionedRecyclerAdapter.sectionModelArrayList.size());
        assertEquals("Starters", SectionedRecyclerAdapter.sectionModelArrayList.get(0).getSectionLabel());
        assertEquals(2, SectionedRecyclerAdapter.sectionModelArrayList.get(0).getItemArrayList().size());

        // Veg filter: the menu is loaded again with the non-veg and egg dishes left out.
        screen.findViewById(R.id.veg).performClick();
        JobTestSupport.waitFor(() -> SectionedRecyclerAdapter.sectionModelArrayList.size() == 5
                && SectionedRecyclerAdapter.sectionModelArrayList.get(1).getItemArrayList().size() == 1);
        for (SectionModel section : SectionedRecyclerAdapter.sectionModelArrayList) {
            for (Object item : section.getItemArrayList()) {
                assertEquals("1", ((the.pixel.factory.app.Models.Items) item).getItem_type());
            }
        }

        // Category jump: the card lists the categories; a tap scrolls the menu to that section.
        screen.findViewById(R.id.custom_fab).performClick();
        RecyclerView card = screen.findViewById(R.id.card_recycler_view);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.card).getVisibility());
        frames(100);
        assertEquals("Beverages", text(card.getChildAt(3), R.id.name));
        card.getChildAt(3).findViewById(R.id.container).performClick();
        frames(2000);
        RecyclerView menu = screen.findViewById(R.id.recycler_view_items);
        assertEquals(3, ((LinearLayoutManager) menu.getLayoutManager()).findFirstVisibleItemPosition());
        assertEquals(View.GONE, screen.findViewById(R.id.card).getVisibility());

        // Menu search: a typed name finds the dish.
        screen.findViewById(R.id.search).performClick();
        JobTestSupport.settle(100);
        DialogFragment search = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("CustomisationSame");
        assertTrue(search instanceof CustomFragmentforSearch);
        View sheet = search.getDialog().findViewById(R.id.recycler_view).getRootView();
        ((EditText) sheet.findViewById(R.id.search)).setText("naan");
        RecyclerView found = sheet.findViewById(R.id.recycler_view);
        JobTestSupport.waitFor(() -> found.getAdapter().getItemCount() == 1);
        frames(100);
        assertEquals("Butter Naan", text(found.getChildAt(0), R.id.name));
        search.dismiss();

        // Gallery: tapping the second carousel image opens the gallery on it.
        ViewGroup pager = (ViewGroup) ((ViewGroup) screen.findViewById(R.id.imageView9)).getChildAt(0);
        ((androidx.viewpager.widget.ViewPager) pager).setCurrentItem(1, false);
        frames(100);
        pager.getChildAt(1).performClick();
        Intent gallery = shadowOf(screen).getNextStartedActivity();
        assertEquals(GalleryView.class.getName(), gallery.getComponent().getClassName());
        assertEquals(1, gallery.getIntExtra("position", -1));
        GalleryView view = Robolectric.buildActivity(GalleryView.class, gallery).setup().get();
        assertEquals(1, ((androidx.viewpager2.widget.ViewPager2) view.findViewById(R.id.gallerypager)).getCurrentItem());
        assertEquals("2 / 2", text(view.getWindow().getDecorView(), R.id.gallerycount));
    }
}
