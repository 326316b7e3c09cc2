/*
 * Drives the account screens end to end under Robolectric against a local BackendServer whose
 * Store the tests read and write directly. Each test sets up preferences, remote config or backend
 * users, opens an activity, types and clicks through helpers, and follows the intents each screen
 * starts. The helpers open, started and next track the screen flow, and verify plays the OTPVerify
 * step with the code recorded by PhoneAuthProvider. setUp and tearDown reset the shared
 * preferences, remote config and the backend so that tests do not affect one another.
 */
package the.pixel.factory.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.PhoneAuthProvider;
import com.google.firebase.auth.UserProfileChangeRequest;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.HashMap;
import java.util.Map;

import backend.BackendServer;
import backend.Store;
import the.pixel.factory.app.Test.IntroScreens;
import the.pixel.factory.app.Test.ManualSignUp;
import the.pixel.factory.app.Test.OTPVerify;
import the.pixel.factory.app.Test.PrefManager;
import the.pixel.factory.app.Test.RestaurantInformation;
import the.pixel.factory.app.Test.Splash;
import the.pixel.factory.app.Test.mobileNumber;

/** Account jobs J01-J06: start routing, intro, phone sign-in, referral, guest, registration. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    /**
     * JUnit builds a new instance for each test method, so every test gets its own backend, and
     * tearDown stops it.
     */
    private final BackendServer backend = JobTestSupport.startBackend();

    @Before
    public void setUp() {
        // commit rather than apply, so the cleared "Guest", "user_id" and referral keys are gone
        // before the test's first screen reads them.
        JobTestSupport.prefs().edit().clear().commit();
        // Granted up front so screens that check the camera permission do not stop to ask.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
    }

    @After
    public void tearDown() {
        // Resets the server values, so the forced-update config from j01 cannot reach the next
        // test's Splash.
        FirebaseRemoteConfig.setServerValues(null);
        backend.stop();
    }

    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        // setup() takes the activity through create, start and resume, so its onCreate requests,
        // such as the OTP send, have already been issued.
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        JobTestSupport.settle(200);
        return activity;
    }

    /** The app screen the activity started, if any (the permission helper's screen is skipped). */
    private static Intent started(Activity from) {
        // Drains the shadow's queue of started intents; any intent whose component is outside the
        // "the.pixel" packages is consumed and skipped.
        Intent i;
        while ((i = shadowOf(from).getNextStartedActivity()) != null) {
            if (i.getComponent() != null && i.getComponent().getClassName().startsWith("the.pixel")) {
                return i;
            }
        }
        return null;
    }

    /** The next app screen the activity starts, waiting for it. */
    private static Intent next(Activity from) {
        // A one-element array lets the lambda hand its result out, since a captured local variable
        // must be effectively final.
        Intent[] found = new Intent[1];
        // The intent is stored inside the condition itself, so the one started() call that finds
        // it also keeps it.
        JobTestSupport.waitFor(() -> (found[0] = started(from)) != null);
        return found[0];
    }

    private static Intent launcher() {
        // The same intent the home screen sends, so Splash runs its normal start path with no link
        // data.
        return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
    }

    /** An account this install signed in before and registered (name and email), now signed out. */
    private FirebaseUser registered(String phone, String name, String email) {
        // Signs the phone number in on this device, then gives the account the email and display
        // name that registration would set.
        FirebaseUser user = JobTestSupport.signIn(phone);
        user.updateEmail(email);
        user.updateProfile(new UserProfileChangeRequest.Builder().setDisplayName(name).build());
        // Mirrors the registration on the backend user, so server-side checks by uid or phone see
        // an existing account.
        Store.User u = backend.store().user(user.getUid());
        u.user_phone = phone;
        u.user_email = email;
        u.registered = true;
        return user;
    }

    private static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
        JobTestSupport.settle(100);
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        JobTestSupport.settle(100);
    }

    /** OTPVerify as mobileNumber opens it: the code "sent" to the number typed in, then Verify. */
    private static Intent verify(Intent otpIntent, boolean rightCode) {
        // Opening OTPVerify makes it request the code for the "Mobile" extra at once.
        OTPVerify otp = open(OTPVerify.class, otpIntent);
        String mobile = otpIntent.getStringExtra("Mobile");
        // Waits until a code has been recorded for this exact number, that is until the send has
        // gone out.
        JobTestSupport.waitFor(() -> PhoneAuthProvider.lastCodeSentTo(mobile) != null);
        String code = PhoneAuthProvider.lastCodeSentTo(mobile);
        // For a wrong code, "000000" is used unless that happens to be the real code, in which
        // case "111111" is used, so it always differs.
        type(otp, R.id.otp, rightCode ? code : (code.equals("000000") ? "111111" : "000000"));
        click(otp, R.id.verify);
        // A wrong code returns null at once without waiting, since no next screen is expected.
        return rightCode ? next(otp) : null;
    }

    @Test
    public void j01_forcedUpdateShowsTheSheetAndStopsAfterPostingTheVersion() {
        // A registered user with the intro already seen, so Splash takes the signed-in path and
        // reaches the update check.
        FirebaseUser user = registered("+919811100001", "Nina", "nina@example.com");
        new PrefManager(RuntimeEnvironment.getApplication()).setFirstTimeLaunch(false);
        Map<String, String> config = new HashMap<>();
        config.put("force_update_required_backend", "true");
        // A build version of 99 together with the backend flag makes the update forced.
        config.put("force_update_build_version", "99");
        FirebaseRemoteConfig.setServerValues(config);

        ActivityController<Splash> controller = Robolectric.buildActivity(Splash.class, launcher()).setup();
        Splash splash = controller.get();

        // Splash posts the installed app version, here "1", to the user's backend record before
        // the sheet is checked.
        JobTestSupport.waitFor(() -> "1".equals(backend.store().user(user.getUid()).app_version));
        DialogFragment sheet = (DialogFragment) splash.getSupportFragmentManager().findFragmentByTag("update");
        assertNotNull(sheet);
        // A forced update hides Skip.
        assertEquals(View.GONE, sheet.getDialog().findViewById(R.id.skip).getVisibility());
        // Back must not close the sheet or let Splash go on to any app screen.
        sheet.getDialog().onBackPressed();
        JobTestSupport.settle(200);
        assertTrue(sheet.getDialog().isShowing());
        assertNull(started(splash));
        assertFalse(splash.isFinishing());

        // A rotation rebuilds the sheet as it was opened: still without a way to skip.
        controller.recreate();
        // Gives the recreated activity time to restore the "update" fragment before it is looked
        // up.
        JobTestSupport.settle(200);
        DialogFragment rebuilt = (DialogFragment) controller.get().getSupportFragmentManager().findFragmentByTag("update");
        assertEquals(View.GONE, rebuilt.getDialog().findViewById(R.id.skip).getVisibility());
    }

    @Test
    public void j01_restaurantLinkOpensThatRestaurantWithItsPrefs() {
        registered("+919811100002", "Omar", "omar@example.com");
        new PrefManager(RuntimeEnvironment.getApplication()).setFirstTimeLaunch(false);
        // The system hands the link to whichever activity the manifest gives for it.
        Intent view = restaurantLink("2");
        // MATCH_DEFAULT_ONLY mirrors how a browser's implicit view intent is resolved.
        ResolveInfo handler = RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(view, PackageManager.MATCH_DEFAULT_ONLY);
        assertEquals(Splash.class.getName(), handler.activityInfo.name);

        // The intent is made explicit to the activity the manifest resolved, as the system would
        // deliver it.
        Splash splash = open(Splash.class, view.setClassName(handler.activityInfo.packageName, handler.activityInfo.name));

        Intent info = next(splash);
        assertEquals(RestaurantInformation.class.getName(), info.getComponent().getClassName());
        // The restaurant id from the nested link arrives as the int extra "ID" and is also saved
        // in prefs with "Enabled" set to 1.
        assertEquals(2, info.getIntExtra("ID", 0));
        assertEquals(2, JobTestSupport.prefs().getInt("Restaurant", 0));
        assertEquals(1, JobTestSupport.prefs().getInt("Enabled", 0));
    }

    /** A link as RestaurantInformation's share builds it: <prefix>?link=<restaurant link>, opened by the browser. */
    private static Intent restaurantLink(String id) {
        // Only the outer URL is opened; the restaurant link, with its ID, travels inside the
        // "link" query parameter.
        Uri link = Uri.parse("https://restaurant.shopdemo.example/visit").buildUpon()
                .appendQueryParameter("link", "https://restaurant.shopdemo.example/?ID=" + id).build();
        return new Intent(Intent.ACTION_VIEW, link).addCategory(Intent.CATEGORY_BROWSABLE);
    }

    @Test
    public void j01_restaurantLinkWithoutANumericIdOpensTheList() {
        registered("+919811100010", "Uma", "uma@example.com");
        new PrefManager(RuntimeEnvironment.getApplication()).setFirstTimeLaunch(false);
        // "abc" is not a number, so no restaurant can be opened from it.
        Splash splash = open(Splash.class, restaurantLink("abc").setClass(RuntimeEnvironment.getApplication(), Splash.class));

        Intent list = next(splash);
        assertEquals(RestaurantList.class.getName(), list.getComponent().getClassName());
        // The fallback goes to the list marked as coming from Splash, and no "Restaurant" pref is
        // written.
        assertEquals("Splash", list.getStringExtra("Class"));
        assertFalse(JobTestSupport.prefs().contains("Restaurant"));
    }

    @Test
    public void j02_firstLaunchShowsTheIntroThenSignIn() {
        // Nothing in this test marks the intro as seen, so PrefManager's first-launch default of
        // true applies.
        Splash splash = open(Splash.class, launcher());
        Intent intro = next(splash);
        assertEquals(IntroScreens.class.getName(), intro.getComponent().getClassName());

        IntroScreens screens = open(IntroScreens.class, intro);
        // Two Next taps reach the last page, whose button then reads "Get started"; the third tap
        // ends the intro.
        click(screens, R.id.next);
        click(screens, R.id.next);
        assertEquals("Get started", ((TextView) screens.findViewById(R.id.next)).getText().toString());
        click(screens, R.id.next);

        assertEquals(mobileNumber.class.getName(), next(screens).getComponent().getClassName());
        // Finishing the intro stores the first-launch flag as false, so the next start skips it.
        assertFalse(new PrefManager(RuntimeEnvironment.getApplication()).isFirstTimeLaunch());
    }

    @Test
    public void j03_existingUserSignsInWithTheCodeAndReachesTheList() {
        FirebaseUser known = registered("+919811100003", "Pia", "pia@example.com");
        // Signed out so the phone number screen starts with no current user.
        FirebaseAuth.getInstance().signOut();
        mobileNumber screen = open(mobileNumber.class, new Intent());

        // Typed without a dial code; the extra is expected as "+919811100003", so the default code
        // +91 is prepended.
        type(screen, R.id.edit_mobile, "9811100003");
        click(screen, R.id.sendotp);
        Intent otp = next(screen);
        assertEquals(OTPVerify.class.getName(), otp.getComponent().getClassName());
        assertEquals("+919811100003", otp.getStringExtra("Mobile"));

        Intent list = verify(otp, true);
        assertEquals(RestaurantList.class.getName(), list.getComponent().getClassName());
        // The code signs back into the same Firebase account, and OTPVerify saves its uid as
        // "user_id".
        assertEquals(known.getUid(), FirebaseAuth.getInstance().getCurrentUser().getUid());
        assertEquals(known.getUid(), JobTestSupport.prefs().getString("user_id", null));
    }

    @Test
    public void j03_existingUserWithAnotherCountryCodeIsKnown() {
        // A backend-only user on a UK number that was never signed in on this device.
        Store.User uk = backend.store().user("u-uk");
        uk.user_phone = "+447700900123";
        uk.registered = true;
        mobileNumber screen = open(mobileNumber.class, new Intent());

        click(screen, R.id.country_code);
        View picker = ((DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("COUNTRY_PICKER")).getView();
        // The picker's children are reached by position: index 1 is the search field and index 2
        // the country list.
        ListView countries = (ListView) ((ViewGroup) picker).getChildAt(2);
        ((TextView) ((ViewGroup) picker).getChildAt(1)).setText("United K");
        // The first row of the list filtered by "United K" is picked, and the code field should
        // read "+44".
        countries.performItemClick(null, 0, 0);
        JobTestSupport.settle(200);
        assertEquals("+44", ((TextView) screen.findViewById(R.id.country_code)).getText().toString());

        // An unknown number is offered the referral checkbox; the registered one is not.
        type(screen, R.id.edit_mobile, "7700900999");
        JobTestSupport.waitFor(() -> screen.findViewById(R.id.checkbox_layout).getVisibility() == View.VISIBLE);
        type(screen, R.id.edit_mobile, "7700900123");
        // Typing the registered number hides the referral checkbox again once the backend lookup
        // answers.
        JobTestSupport.waitFor(() -> screen.findViewById(R.id.checkbox_layout).getVisibility() == View.GONE);
    }

    @Test
    public void j03_emptyNumberAndWrongCodeAreRefused() {
        mobileNumber screen = open(mobileNumber.class, new Intent());
        // Send is tapped with the number field empty.
        click(screen, R.id.sendotp);
        assertEquals("Please enter a valid phone number", ((TextView) screen.findViewById(R.id.edit_mobile)).getError().toString());
        // Nothing is started when the number is refused.
        assertNull(started(screen));

        Intent otpIntent = new Intent(RuntimeEnvironment.getApplication(), OTPVerify.class).putExtra("Mobile", "+919811100004");
        // A valid request followed by a wrong code must leave no one signed in.
        verify(otpIntent, false);
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
    }

    @Test
    public void j04_referralCodeIsCheckedAndSentWithTheRegistration() {
        mobileNumber screen = open(mobileNumber.class, new Intent());
        type(screen, R.id.edit_mobile, "9811100005");
        JobTestSupport.waitFor(() -> screen.findViewById(R.id.checkbox_layout).getVisibility() == View.VISIBLE);
        click(screen, R.id.referralcodecheck);
        // Typed in lower case; the message expected at 623 shows it upper-cased, "ASHA50".
        type(screen, R.id.referral_code, "asha50");
        click(screen, R.id.apply);
        // The check stores the accepted code in prefs under "Refferedby", spelled as the app
        // stores it.
        JobTestSupport.waitFor(() -> JobTestSupport.prefs().contains("Refferedby"));
        assertTrue(((TextView) screen.findViewById(R.id.congratulations)).getText().toString().contains("ASHA50 is valid"));

        click(screen, R.id.sendotp);
        // A number with no account goes from the code screen to ManualSignUp.
        Intent signup = verify(next(screen), true);
        assertEquals(ManualSignUp.class.getName(), signup.getComponent().getClassName());
        ManualSignUp manual = open(ManualSignUp.class, signup);
        type(manual, R.id.full_name, "Quinn");
        type(manual, R.id.editTextTextEmailAddress, "quinn@example.com");
        click(manual, R.id.signup);

        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        JobTestSupport.waitFor(() -> backend.store().user(uid).registered);
        // Registration sends the stored referral: the backend records ASHA50 as the referrer and
        // grants 3 REFER50 coupons.
        assertEquals("ASHA50", backend.store().user(uid).referredBy);
        assertEquals(Integer.valueOf(3), backend.store().user(uid).coupons.get("REFER50"));
        // The stored referral code is removed once the registration has been sent.
        JobTestSupport.waitFor(() -> !JobTestSupport.prefs().contains("Refferedby"));
    }

    @Test
    public void j05_guestGoesToTheListAsAGuest() {
        mobileNumber screen = open(mobileNumber.class, new Intent());
        click(screen, R.id.guest);

        Intent list = next(screen);
        assertEquals(RestaurantList.class.getName(), list.getComponent().getClassName());
        // A guest reaches the list marked "Login", with "Guest" set to 1 in prefs.
        assertEquals("Login", list.getStringExtra("Class"));
        assertEquals(1, JobTestSupport.prefs().getInt("Guest", 0));
    }

    @Test
    public void j05_guestWhoSignsInIsNoLongerAGuest() {
        // Starts as a guest, as j05's first test leaves it.
        JobTestSupport.prefs().edit().putInt("Guest", 1).commit();
        Intent otpIntent = new Intent(RuntimeEnvironment.getApplication(), OTPVerify.class).putExtra("Mobile", "+919811100006");

        // The unknown number goes on to ManualSignUp, and signIn has already removed the "Guest"
        // key.
        assertEquals(ManualSignUp.class.getName(), verify(otpIntent, true).getComponent().getClassName());
        assertFalse(JobTestSupport.prefs().contains("Guest"));
    }

    @Test
    public void j06_registrationShowsTheCouponDialogThenTheList() {
        // Signed in by phone with no email, as a fresh number is after the code step.
        FirebaseUser user = JobTestSupport.signIn("+919811100007");
        ManualSignUp manual = open(ManualSignUp.class, new Intent());
        type(manual, R.id.full_name, "Ria");
        type(manual, R.id.editTextTextEmailAddress, "ria@example.com");
        click(manual, R.id.signup);

        // The "coupon" dialog only appears after the backend has saved the user, so the store is
        // checked once it shows.
        JobTestSupport.waitFor(() -> manual.getSupportFragmentManager().findFragmentByTag("coupon") != null);
        Store.User u = backend.store().user(user.getUid());
        assertTrue(u.registered);
        assertEquals("Ria", u.user_name);
        assertEquals("ria@example.com", u.user_email);
        assertEquals("+919811100007", u.user_phone);
        // A new account gets one WELCOME50 coupon.
        assertEquals(Integer.valueOf(1), u.coupons.get("WELCOME50"));

        DialogFragment coupon = (DialogFragment) manual.getSupportFragmentManager().findFragmentByTag("coupon");
        coupon.getDialog().findViewById(R.id.okay).performClick();
        Intent list = next(manual);
        assertEquals(RestaurantList.class.getName(), list.getComponent().getClassName());
        // Okay on the coupon dialog opens the list marked "Signup".
        assertEquals("Signup", list.getStringExtra("Class"));
    }

    @Test
    public void j06_googleAccountRegistersWithItsNameAndEmail() {
        FirebaseUser user = JobTestSupport.signIn("+919811100008");
        ManualSignUp manual = open(ManualSignUp.class, new Intent());
        click(manual, R.id.sign_up_google);

        // The Google button starts an activity for its result, and the test answers it below.
        Intent signIn = shadowOf(manual).getNextStartedActivityForResult().intent;
        // The account's email and display name are handed back in the result extras.
        Intent account = new Intent().putExtra(GoogleSignIn.EXTRA_EMAIL, "sam@example.com")
                .putExtra(GoogleSignIn.EXTRA_DISPLAY_NAME, "Sam");
        shadowOf(manual).receiveResult(signIn, Activity.RESULT_OK, account);

        // Registration is complete when the backend marks the user registered, with the Google
        // name and email.
        JobTestSupport.waitFor(() -> backend.store().user(user.getUid()).registered);
        assertEquals("Sam", backend.store().user(user.getUid()).user_name);
        assertEquals("sam@example.com", backend.store().user(user.getUid()).user_email);
    }

    @Test
    public void j06_badEmailIsRefused() {
        FirebaseUser user = JobTestSupport.signIn("+919811100009");
        ManualSignUp manual = open(ManualSignUp.class, new Intent());
        type(manual, R.id.full_name, "Tara");
        // "tara@" has no domain after the @, so it must fail the email check.
        type(manual, R.id.editTextTextEmailAddress, "tara@");
        click(manual, R.id.signup);
        // A fixed wait instead of waitFor, because a refusal produces nothing to wait for.
        JobTestSupport.settle(500);

        assertEquals("Enter a valid Email ID", ((TextView) manual.findViewById(R.id.editTextTextEmailAddress)).getError().toString());
        // Neither the backend record nor the Firebase user's email may change after a refused
        // form.
        assertFalse(backend.store().user(user.getUid()).registered);
        assertNull(user.getEmail());
    }
}
