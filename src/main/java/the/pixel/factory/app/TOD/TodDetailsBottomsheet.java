/*
 * Builds the sheet from the offer number, title and description given to the three-argument
 * constructor, then fills the note list after it is shown. onCreateDialog fills the text views,
 * hands one empty list to TodNoteAdapter and starts the request; the response callback appends to
 * that same list and refreshes the adapter, so the list must stay the object the adapter holds. On
 * a failed request nothing happens, and the sheet keeps just its title and description.
 */
package the.pixel.factory.app.TOD;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.toolbox.JsonArrayRequest;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

import the.pixel.factory.app.AppController;
import the.pixel.factory.app.R;
import the.pixel.factory.app.Test.API;

/**
 * Details of one offer of the restaurant's slider: its title, its description and the notes that
 * API.TOD_DETAILS lists under "TOD" + tod (for example "TOD2"). An offer without notes shows
 * only its title and description.
 */
public class TodDetailsBottomsheet extends BottomSheetDialogFragment {
    /**
     * Picks the key "TOD" + tod in each response object; it stays 0 when the no-argument
     * constructor is used.
     */
    int tod;
    String title, description;
    List<TodNoteModel> todNoteModel;
    TodNoteAdapter todNoteAdapter;

    /**
     * The system uses this constructor when it rebuilds the fragment, leaving tod at 0 and both
     * strings null, which is why a restored sheet is closed in onCreate.
     */
    public TodDetailsBottomsheet() {
    }

    /**
     * A sheet that the system rebuilds, after a rotation or in a restored process, has lost what
     * it was opened with, so it closes instead of showing.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // Stops the fragment from building a dialog, so onCreateDialog does not run with empty
            // fields, and the state-loss variant of dismiss is used because state may already have
            // been saved.
            setShowsDialog(false);
            dismissAllowingStateLoss();
        }
    }

    public TodDetailsBottomsheet(int tod, String title, String description) {
        this.tod = tod;
        this.title = title;
        this.description = description;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        BottomSheetDialog dialog = (BottomSheetDialog) super.onCreateDialog(savedInstanceState);
        View view = View.inflate(getContext(), R.layout.tod_details_bottomsheet, null);
        dialog.setContentView(view);
        ((TextView) view.findViewById(R.id.specialtitle)).setText(title);
        ((TextView) view.findViewById(R.id.specialsubtitle)).setText(description);
        ImageView close = view.findViewById(R.id.imageView6);
        close.setOnClickListener(v -> dismiss());
        // A fresh list for each dialog build, shared by reference with the adapter; getTodDetails
        // adds to this instance.
        todNoteModel = new ArrayList<>();
        todNoteAdapter = new TodNoteAdapter(getContext(), todNoteModel);
        RecyclerView notes = view.findViewById(R.id.detailbottomsheet);
        notes.setLayoutManager(new LinearLayoutManager(getContext()));
        notes.setAdapter(todNoteAdapter);
        // Runs only after the adapter is attached, so the later notifyDataSetChanged reaches the
        // list shown on screen.
        getTodDetails();
        return dialog;
    }

    private void getTodDetails() {
        JsonArrayRequest request = new JsonArrayRequest(Request.Method.GET, API.TOD_DETAILS, null, response -> {
            try {
                for (int i = 0; i < response.length(); i++) {
                    // optJSONArray returns null when an object lacks the key, and the inner loop
                    // then adds nothing; for tod 2 and
                    // [{"TOD1":[…]},{"TOD2":[{"note":"a"},{"note":"b"}]}] the list gets "a" and
                    // "b".
                    JSONArray notes = response.getJSONObject(i).optJSONArray("TOD" + tod);
                    for (int j = 0; notes != null && j < notes.length(); j++) {
                        TodNoteModel t = new TodNoteModel();
                        // A note object without "note" throws, which ends parsing: notes added
                        // before it stay in the list, but the adapter is refreshed only when the
                        // whole response parses.
                        t.setNote(notes.getJSONObject(j).getString("note"));
                        todNoteModel.add(t);
                    }
                }
                todNoteAdapter.notifyDataSetChanged();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }, error -> {
        });
        // 5000 ms timeout with one retry; a multiplier of 1 gives the retry 5000 + 5000 × 1 =
        // 10000 ms.
        request.setRetryPolicy(new DefaultRetryPolicy(5000, 1, 1));
        AppController.getInstance().addToRequestQueue(request);
    }
}
