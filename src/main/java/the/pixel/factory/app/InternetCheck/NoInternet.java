/*
 * Offline screen that stays up until a connection is available. It subscribes to
 * InternetAvailabilityChecker in onCreate and finishes on the first "connected" event. Its Retry
 * button checks ConnectivityManager directly and finishes if a network is connected, otherwise it
 * shows a toast. The subscription is removed in onDestroy.
 */
package the.pixel.factory.app.InternetCheck;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.treebo.internetavailabilitychecker.InternetAvailabilityChecker;
import com.treebo.internetavailabilitychecker.InternetConnectivityListener;

import the.pixel.factory.app.R;

/**
 * Offline notice, started with no extras by any screen whose connectivity listener reports a lost
 * connection. It closes itself when the connection comes back, or when "Retry" finds one, so the
 * screen underneath carries on.
 */
public class NoInternet extends AppCompatActivity implements InternetConnectivityListener {
    /**
     * Needed in onDestroy to remove this listener.
     */
    InternetAvailabilityChecker mInternetAvailabilityChecker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.no_internet);
        // init must run before getInstance below.
        InternetAvailabilityChecker.init(this);
        mInternetAvailabilityChecker = InternetAvailabilityChecker.getInstance();
        mInternetAvailabilityChecker.addInternetConnectivityListener(this);

        Button retry = findViewById(R.id.retry);
        retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checked directly instead of waiting for the checker's next event.
                if (isConnected()) {
                    finish();
                } else {
                    Toast.makeText(NoInternet.this, "You are still offline", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private boolean isConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // Treated as offline when the service or the active network is missing.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    @Override
    public void onInternetConnectivityChanged(boolean isConnected) {
        // Only a regained connection acts; a "disconnected" event leaves this screen up.
        if (isConnected) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing the listener stops the checker from holding or calling this finished activity.
        mInternetAvailabilityChecker.removeInternetConnectivityChangeListener(this);
    }
}
