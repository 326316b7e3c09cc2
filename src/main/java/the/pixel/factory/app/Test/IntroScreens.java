/*
 * Shows a fixed set of slides one at a time in a single text view, and relabels the button on the
 * last slide. The index of the shown slide is the only state, and show is the only method that
 * changes it. Tapping next on the last slide, or tapping skip at any point, calls launchSignIn.
 * That method records through PrefManager that the first launch is done, starts the mobileNumber
 * activity and finishes this one, so back does not return to the slides.
 */
package the.pixel.factory.app.Test;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The first-launch slides. Next steps through them; the last one, or skip, marks the first launch
 * as done and goes on to phone sign-in.
 */
public class IntroScreens extends AppCompatActivity {

    private static final String[] SLIDES = {
            "See every dish in 3D before you order",
            "Scan the table's QR code to order and pay from your phone",
            "Earn peAR coins on every order and share them with friends"
    };

    TextView slide, skip;
    Button next;
    PrefManager prefManager;
    /**
     * Index into SLIDES of the slide on screen; it starts at 0 and changes only through show.
     */
    int current = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(the.pixel.factory.app.R.layout.intro_screens);
        prefManager = new PrefManager(this);
        slide = findViewById(the.pixel.factory.app.R.id.slide);
        next = findViewById(the.pixel.factory.app.R.id.next);
        skip = findViewById(the.pixel.factory.app.R.id.skip);
        show(0);

        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With three slides, taps at index 0 and 1 advance to the next slide, and a tap at
                // index 2 leaves the slides.
                if (current < SLIDES.length - 1) {
                    show(current + 1);
                } else {
                    launchSignIn();
                }
            }
        });
        skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                launchSignIn();
            }
        });
    }

    /**
     * Keeps current, the slide text and the button label in step; position must be a valid index
     * into SLIDES.
     */
    private void show(int position) {
        current = position;
        slide.setText(SLIDES[position]);
        // For example, with three slides, position 2 shows "Get started" and positions 0 and 1
        // show "Next".
        next.setText(position == SLIDES.length - 1 ? "Get started" : "Next");
    }

    private void launchSignIn() {
        // The flag is written before the next screen starts; finish() then removes this activity
        // from the back stack.
        prefManager.setFirstTimeLaunch(false);
        startActivity(new Intent(IntroScreens.this, mobileNumber.class));
        finish();
    }
}
