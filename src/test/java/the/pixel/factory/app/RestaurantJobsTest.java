/*
 * Robolectric tests that drive the RestaurantInformation screen against a BackendServer, asserting
 * on texts, visibility, started intents, dialog fragments looked up by tag, and records the
 * backend keeps. Most tests seed the backend's Store before opening the screen, because the screen
 * reads that data while it loads. setUp clears shared preferences and signs in before each test,
 * and the @After method stops the backend. The start, open, row and frames helpers build the
 * activity, wait for its menu, and move the looper's clock so views exist before they are read.
 * Section checks read the static SectionedRecyclerAdapter.sectionModelArrayList, so they see the
 * result of the latest menu load.
 */
package the.pixel.factory.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static the.pixel.factory.app.JobTestSupport.text;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.google.firebase.auth.FirebaseAuth;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Collections;
import java.util.Set;

import backend.BackendServer;
import backend.Store;
import the.pixel.factory.app.Adapter.SectionedRecyclerAdapter;
import the.pixel.factory.app.Models.SectionModel;
import the.pixel.factory.app.Test.CustomFragmentforSearch;
import the.pixel.factory.app.Test.RestaurantInformation;

/** Restaurant page jobs J12-J16: browse the menu, call/locate/share, offers, coupons and coins, AR. */
@RunWith(RobolectricTestRunner.class)
public class RestaurantJobsTest {

    /**
     * JUnit makes a new instance for each test method, so every test gets its own backend, and
     * store changes made in one test do not reach another.
     */
    private final BackendServer backend = JobTestSupport.startBackend();

    @Before
    public void setUp() {
        // Clearing comes before signIn so that no Restaurant, Enabled or Guest value left by an
        // earlier test reaches the screen; commit writes synchronously, so the values are in place
        // before the activity reads them.
        JobTestSupport.prefs().edit().clear().commit();
        JobTestSupport.signIn("+919811100001");
    }

    @After
    public void stopBackend() {
        // This runs after every test, including failing ones, so the backend started by the field
        // initializer is always stopped.
        backend.stop();
    }

    /** The restaurant's screen as a search result starts it (RestaurantSearch sets Restaurant and Enabled first). */
    private static ActivityController<RestaurantInformation> start(int id) {
        // The preferences are written before the activity is built because the screen reads them
        // during setup; start itself waits for no data.
        JobTestSupport.prefs().edit().putInt("Restaurant", id).putInt("Enabled", 1).commit();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RestaurantInformation.class)
                .putExtra("ID", id).putExtra("Class", "Restaurant");
        // setup() takes the activity through create, start, resume and visible before returning,
        // so its views exist, but backend data may still be arriving.
        return Robolectric.buildActivity(RestaurantInformation.class, intent).setup();
    }

    /** Opens the restaurant and waits for its menu. */
    private RestaurantInformation open(int id) {
        RestaurantInformation screen = start(id).get();
        RecyclerView sections = screen.findViewById(R.id.recycler_view_items);
        // The menu arrives asynchronously, so this blocks until the sections adapter has at least
        // one row, then allows 200 ms more for work the load posted.
        JobTestSupport.waitFor(() -> sections.getAdapter().getItemCount() > 0);
        JobTestSupport.settle(200);
        return screen;
    }

    /** Runs the main looper's clock forward, for smooth scrolls and other animations. */
    private static void frames(long millis) {
        // With Robolectric's paused main looper, idleFor advances the clock and runs only the
        // tasks due within that window, which is how posted scrolls and animations complete.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void j12_browseMenuBeforeOrdering() {
        // Two image URLs on the backend are added to restaurant 1 before it opens, so the carousel
        // has two pages and the gallery later reads "2 / 2".
        JsonArray food = new JsonArray();
        food.add(backend.url() + "files/sr-food-1.jpg");
        food.add(backend.url() + "files/sr-food-2.jpg");
        backend.store().restaurant(1).add("foodImages", food);
        RestaurantInformation screen = open(1);

        assertEquals("Spice Route", text(screen.getWindow().getDecorView(), R.id.name));
        // Restaurant 1's menu loads as five sections, and the first one, Starters, holds two
        // dishes.
        assertEquals(5, SectionedRecyclerAdapter.sectionModelArrayList.size());
        assertEquals("Starters", SectionedRecyclerAdapter.sectionModelArrayList.get(0).getSectionLabel());
        assertEquals(2, SectionedRecyclerAdapter.sectionModelArrayList.get(0).getItemArrayList().size());

        // Veg filter: the menu is loaded again with the non-veg and egg dishes left out.
        screen.findViewById(R.id.veg).performClick();
        // The veg reload keeps all five sections, so the section count alone cannot show it has
        // finished; the wait also needs section 1 to shrink to one dish.
        JobTestSupport.waitFor(() -> SectionedRecyclerAdapter.sectionModelArrayList.size() == 5
                && SectionedRecyclerAdapter.sectionModelArrayList.get(1).getItemArrayList().size() == 1);
        // Every dish left after the veg reload must carry item_type "1", the type this filter
        // keeps.
        for (SectionModel section : SectionedRecyclerAdapter.sectionModelArrayList) {
            for (Object item : section.getItemArrayList()) {
                assertEquals("1", ((the.pixel.factory.app.Models.Items) item).getItem_type());
            }
        }

        // Category jump: the card lists the categories; a tap scrolls the menu to that section.
        screen.findViewById(R.id.custom_fab).performClick();
        // The category card is a separate list whose rows match the menu sections in order.
        RecyclerView card = screen.findViewById(R.id.card_recycler_view);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.card).getVisibility());
        // Running the clock lets the card list lay out its rows, so getChildAt(3) returns the
        // fourth section's row rather than null.
        frames(100);
        assertEquals("Beverages", text(card.getChildAt(3), R.id.name));
        card.getChildAt(3).findViewById(R.id.container).performClick();
        // 2000 ms gives the smooth scroll time to finish; the menu then starts at position 3, the
        // Beverages section, and the card is hidden again.
        frames(2000);
        RecyclerView menu = screen.findViewById(R.id.recycler_view_items);
        assertEquals(3, ((LinearLayoutManager) menu.getLayoutManager()).findFirstVisibleItemPosition());
        assertEquals(View.GONE, screen.findViewById(R.id.card).getVisibility());

        // Menu search: a typed name finds the dish.
        screen.findViewById(R.id.search).performClick();
        JobTestSupport.settle(100);
        // The menu search sheet is shown as a DialogFragment under the tag "CustomisationSame".
        DialogFragment search = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("CustomisationSame");
        assertTrue(search instanceof CustomFragmentforSearch);
        // getRootView climbs from the list to the dialog window's root, so the search field and
        // the result list are both found in the same sheet.
        View sheet = search.getDialog().findViewById(R.id.recycler_view).getRootView();
        ((EditText) sheet.findViewById(R.id.search)).setText("naan");
        RecyclerView found = sheet.findViewById(R.id.recycler_view);
        // Results are filtered after the text changes, so the test waits for exactly one match
        // before it reads the row.
        JobTestSupport.waitFor(() -> found.getAdapter().getItemCount() == 1);
        frames(100);
        assertEquals("Butter Naan", text(found.getChildAt(0), R.id.name));
        search.dismiss();

        // Gallery: tapping the second carousel image opens the gallery on it.
        ViewGroup pager = (ViewGroup) ((ViewGroup) screen.findViewById(R.id.imageView9)).getChildAt(0);
        ((androidx.viewpager.widget.ViewPager) pager).setCurrentItem(1, false);
        // The carousel's ViewPager (child 0 of imageView9) was moved to page 1 without animation,
        // and the clock is advanced so that page is laid out before the tap.
        frames(100);
        pager.getChildAt(1).performClick();
        Intent gallery = shadowOf(screen).getNextStartedActivity();
        assertEquals(GalleryView.class.getName(), gallery.getComponent().getClassName());
        // The position extra carries the tapped page index, 1; GalleryView built from the same
        // intent opens its ViewPager2 on that page, and the counter reads one-based as "2 / 2".
        assertEquals(1, gallery.getIntExtra("position", -1));
        GalleryView view = Robolectric.buildActivity(GalleryView.class, gallery).setup().get();
        assertEquals(1, ((androidx.viewpager2.widget.ViewPager2) view.findViewById(R.id.gallerypager)).getCurrentItem());
        assertEquals("2 / 2", text(view.getWindow().getDecorView(), R.id.gallerycount));
    }
    @Test
    public void j13_callLocateCostForTwoShare() {
        RestaurantInformation screen = open(1);
        View root = screen.getWindow().getDecorView();
        assertEquals("Cost for two \u20B9800", text(root, R.id.cost_for_two));

        screen.findViewById(R.id.cost_info).performClick();
        // ShadowDialog.getLatestDialog returns the most recently shown dialog, here the cost
        // information dialog.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        // Call: the dialog lists the numbers the stand-in holds; "none" rows are hidden.
        screen.findViewById(R.id.call_restaurant).performClick();
        Dialog contacts = ShadowDialog.getLatestDialog();
        assertEquals(View.GONE, contacts.findViewById(R.id.textView78).getVisibility());
        contacts.findViewById(R.id.textView77).performClick();
        // getNextStartedActivity removes and returns the oldest recorded intent, so each check
        // consumes one start and later checks see only newer ones.
        Intent dial = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:+918041000002", dial.getDataString());

        // Locate: the maps app opens at the restaurant's coordinates.
        shadowOf(screen.getPackageManager()).addActivityIfNotPresent(
                new ComponentName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity"));
        // The maps component is registered with the shadow package manager before the tap, so the
        // test environment has an activity matching that component.
        screen.findViewById(R.id.address).performClick();
        Intent map = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, map.getAction());
        // Only the coordinate query at the end of the URI is checked, so the scheme and host can
        // change without breaking the test.
        assertTrue(map.getDataString().endsWith("query=12.9784,77.6408"));

        // Share: a link to the restaurant goes to the share sheet.
        screen.findViewById(R.id.share).performClick();
        // A one-element array lets the lambda store the intent it polled, since a lambda can
        // capture only effectively final locals; the share intent is started asynchronously.
        Intent[] share = new Intent[1];
        JobTestSupport.waitFor(() -> (share[0] = shadowOf(screen).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_SEND, share[0].getAction());
        String message = share[0].getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(message, message.startsWith("Find this restaurant on Menulens! Spice Route, 12 CMH Road"));
        // %3D is the percent-encoding of "=", so the link carries ID=1 in encoded form.
        assertTrue(message, message.contains("ID%3D1"));

        // A guest, who has no account, shares the same way.
        FirebaseAuth.getInstance().signOut();
        // With the user signed out and Guest set to 1, the same share button must still start an
        // ACTION_SEND intent.
        JobTestSupport.prefs().edit().putInt("Guest", 1).commit();
        screen.findViewById(R.id.share).performClick();
        JobTestSupport.waitFor(() -> (share[0] = shadowOf(screen).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_SEND, share[0].getAction());
    }
    /** The view of the adapter row at position, scrolled into view first. */
    private static View row(RecyclerView list, int position) {
        // scrollToPosition followed by frames binds the row; without the frames,
        // findViewHolderForAdapterPosition could return null for an off-screen row and the call
        // would fail.
        list.scrollToPosition(position);
        frames(100);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void j14_offerCardsDetailsAndDealOfTheDay() {
        RestaurantInformation screen = open(2);

        // One card per live offer: the free category tier, then the special offers.
        RecyclerView cards = screen.findViewById(R.id.recycerviewtod);
        // Restaurant 2 shows three offer cards: position 0 is the free category tier, and
        // positions 1 and 2 are the special offers.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.speciallayout).getVisibility());
        assertEquals(3, cards.getAdapter().getItemCount());
        assertEquals("Happy hour", text(row(cards, 1), R.id.specialtitle));
        assertEquals("Dessert on us", text(row(cards, 2), R.id.specialtitle));

        // Offer details: the card's notes come from the offer notes file.
        row(cards, 1).findViewById(R.id.viewdetails).performClick();
        JobTestSupport.settle(100);
        // The offer details sheet is found under the tag "TodDetails".
        DialogFragment details = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("TodDetails");
        RecyclerView notes = details.getDialog().findViewById(R.id.detailbottomsheet);
        // The notes load after the sheet opens; the wait expects two notes, and the second row
        // holds the text checked below.
        JobTestSupport.waitFor(() -> notes.getAdapter().getItemCount() == 2);
        frames(100);
        assertEquals("Happy hour", text(details.getDialog().getWindow().getDecorView(), R.id.specialtitle));
        assertEquals("Valid during happy hours only.", text(notes.getChildAt(1), R.id.note));
        details.dismiss();

        // Deal of the day: the special offer's "View offers" lists the dishes one may pick.
        assertEquals(View.VISIBLE, row(cards, 2).findViewById(R.id.viewoffers).getVisibility());
        row(cards, 2).findViewById(R.id.viewoffers).performClick();
        DialogFragment[] deal = new DialogFragment[1];
        // The deal list fragment is added asynchronously, so it is polled for by the
        // "DealOfTheDay" tag until it appears.
        JobTestSupport.waitFor(() -> (deal[0] = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("DealOfTheDay")) != null);
        JobTestSupport.settle(100);
        RecyclerView dishes = deal[0].getDialog().findViewById(R.id.recycler_view);
        assertEquals(2, dishes.getAdapter().getItemCount());
        frames(100);
        assertEquals("Brownie", text(dishes.getChildAt(0), R.id.name));
        assertEquals("Tiramisu", text(dishes.getChildAt(1), R.id.name));

        // A dish with choices: its details list them.
        dishes.getChildAt(1).findViewById(R.id.add).performClick();
        JobTestSupport.settle(100);
        // The dish details sheet reuses the "DealOfTheDay" tag, so the same lookup now returns the
        // sheet for the tapped Tiramisu.
        DialogFragment more = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("DealOfTheDay");
        assertEquals("Tiramisu", text(more.getDialog().getWindow().getDecorView(), R.id.description1));
        RecyclerView options = more.getDialog().findViewById(R.id.recycler_view);
        frames(100);
        // Tiramisu's details list three option rows; the second row is Espresso Shot.
        assertEquals(3, options.getAdapter().getItemCount());
        assertEquals("Espresso Shot", text(options.getChildAt(1), R.id.name));
    }

    @Test
    public void j15_couponsAndCoinsHeldAtTheRestaurant() {
        // The seeded coins are keyed by restaurant id 1 and the coupon count by code, both on the
        // signed-in user's record in the Store.
        Store.User user = backend.store().user(FirebaseAuth.getInstance().getCurrentUser().getUid());
        user.coins.put(1, 120);
        user.coupons.put("WELCOME50", 1);
        RestaurantInformation screen = open(1);

        RecyclerView coupons = screen.findViewById(R.id.recycler_view_coupon);
        // Two coupons appear, the user's WELCOME50 first and FEAST20 second, and the assertions
        // below rely on that order.
        JobTestSupport.waitFor(() -> coupons.getAdapter().getItemCount() == 2);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.couponlayout).getVisibility());
        assertEquals("Use Code WELCOME50", text(row(coupons, 0), R.id.code));
        assertEquals("Use Code FEAST20", text(row(coupons, 1), R.id.code));

        // The points text fills in separately from the coupons, so the test waits for it to read
        // "120".
        JobTestSupport.waitFor(() -> text(screen.getWindow().getDecorView(), R.id.points).equals("120"));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.pointsec).getVisibility());
    }

    @Test
    public void j16_viewDishesInAr() {
        JsonObject r = backend.store().restaurant(1);
        // Only sr-m2 and sr-m3 get an AR flag, so restaurant 1 has two dishes with models.
        backend.store().item(r, "sr-m2").addProperty("AR", true);
        backend.store().item(r, "sr-m3").addProperty("AR", true);
        RestaurantInformation screen = open(1);

        // Main Course: Butter Chicken (no model), Dal Makhani and Egg Curry (models).
        RecyclerView menu = screen.findViewById(R.id.recycler_view_items);
        // Menu row 1 is the Main Course section; its nested list has Butter Chicken at 0 and Dal
        // Makhani at 1.
        RecyclerView mains = row(menu, 1).findViewById(R.id.item_recycler_view_list);
        row(mains, 1).findViewById(R.id.AR).performClick();
        JobTestSupport.settle(200);
        DialogFragment ar = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("AR");
        ViewPager2 pager = ar.getDialog().findViewById(R.id.viewpager);
        // The pager holds only the two dishes with models, and the tapped Dal Makhani is the first
        // of them, so the pager opens at page 0.
        assertEquals(2, pager.getAdapter().getItemCount());
        assertEquals(0, pager.getCurrentItem());

        // The arrow pages to the next dish with a model and records that view.
        ar.getDialog().findViewById(R.id.right).performClick();
        frames(500);
        assertEquals(1, pager.getCurrentItem());
        // Each AR view is appended to arViews, so the wait checks that the newest record is for
        // sr-m3.
        JobTestSupport.waitFor(() -> !backend.store().arViews.isEmpty()
                && "sr-m3".equals(backend.store().arViews.get(backend.store().arViews.size() - 1).get("item_id").getAsString()));
        JsonObject view = backend.store().arViews.get(backend.store().arViews.size() - 1);
        assertEquals("Egg Curry", view.get("item_name").getAsString());
        assertEquals(1, view.get("restaurant_id").getAsInt());
        ar.dismiss();

        // After the veg filter is set and cleared, the menu search opens the first dish's model.
        for (int dishes : new int[] {1, 3}) {
            // The first tap applies the veg filter, leaving one main course; the second clears it,
            // bringing back three.
            screen.findViewById(R.id.veg).performClick();
            JobTestSupport.waitFor(() -> SectionedRecyclerAdapter.sectionModelArrayList.size() == 5
                    && SectionedRecyclerAdapter.sectionModelArrayList.get(1).getItemArrayList().size() == dishes);
            JobTestSupport.settle(200);
        }
        screen.findViewById(R.id.search).performClick();
        JobTestSupport.settle(100);
        DialogFragment search = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("CustomisationSame");
        // The search's first row is opened from its AR button, and its pager must open at page 0.
        row(search.getDialog().findViewById(R.id.recycler_view), 0).findViewById(R.id.AR).performClick();
        JobTestSupport.settle(200);
        ar = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("AR");
        assertEquals(0, ((ViewPager2) ar.getDialog().findViewById(R.id.viewpager)).getCurrentItem());
    }
    /** A filter that empties a category: the card keeps one row per menu section, and the offers are not repeated. */
    @Test
    public void filterReloadKeepsCategoryRowsOnTheirSectionsAndOffersOnce() {
        RestaurantInformation screen = open(2);
        RecyclerView cards = screen.findViewById(R.id.recycerviewtod);
        // Restaurant 2 starts with three offer cards, the count the reload must keep.
        assertEquals(3, cards.getAdapter().getItemCount());

        // Egg: the cold coffees are all veg, so only the sandwiches section is left.
        screen.findViewById(R.id.egg).performClick();
        // The egg filter leaves only one section, which marks the reload as done.
        JobTestSupport.waitFor(() -> SectionedRecyclerAdapter.sectionModelArrayList.size() == 1);
        JobTestSupport.settle(200);
        // After the reload the card count is still three, so the offers were not appended a second
        // time.
        assertEquals(3, cards.getAdapter().getItemCount());

        screen.findViewById(R.id.custom_fab).performClick();
        frames(100);
        RecyclerView card = screen.findViewById(R.id.card_recycler_view);
        // The category card has one row for the one section left, and it shows a dish count of 2.
        assertEquals(1, card.getAdapter().getItemCount());
        assertEquals("Sandwiches", text(card.getChildAt(0), R.id.name));
        assertEquals("2", text(card.getChildAt(0), R.id.count));
    }
    /** "View details" of a dish in the deal list shows that dish's contents, not another row's. */
    @Test
    public void dealDishDetailsShowTheTappedDish() {
        JsonObject r = backend.store().restaurant(2);
        // A banner is given to the first free tier so that card 0 has a banner to tap, which opens
        // the deal list.
        r.getAsJsonArray("free_category_tier").get(0).getAsJsonObject().addProperty("banner", backend.url() + "files/bt-dessert-banner.png");
        // bt-9 and bt-10 each get view_more and an "Inside" choice group with two zero-price
        // options, so each dish has different contents.
        String[][] contents = {{"bt-9", "Walnut", "Fudge"}, {"bt-10", "Mascarpone", "Espresso"}};
        for (String[] c : contents) {
            JsonObject item = backend.store().item(r, c[0]);
            item.addProperty("view_more", true);
            item.add("Customisation", JsonParser.parseString("[{\"Live\":true,\"Name\":\"Inside\",\"max\":1,\"min\":0,\"Options\":["
                    + "{\"Live\":true,\"Name\":\"" + c[1] + "\",\"Price\":0,\"option_type\":\"1\"},"
                    + "{\"Live\":true,\"Name\":\"" + c[2] + "\",\"Price\":0,\"option_type\":\"1\"}]}]"));
        }
        RestaurantInformation screen = open(2);
        row(screen.findViewById(R.id.recycerviewtod), 0).findViewById(R.id.banner).performClick();
        DialogFragment[] deal = new DialogFragment[1];
        JobTestSupport.waitFor(() -> (deal[0] = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("DealOfTheDay")) != null);
        JobTestSupport.settle(100);
        RecyclerView dishes = deal[0].getDialog().findViewById(R.id.recycler_view);
        frames(100);

        // The first deal row shows "View Details" and is Brownie, whose seeded contents (bt-9) are
        // Walnut and Fudge; seeing them shows the tapped row's data was used.
        TextView details = dishes.getChildAt(0).findViewById(R.id.add);
        assertEquals("View Details", details.getText().toString());
        details.performClick();
        JobTestSupport.settle(100);
        DialogFragment more = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("DealOfTheDay");
        View sheet = more.getDialog().getWindow().getDecorView();
        assertEquals("Brownie", text(sheet, R.id.description1));
        RecyclerView inside = more.getDialog().findViewById(R.id.recycler_view);
        frames(100);
        assertEquals("Walnut", text(inside.getChildAt(0), R.id.name));
        assertEquals("Fudge", text(inside.getChildAt(1), R.id.name));
    }

    /** A restaurant that cannot be loaded leaves the screen usable. */
    @Test
    public void failedLoadLiftsTheOverlay() {
        // The backend is stopped before the screen starts, so the restaurant load fails.
        backend.stop();
        RestaurantInformation screen = start(1).get();

        // After the failure the progress overlay must be hidden, and the window must not keep
        // FLAG_NOT_TOUCHABLE set, so touches reach the screen again.
        JobTestSupport.waitFor(() -> screen.findViewById(R.id.progreebarlayout).getVisibility() == View.GONE);
        assertEquals(0, screen.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
    }

    /** The offer slider's timers, one a load, all stop when the screen closes. */
    @Test
    public void sliderTimersStopWhenTheScreenCloses() throws Exception {
        JobTestSupport.secondDessertTier(backend);
        // Timer threads alive before the screen starts are recorded, so that only threads started
        // later count.
        Set<Thread> before = JobTestSupport.timersSince(Collections.emptySet());
        ActivityController<RestaurantInformation> c = start(2);
        RecyclerView slides = c.get().findViewById(R.id.recycerviewtod);
        JobTestSupport.waitFor(() -> slides.getAdapter() != null && slides.getAdapter().getItemCount() > 1);

        // The veg reload is a second load, so any timers started by both loads are included in the
        // set collected below.
        c.get().findViewById(R.id.veg).performClick();
        JobTestSupport.waitFor(() -> SectionedRecyclerAdapter.sectionModelArrayList.stream()
                .anyMatch(m -> m.getSectionLabel().equals("Sandwiches") && m.getItemArrayList().size() == 1));
        JobTestSupport.settle(200);
        Set<Thread> timers = JobTestSupport.timersSince(before);
        // At least one new timer must exist, or the later check that timers ended would prove
        // nothing.
        assertFalse(timers.isEmpty());

        // The activity is taken through pause, stop and destroy in lifecycle order before checking
        // that every collected timer thread has ended.
        c.pause().stop().destroy();
        JobTestSupport.assertEnded(timers);
    }
}
