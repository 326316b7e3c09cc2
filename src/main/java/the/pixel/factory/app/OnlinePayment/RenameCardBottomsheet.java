/*
 * Bottom sheet for renaming a saved card. It opens with the card's current nickname in an edit
 * field. Submit rejects a blank entry; otherwise it posts the signed-in user's id, the trimmed
 * nickname and the card id as JSON through the app's Volley queue. A reply that Volley accepts
 * calls the rename callback with true, and a failure shows a toast.
 */
package the.pixel.factory.app.OnlinePayment;

import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import the.pixel.factory.app.AppController;
import the.pixel.factory.app.R;
import the.pixel.factory.app.Test.API;

public class RenameCardBottomsheet  extends BottomSheetDialogFragment {
    private BottomSheetBehavior bottomSheetBehavior;
    ConstraintLayout parent;
    ImageView cross;
    EditText name;
    Button submit;
    List<NetBankingModel> netBankingModels;
    String nickname;
    RecyclerView recyclerview;
    RenameInterface renameInterface;
    /**
     * Set only by the three-argument constructor. The no-argument constructor leaves them and the
     * callback null, which is why onCreate closes a sheet the system has rebuilt.
     */
    String card_id, nick;

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * The fragment framework needs this constructor to recreate the sheet.
     */
    public RenameCardBottomsheet() {
    }

    /**
     * A sheet that the system rebuilds, after a rotation or in a restored process, has lost what
     * it was opened with, so it closes instead of showing.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            setShowsDialog(false);
            dismissAllowingStateLoss();
        }
    }

    /**
     * Used to open the sheet with the callback, the card to rename and its current nickname.
     */
    public RenameCardBottomsheet(RenameInterface renameInterface, String card_id, String nick) {
        this.renameInterface = renameInterface;
        this.card_id = card_id;
        this.nick = nick;
    }

    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // get the views and attach the listener
        BottomSheetDialog dialog = (BottomSheetDialog) super.onCreateDialog(savedInstanceState);
        View view = View.inflate(getContext(), R.layout.rename_card_bottomsheet, null);

        parent = view.findViewById(R.id.parent1);

        dialog.setContentView(view);
        // The view has a parent only after setContentView, so the behavior must be looked up after
        // that call.
        bottomSheetBehavior = BottomSheetBehavior.from((View) view.getParent());
        netBankingModels = new ArrayList<>();
        cross = view.findViewById(R.id.imageView6);
        name = view.findViewById(R.id.name);
        submit = view.findViewById(R.id.submit);
        // Prefills the field so the user edits the current nickname rather than typing it again.
        name.setText(nick);

        cross.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming rejects whitespace-only input. For "   ", the trimmed text is "", so
                // the field shows an error and no request is sent.
                if(name.getText().toString().trim().equals(""))
                {
                    name.setError("Please enter Nickname");
                    name.requestFocus();
                }
                else{
                    updateCardDetails();
                }
            }
        });

        return dialog;
    }

    /**
     * Builds and queues the rename request. The result arrives asynchronously through the two
     * listeners.
     */
    public void updateCardDetails() {

        // Requires a signed-in Firebase user, because its uid is read directly.
        final FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        Map<String, String> params = new HashMap();
        params.put("user_id", user.getUid());
        // Trimmed again, so an entry of " Work " is sent as "Work".
        params.put("nickname", name.getText().toString().trim());
        params.put("card_id", card_id);
        Log.e("params", new Gson().toJson(params));

        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST,
                API.UPDATE_CARD_DETAILS, new JSONObject(params),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject j) {
                        // The response body is not examined. Any JSON reply that Volley delivers
                        // counts as success.
                        renameInterface.onRenameDismiss(true);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // getContext() is null once the fragment is detached, for example when the sheet
                // closed before the reply arrived. In that case no toast is shown.
                if (getContext() != null) {
                    Toast.makeText(getContext(), "Oops! There might be a connection issue. Please try again!", Toast.LENGTH_SHORT).show();
                }
            }
        });
        // Each attempt waits up to 5000 ms. The retry count and backoff multiplier are Volley's
        // defaults.
        jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(
                5000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(jsonObjReq);
    }

}
