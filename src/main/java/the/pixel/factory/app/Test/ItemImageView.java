/*
 * Shows the fullscreenimageview layout as a plain activity, and reads no intent extras into it.
 */
package the.pixel.factory.app.Test;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import the.pixel.factory.app.R;

public class ItemImageView extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fullscreenimageview);
        getIntent();
    }
}
