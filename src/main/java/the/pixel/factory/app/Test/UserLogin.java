package the.pixel.factory.app.Test;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

import the.pixel.factory.app.R;

/**
 * Reached when registration is left unfinished ("Class" = "Signup", back from ManualSignUp): the
 * number is signed in but has no account yet. The user finishes signing up, or signs in with
 * another number.
 */
public class UserLogin extends AppCompatActivity {

    TextView message;
    Button signup, login;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_login);
        message = findViewById(R.id.message);
        signup = findViewById(R.id.signup);
        login = findViewById(R.id.login);

        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        if (user != null && "Signup".equals(getIntent().getStringExtra("Class"))) {
            message.setText("Your sign up for " + user.getPhoneNumber() + " is not complete yet.");
        } else {
            message.setText("Please login to continue.");
            signup.setVisibility(View.GONE);
        }

        signup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(UserLogin.this, ManualSignUp.class));
                finish();
            }
        });
        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The half-registered number is signed out so another one can be used.
                FirebaseAuth.getInstance().signOut();
                startActivity(new Intent(UserLogin.this, mobileNumber.class));
                finish();
            }
        });
    }
}
