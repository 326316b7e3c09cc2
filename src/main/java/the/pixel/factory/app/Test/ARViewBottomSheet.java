/*
 * Shows a full-height, non-draggable bottom sheet whose ViewPager2 pages through only the
 * AR-enabled items of the list it is given, starting at the page index passed in. Swiping is
 * turned off, so the left and right arrows are the only way to move, and their click handlers keep
 * the position field and the pager in step and hide an arrow at either end. Each arrow move calls
 * TrackAr, which posts the shown item to the AR tracking endpoint and stores the returned id in
 * shared preferences. The pager adapter receives the sheet as a CloseAr so it can close it.
 */
package the.pixel.factory.app.Test;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager2.widget.ViewPager2;

import com.airbnb.lottie.LottieAnimationView;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import the.pixel.factory.app.Adapter.ItemAdapter;
import the.pixel.factory.app.Adapter.MyAdapter;
import the.pixel.factory.app.AppController;
import the.pixel.factory.app.Models.Items;
import the.pixel.factory.app.Models.RateItemModel;
import the.pixel.factory.app.R;

/**
 * Bottom sheet that pages through the AR-capable items with arrow buttons. Every dismissal reports
 * back through Existapp.exit() when a host callback was supplied.
 */
public class ARViewBottomSheet extends BottomSheetDialogFragment implements CloseAr {

    List<Items> items;
    List<RateItemModel> rateItemModels;
    /**
     * The preferences and editor are static, so each new sheet overwrites the ones used by any
     * earlier instance.
     */
    private BottomSheetBehavior bottomSheetBehavior;
    FragmentManager fragmentManager;
    ConstraintLayout parent;
    public EditText instructions;
    public ImageView item_type;
    CircleImageView left, right;
    LottieAnimationView cubeloader;
    Button ARbutton;
    ViewPager2 viewpager;
    Items item;
    /**
     * Current page in filtereditems; the arrow handlers change it by one per move and set the
     * pager to match.
     */
    int position;
    ImageView close;
    ItemAdapter adapter;
    Context context;
    Existapp existapp;
    /**
     * AR items copied out of items in onCreateDialog; the pager pages, the arrow limits and
     * TrackAr all index this list.
     */
    List<Items> filtereditems;
    public static SharedPreferences sharedPreferences;
    public static final String MyPREFERENCES = "MyPrefs";
    static SharedPreferences.Editor editor;


    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Used by the host to open the sheet; position must be an index into the AR-only list, not
     * into items.
     */
    public ARViewBottomSheet(Context context, Existapp existapp, List<Items> items, int position) {
        this.context = context;
        this.existapp = existapp;
        this.items = items;
        this.position = position;
    }

    /**
     * The framework uses the no-argument constructor when it recreates the fragment; items is then
     * null, so onCreateDialog dismisses the sheet at once.
     */
    public ARViewBottomSheet() {

    }


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final BottomSheetDialog dialog = (BottomSheetDialog) super.onCreateDialog(savedInstanceState);

        fragmentManager = getFragmentManager();
        View view = View.inflate(getContext(), R.layout.main_view_in_3d, null);

        // Assigned here, so TrackAr can run only after the dialog is created; the arrows that call
        // it are wired in this method too.
        sharedPreferences = getActivity().getSharedPreferences(MyPREFERENCES,
                Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();

        filtereditems = new ArrayList<>();


        dialog.setContentView(view);

        // Opens fully expanded and cannot be dragged or hidden by swiping.
        bottomSheetBehavior = BottomSheetBehavior.from(((View) view.getParent()));
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        bottomSheetBehavior.setHideable(false);
        bottomSheetBehavior.setDraggable(false);

        ARbutton = view.findViewById(R.id.ar);
        right = view.findViewById(R.id.right);
        left = view.findViewById(R.id.left);
        viewpager = view.findViewById(R.id.viewpager);
        close = view.findViewById(R.id.close);


        // A missing list, or a missing view caught as NullPointerException below, ends in dismiss,
        // which in turn runs onDismiss and exit().
        if (items == null) {
            dismiss();
        }

        // Only items with an AR model are shown in the pager
        try {
            for (int i = 0; i < items.size(); i++) {
                if (items.get(i).isAR()) {
                    filtereditems.add(items.get(i));
                }
            }
            viewpager.setAdapter(new MyAdapter(getContext(), filtereditems, fragmentManager, this));
        } catch (NullPointerException exception) {
            dismiss();
        }

        try {
            // Example: with 3 AR items, position 0 hides left, 2 hides right, and 1 shows both.
            if (position == 0) {
                left.setVisibility(View.GONE);
                right.setVisibility(View.VISIBLE);

            } else if (position == filtereditems.size() - 1) {
                right.setVisibility(View.GONE);
                left.setVisibility(View.VISIBLE);
            } else {
                left.setVisibility(View.VISIBLE);
                right.setVisibility(View.VISIBLE);
            }

            Log.e("Position", String.valueOf(position));
            Log.e("Position total", String.valueOf(filtereditems.size()));
            viewpager.setCurrentItem(position);
            // A swipe would change the page without updating position, so input is disabled and
            // only the arrows move the pager.
            viewpager.setUserInputEnabled(false);
        } catch (NullPointerException e) {
            dismiss();
        }


        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        // Steps back one page unless already at 0, and hides left again when the new position is
        // 0. Example: position 1 moves to page 0, tracks item 0, and hides left.
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                    if (position == filtereditems.size()) {
                        right.setVisibility(View.GONE);
                    } else {
                        right.setVisibility(View.VISIBLE);
                    }

                    if (position == 0) {
                        left.setVisibility(View.GONE);
                    } else {
                        left.setVisibility(View.VISIBLE);
                        viewpager.setCurrentItem(position - 1);
                        TrackAr(position - 1);
                        position = position - 1;
                        if (position == 0) {
                            left.setVisibility(View.GONE);
                        } else {
                            left.setVisibility(View.VISIBLE);
                        }
                    }
            }
        });

        // Increments position first, then moves and tracks only if it is still a valid page.
        // Example: with 3 AR items, position 1 goes to 2, the last page, so right hides and left
        // shows.
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                position = position + 1;
                Log.e("positions", position + "");
                Log.e("count", filtereditems.size() + "");
                if (position <= filtereditems.size() - 1) {
                    if (position == filtereditems.size() - 1) {
                        left.setVisibility(View.VISIBLE);
                        right.setVisibility(View.GONE);

                    }
                    else {
                        if(!filtereditems.get(position+1).getAR()){
                            right.setVisibility(View.GONE);
                        }else if (position != 0) {
                            left.setVisibility(View.VISIBLE);
                        }else {
                            right.setVisibility(View.VISIBLE);
                        }
                    }

                    viewpager.setCurrentItem(position);
                    TrackAr(position);

                }
            }
        });

        return dialog;
    }

    /**
     * Runs on every dismissal, including the automatic ones above, so exit() is called once the
     * sheet closes whenever a host callback was supplied.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (existapp != null) {
            existapp.exit();
        }
    }


    /**
     * Called through the CloseAr handed to MyAdapter; dismissing also runs onDismiss.
     */
    @Override
    public void close() {
        dismiss();
    }

    /**
     * Sends nothing when no Firebase user is signed in. The POST body carries the user id, the
     * restaurant id from the Restaurant preference (0 if unset), and the category and item of
     * filtereditems at newposition.
     */
    public void TrackAr(int newposition) {

        final FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();

        if (user != null) {

            Map<String, Object> params = new HashMap();
            params.put("user_id", user.getUid());
            params.put("restaurant_id", sharedPreferences.getInt("Restaurant", 0));
            Log.e("restaurant_id", String.valueOf(sharedPreferences.getInt("Restaurant", 0)));
            // newposition is a page of the pager, so it indexes the AR items it shows.
            params.put("category_id", filtereditems.get(newposition).getCategory_idnew());
            params.put("category_name", filtereditems.get(newposition).getCategory());
            params.put("item_id", filtereditems.get(newposition).getId());
            params.put("item_name", filtereditems.get(newposition).getName());
            final JsonObjectRequest labels = new JsonObjectRequest(Request.Method.POST,
                    API.TRACK_AR, new JSONObject(params), new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    // Saves the new record's _id as Ar_id; a response without _id only prints a
                    // stack trace.
                    try {
                            editor.putString("Ar_id", response.getString("_id"));
                            editor.apply();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                // Network failures are ignored, so Ar_id keeps its previous value.
                @Override
                public void onErrorResponse(VolleyError error) {

                }
            });

            // Queued on the app-wide Volley queue, so the response arrives asynchronously after
            // the arrow click has returned.
            AppController.getInstance().addToRequestQueue(labels);
        }
    }



    /**
     * Host callback; onDismiss calls exit whenever one was supplied.
     */
    public interface Existapp {
        void exit();

        void shareapp();
    }
}
