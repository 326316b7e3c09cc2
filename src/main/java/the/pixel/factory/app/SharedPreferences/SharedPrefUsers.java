/*
 * Keeps the signed-in user's id, name, email and contact number in one private SharedPreferences
 * file behind a process-wide singleton. UserLogin writes all four keys, logout wipes the file, and
 * each getter reads one key back, returning null when it is absent. isLoggedIn treats a stored
 * user id as the sign-in marker. getInstance must be called first, because every method reads the
 * file through the stored context.
 */
package the.pixel.factory.app.SharedPreferences;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPrefUsers {

    private static final String SHARED_PREF_NAME = "shared_preference_users";
    private static final String KEY_USER_ID = "user_id";
    private static final String KEY_NAME = "name";
    private static final String FCM = "fcm";
    private static final String KEY_EMAIL = "email";
    private static final String KEY_CONTACT = "contact";


    /**
     * Created once. The context passed to the first getInstance call is the one kept in mCtx, and
     * contexts passed later are ignored.
     */
    private static  SharedPrefUsers mInstance;
    private static Context mCtx;

    private SharedPrefUsers(Context context) {
        mCtx = context;
    }

    public static synchronized SharedPrefUsers getInstance(Context context){
        if(mInstance == null){
            mInstance = new SharedPrefUsers(context);
        }
        return mInstance;
    }

    //this method will store the user data in shared preferences
    public boolean UserLogin(String user_id, String name, String email, String contact){
        SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(KEY_USER_ID,user_id);
        editor.putString(KEY_NAME, name);
        editor.putString(KEY_EMAIL, email);
        editor.putString(KEY_CONTACT, contact);
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // read right after this sees the new data. The method returns true in every case.
        editor.apply();
        return true;
    }

    //this method will check whether user is already logged in or not
    public boolean isLoggedIn(){
        SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        // True whenever any user_id value is stored, even an empty string. The other keys are not
        // checked.
        return sharedPreferences.getString(KEY_USER_ID, null) != null;
    }

    //this method will clear the stored user data
    public boolean logout(){
        SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // clear removes every key in this file, not only the four that UserLogin writes.
        editor.clear();
        editor.apply();
        return true;
    }


    public String getKeyUserId() {
        SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        return sharedPreferences.getString(KEY_USER_ID,null);
    }

    public String getKeyName() {
        SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        return sharedPreferences.getString(KEY_NAME,null);
    }

    public String getKeyEmail() {
        SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        return sharedPreferences.getString(KEY_EMAIL,null);
    }

    public String getKeyContact() {
        SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        return sharedPreferences.getString(KEY_CONTACT,null);
    }

}
