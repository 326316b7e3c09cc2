/*
 * Shows the support email and phone from string resources and makes each one actionable. Tapping
 * the email opens a mail app with a prefilled subject. Tapping the phone opens the dialer with the
 * number filled in, and back closes the screen.
 */
package the.pixel.factory.app;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Contact screen from the drawers, no extras: the support address opens the mail app and the
 * support number opens the dialer.
 */
public class ContactUs extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.contact_us);
        TextView email = findViewById(R.id.email);
        TextView phone = findViewById(R.id.phone);
        email.setText(getString(R.string.support_email));
        phone.setText(getString(R.string.support_phone));
        email.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_SENDTO with a mailto: URI is handled only by email apps; the address is
                // the same resource that is shown.
                Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + getString(R.string.support_email)));
                // The subject is the app name followed by " support".
                intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name) + " support");
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    // Shown when no installed app handles mailto.
                    Toast.makeText(ContactUs.this, "No mail app found", Toast.LENGTH_SHORT).show();
                }
            }
        });
        phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Spaces are removed before building the tel: URI, so "12 34" becomes tel:1234.
                // ACTION_DIAL only fills in the dialer and places no call.
                startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + getString(R.string.support_phone).replace(" ", ""))));
            }
        });
        TextView back = findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
