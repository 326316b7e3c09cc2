/*
 * Shows the installed app's version on the about screen and closes on the back button. The version
 * comes from the package manager's record for the app's own package.
 */
package the.pixel.factory.app;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * About screen from the drawers, no extras: what the app does and its version.
 */
public class Aboutus extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aboutus);
        TextView version = findViewById(R.id.version);
        try {
            // Looks up this app's own package with no flags, so versionName is whatever the
            // installed build declares, for example "Version 1.4".
            version.setText("Version " + getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            // If the package can't be found, the label is hidden rather than showing an empty or
            // partial version.
            version.setVisibility(View.GONE);
        }
        TextView back = findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
