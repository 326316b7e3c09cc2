/*
 * Shows an item name from the launching intent in a borderless, full-width popup activity, and
 * when its yes button is tapped uses the "popup" and "tod" extras to decide what comes next. For
 * tod "100" and "200" it compares the "index" extra with a string stored in the private "MyPrefs"
 * file ("todindex" or "cat_index"). When that key is absent or holds a different value, it
 * forwards extras to OfferDialog in a new task and finishes; when the values match it only
 * finishes. For tod "300" it opens a non-cancellable in-app dialog with the "message" extra, and
 * that dialog's OK button closes both the dialog and the activity.
 */
package the.pixel.factory.app.Test;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import the.pixel.factory.app.Models.Orders;
import the.pixel.factory.app.R;
import the.pixel.factory.app.TOD.OfferDialog;

/**
 * Because this is an activity, every input arrives as an intent extra, and closing the popup means
 * calling finish().
 */
public class ItemAddedDialog extends AppCompatActivity {
    /**
     * Created only in the tod "300" branch; the nested OK listener dismisses it through this
     * field.
     */
    Dialog newfreeitemdialog;
    TextView content;
    Button yes;
    /**
     * Static, and reassigned in every onCreate to the same private "MyPrefs" file; this class only
     * reads "todindex" and "cat_index" from it and never writes them.
     */
    public static SharedPreferences sharedPreferences;
    /**
     * Replaced by the "items" extra before being forwarded in the tod "100" branch, so the initial
     * empty list is never sent.
     */
    List<Orders> ordersList = new ArrayList<>();
    public static final String MyPREFERENCES = "MyPrefs";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView adds content, so this call has
        // to stay above it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setTitle("");
        setContentView(R.layout.new_item_added_popup);
        content = findViewById(R.id.textView15);
        yes = findViewById(R.id.yes);
        sharedPreferences = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        // Gives full width with height fitting the content, and a color of 0 (fully transparent
        // ARGB) so only the layout's own shape shows.
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        getWindow().setBackgroundDrawable(new ColorDrawable(0));




        Intent intent = getIntent();
        // The click handler below reads every extra again from getIntent() instead of keeping them
        // in fields.
        content.setText(intent.getStringExtra("item_name"));

        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A missing "popup", or any value other than "true", just closes the popup. The
                // service opens this with popup "true" only when tod is "100", "200" or "300".
                if ("true".equals(getIntent().getStringExtra("popup"))) {
                    // The item offer opens unless "todindex" is stored and equals "index": with
                    // stored "4" and index "4" the popup just finishes, while stored "4" with
                    // index "5", or no stored key, opens OfferDialog.
                    if (getIntent().getStringExtra("tod").equals("100")) {
                        if (sharedPreferences.contains("todindex")) {
                            Log.e("STEP", "3");
                            // If the "index" extra is missing, equals(null) is false, so the offer
                            // still opens.
                            if (!sharedPreferences.getString("todindex", "").equals(getIntent().getStringExtra("index"))) {
                                ordersList = (List<Orders>) getIntent().getSerializableExtra("items");
                                Intent intent = new Intent(getApplicationContext(), OfferDialog.class);
                                // The activity is started from the application context rather than
                                // an activity, which requires FLAG_ACTIVITY_NEW_TASK.
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                intent.putExtra("item_name", getIntent().getStringExtra("item_name"));
                                intent.putExtra("index", getIntent().getStringExtra("index"));
                                // A missing "Price", or one stored with another type, is forwarded
                                // as 0.0.
                                intent.putExtra("Price", getIntent().getDoubleExtra("Price", 0));
                                intent.putExtra("tod", getIntent().getStringExtra("tod"));
                                intent.putExtra("items", (Serializable) ordersList);
                                startActivity(intent);
                                // Finishing right after startActivity removes this popup so that
                                // only the offer remains.
                                finish();
                            }
                            else {
                                finish();
                            }
                        }
                        else {
                            // With no "todindex" stored, the offer is always shown; the extras are
                            // the same as in the branch above, only put in a different order.
                            ordersList = (List<Orders>) getIntent().getSerializableExtra("items");
                            Intent intent = new Intent(getApplicationContext(), OfferDialog.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.putExtra("item_name", getIntent().getStringExtra("item_name"));
                            intent.putExtra("Price", getIntent().getDoubleExtra("Price", 0));
                            intent.putExtra("tod", getIntent().getStringExtra("tod"));
                            intent.putExtra("index", getIntent().getStringExtra("index"));
                            intent.putExtra("items", (Serializable) ordersList);
                            startActivity(intent);
                            finish();
                        }
                    } else if (getIntent().getStringExtra("tod").equals("200")) {
                        // When the stored "cat_index" equals "index", the popup simply
                        // closes.
                        if (sharedPreferences.contains("cat_index")) {
                            Log.e("STEP", "3");
                            if (!sharedPreferences.getString("cat_index", "").equals(getIntent().getStringExtra("index"))) {
                                // The category offer carries no price or item list, only category
                                // id and name plus tod and index.
                                Intent intent = new Intent(getApplicationContext(), OfferDialog.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                intent.putExtra("category_id", getIntent().getStringExtra("category_id"));
                                intent.putExtra("category_name", getIntent().getStringExtra("category_name"));
                                intent.putExtra("tod", getIntent().getStringExtra("tod"));
                                intent.putExtra("index", getIntent().getStringExtra("index"));
                                startActivity(intent);
                                finish();
                            }
                            else {
                                finish();
                            }
                        }
                        else {
                            // With no "cat_index" stored, the category offer is always shown.
                            Intent intent = new Intent(getApplicationContext(), OfferDialog.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.putExtra("category_id", getIntent().getStringExtra("category_id"));
                            intent.putExtra("category_name", getIntent().getStringExtra("category_name"));
                            intent.putExtra("tod", getIntent().getStringExtra("tod"));
                            intent.putExtra("index", getIntent().getStringExtra("index"));
                            startActivity(intent);
                            finish();
                        }

                    }
                    else if (getIntent().getStringExtra("tod").equals("300")){
                        // Tod "300" stays inside this activity: a plain Dialog over the popup
                        // shows the "message" extra instead of starting OfferDialog.
                        newfreeitemdialog = new Dialog(ItemAddedDialog.this);

                        newfreeitemdialog.setContentView(R.layout.freeitempopup);
                        // Together with setCancelable(false), this blocks back presses and outside
                        // taps, so OK is the only way out.
                        newfreeitemdialog.setCanceledOnTouchOutside(false);
                        newfreeitemdialog.setCancelable(false);
                        Window window = newfreeitemdialog.getWindow();
                        TextView ok = newfreeitemdialog.findViewById(R.id.button2);
                        TextView msg = newfreeitemdialog.findViewById(R.id.textView61);
                        msg.setText(getIntent().getStringExtra("message"));
                        ok.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                               newfreeitemdialog.dismiss();
                               finish();
                            }
                        });


                        // Sized after setContentView with the same full-width, wrap-height,
                        // transparent style as the popup itself.
                        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
                        newfreeitemdialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
                        newfreeitemdialog.show();
                    }
                }
                else
                    finish();
            }
        });
    }




}
