package the.pixel.factory.app;

import android.app.Application;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.Volley;

/**
 * The application: one Volley request queue for every screen, and whether a screen of the app is in
 * the foreground (the push service uses it to choose between a broadcast and a notification).
 *
 * When the system property {@code backend.url} is set (e.g. http://127.0.0.1:8080/), every request's
 * scheme and host are replaced by it, so that the URLs in API.java reach that server instead.
 */
public class AppController extends Application {

    public static final String TAG = AppController.class.getSimpleName();

    private static AppController mInstance;
    private static boolean activityVisible;

    private RequestQueue mRequestQueue;

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
    }

    public static synchronized AppController getInstance() {
        return mInstance;
    }

    public RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(getApplicationContext(), new HurlStack(AppController::rewrite));
        }
        return mRequestQueue;
    }

    /** The URL with its scheme and host replaced by the backend.url setting, when that is set. */
    static String rewrite(String url) {
        String backend = System.getProperty("backend.url");
        if (TextUtils.isEmpty(backend)) {
            return url;
        }
        int start = url.indexOf("://");
        int path = start < 0 ? -1 : url.indexOf('/', start + 3);
        String rest = path < 0 ? "" : url.substring(path + 1);
        return (backend.endsWith("/") ? backend : backend + "/") + rest;
    }

    public <T> void addToRequestQueue(Request<T> req) {
        req.setTag(TAG);
        getRequestQueue().add(req);
    }

    public static boolean isActivityVisible() {
        return activityVisible;
    }

    public static void activityResumed() {
        activityVisible = true;
    }

    public static void activityPaused() {
        activityVisible = false;
    }
}
