/*
 * Sends one analytics event, "User_Referred", through the Facebook app events logger, unless
 * API.beta is true. The event carries the stored user id, phone and email, a timestamp formatted
 * in the device's default locale, and either the stored name or "Guest".
 */
package the.pixel.factory.app.Service;

import android.content.Context;
import android.os.Bundle;

import com.facebook.appevents.AppEventsLogger;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import the.pixel.factory.app.SharedPreferences.SharedPrefUsers;
import the.pixel.factory.app.Test.API;

public class MoengageCalls {

    public void USER_REFERRED_EVENT(Context context){

        if (!API.beta) {

                Bundle params = new Bundle();
                // Each getter returns null when nothing is stored, and the Bundle then holds that
                // null.
                params.putString("UserID", SharedPrefUsers.getInstance(context).getKeyUserId());
                params.putString("UserPhone", SharedPrefUsers.getInstance(context).getKeyContact());
                params.putString("UserEmail", SharedPrefUsers.getInstance(context).getKeyEmail());
                String currentDateandTime = new SimpleDateFormat("dd/MM/yyyy-HH:mm:ss a", Locale.getDefault()).format(new Date());
                params.putString("Timestamp",currentDateandTime);

                // Logged in here means a user id is stored, so the stored name is used only
                // alongside an id.
                if (SharedPrefUsers.getInstance(context).isLoggedIn()){
                    params.putString("Username", SharedPrefUsers.getInstance(context).getKeyName());
                }else {
                    params.putString("Username", "Guest");
                }

                AppEventsLogger logger = AppEventsLogger.newLogger(context);
                logger.logEvent("User_Referred",params);

        }
    }

}
