/*
 * Shows a bottom sheet as tall as the screen that lists the device's phone contacts so one can be
 * picked. onCreateDialog inflates and sizes the layout and wires the close icon and search box. If
 * contact permission is already granted it loads contacts at once through synccontacts, which
 * fills friendsModels and attaches the adapter; otherwise it only asks for the permission. Typing
 * filters that full list and passes the result to the adapter. A tapped row comes back through
 * onClickFriend, which passes the pick on and closes the sheet.
 */
package the.pixel.factory.app.CoinsTransaction;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import the.pixel.factory.app.CoinsTransaction.Adapters.FriendsAdapter;
import the.pixel.factory.app.CoinsTransaction.Interface.FriendsInterface;
import the.pixel.factory.app.CoinsTransaction.Model.FriendsModel;
import the.pixel.factory.app.R;

public class ContactListBottomSheet extends BottomSheetDialogFragment implements FriendsInterface {
    /**
     * Name of the preferences file opened in private mode in onCreateDialog.
     */
    public static final String MyPREFERENCES = "MyPrefs";

    RecyclerView recycler_view;
    FriendsAdapter friendsAdapter;
    List<FriendsModel> friendsModels;
    EditText search;
    LinearLayout root;
    private BottomSheetBehavior bottomSheetBehavior;
    Dialog newfreeitemdialog;
    ImageView cross;
    FriendsInterface friendsInterface;
    private String[] PERMISSIONS;
    /**
     * Static, so every instance shares these; each new dialog reassigns them.
     */
    public static SharedPreferences sharedPreferences;
    static SharedPreferences.Editor editor;

    /**
     * The framework needs a no-argument constructor to re-create the fragment; a sheet built this
     * way starts with friendsInterface null.
     */
    public ContactListBottomSheet() {
    }

    public ContactListBottomSheet(FriendsInterface friendsInterface) {
        this.friendsInterface = friendsInterface;
    }

    /**
     * Relies on onCreateDialog having already run, because it sets the bottomSheetBehavior.
     * DialogFragment creates its dialog before onStart.
     */
    @Override
    public void onStart() {
        super.onStart();
        // Opens the sheet fully instead of at its collapsed peek height.
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        BottomSheetDialog dialog = (BottomSheetDialog) super.onCreateDialog(savedInstanceState);
        View view = View.inflate(getContext(), R.layout.contact_list_bottom_sheet, null);
        sharedPreferences = getActivity().getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        PERMISSIONS = new String[]{Manifest.permission.READ_CONTACTS};
        editor = sharedPreferences.edit();
        root = view.findViewById(R.id.root);
        newfreeitemdialog = new Dialog(getActivity());
        // The cast needs root's parent in the layout to be a LinearLayout; any other parent type
        // throws ClassCastException here.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) root.getLayoutParams();
        // Uses the full display height in pixels, e.g. 2340 on a 1080x2340 portrait screen, so the
        // expanded sheet fills the screen.
        params.height = getScreenHeight();
        root.setLayoutParams(params);
        dialog.setContentView(view);
        // Must come after setContentView: only then does the view have the sheet container as its
        // parent, which is what the behavior is read from.
        bottomSheetBehavior = BottomSheetBehavior.from((View) view.getParent());
        sharedPreferences = getContext().getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        cross = view.findViewById(R.id.imageView6);
        search = view.findViewById(R.id.search);
        recycler_view = view.findViewById(R.id.recycler_view);

        cross.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Filters the full friendsModels list rather than what the adapter shows, so
                // deleting characters widens the results again.
                ArrayList<FriendsModel> filteredlist = filter(friendsModels, String.valueOf(s));
                friendsAdapter.setfilter(filteredlist);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        // Built after the TextWatcher is registered; that is fine because the watcher only runs on
        // later typing.
        friendsModels = new ArrayList<FriendsModel>();
        recycler_view = view.findViewById(R.id.recycler_view);
        friendsAdapter = new FriendsAdapter(getActivity(), friendsModels, this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        recycler_view.setLayoutManager(linearLayoutManager);

        // Request code 101 goes to the activity's permission callback; only the already-granted
        // branch loads contacts in this call.
        if (ContextCompat.checkSelfPermission(getActivity(),
                Manifest.permission.READ_CONTACTS)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(getActivity(),
                    PERMISSIONS,
                    101);
        } else {
            synccontacts();
        }

        return dialog;
    }

    /**
     * Case-insensitive match: name contains the query or phone starts with it. Query "98" keeps
     * phone "9876543210" but not "1298765430"; an empty query keeps every item. A null name or
     * phone throws NullPointerException.
     */
    private ArrayList<FriendsModel> filter(List<FriendsModel> friendsModels, String query) {
        query = query.toLowerCase();
        final ArrayList<FriendsModel> filteredlist = new ArrayList<>();
        for (FriendsModel friendsModel : friendsModels) {
            final String text = friendsModel.getUser_name().toLowerCase();
            final String text2 = friendsModel.getUser_phone().toLowerCase();
            if (text.contains(query) || text2.startsWith(query)) {
                filteredlist.add(friendsModel);
            }
        }
        return filteredlist;
    }

    /**
     * getColumnIndex can return -1, which lint flags for getString; the annotation silences that
     * warning.
     */
    @SuppressLint("Range")
    public void synccontacts() {
        // Reads all phone numbers, normalizes them to 10 digits and adds each to the list,
        // skipping a number equal to the previously handled one
        ArrayList<String> addeddata1 = new ArrayList<>();
        HashSet<String> h = new HashSet<String>();
        // No selection and no sort order, so every phone row comes back in the provider's default
        // order.
        Cursor phonesCursor = getContext().getContentResolver().
                query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                        PROJECTION, null, null, null);
        if (phonesCursor != null) {
            try {

                // Despite its name, this holds the DISPLAY_NAME column index; it is read below as
                // the contact's name.
                final int contact_idcolumnindex = phonesCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);
                final int isdcolumnindex = phonesCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
                phonesCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.CONTACT_ID);
                // Starts empty, so the first 10-digit number can never equal it.
                String number = "";
                while (phonesCursor.moveToNext()) {
                    String matchedPhone = phonesCursor.getString(isdcolumnindex);
                    // A null number makes startsWith throw; the catch below skips that row.
                    try {
                        String cutPhone = matchedPhone;
                        // Worked example: "+91 98765-43210" loses "+91", then spaces, then dashes,
                        // giving "9876543210"; "098765 43210" becomes "09876543210" and then loses
                        // its leading 0. Anything still not 10 characters, e.g. "(987) 654-3210",
                        // is dropped.
                        if (matchedPhone.startsWith("+91")) {
                            cutPhone = matchedPhone.replace("+91", "");
                        }

                        if (matchedPhone.contains(" ")) {
                            cutPhone = cutPhone.replace(" ", "");
                        }

                        if (matchedPhone.contains("-")) {
                            cutPhone = cutPhone.replace("-", "");
                        }
                        if (cutPhone.startsWith("0")) {
                            cutPhone = cutPhone.substring(1);
                        }
                        friendsAdapter.notifyDataSetChanged();
                        if (cutPhone.length() == 10) {
                            Log.e("match number", number);
                            Log.e("match number2", cutPhone);
                            if (!number.equals(cutPhone)) {
                                Log.e("match added","done");
                                try {
                                    addeddata1.add(cutPhone);
                                    FriendsModel friendsModel = new FriendsModel();
                                    // The name comes from the same cursor row as the number.
                                    friendsModel.setUser_name(phonesCursor.getString(contact_idcolumnindex));
                                    friendsModel.setUser_phone(cutPhone);
                                    friendsModel.setPear_user(false);
                                    friendsModels.add(friendsModel);
                                    // Attaches the adapter again for each added contact, so the
                                    // list shows up once the first match is found.
                                    recycler_view.setAdapter(friendsAdapter);
                                } catch (RuntimeException ignored) {
                                    // ignore it
                                }
                            }
                            // Updated only for 10-digit numbers, so a shorter entry between two
                            // equal numbers does not stop the second from being skipped.
                            number = cutPhone;
                        }
                    } catch (RuntimeException ignored) {
                        // ignore it
                    }


                }
            } finally {
                // In finally, so the cursor is closed even if reading throws.
                phonesCursor.close();
            }
        }
        // Passing through a HashSet drops repeated numbers from addeddata1; HashSet order is
        // unspecified, so the list's order may change.
        h.addAll(addeddata1);
        addeddata1.clear();
        addeddata1.addAll(h);
    }

    /**
     * Columns returned by the query; the indexes above are looked up by name, so their order here
     * does not matter.
     */
    private static final String[] PROJECTION = new String[]{
            ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
            ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
            ContactsContract.CommonDataKinds.Phone.NUMBER,
    };


    /**
     * Uses system-wide display metrics, independent of this fragment's context.
     */
    public static int getScreenHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }


    @Override
    public void onClickFriend(int position, String phone_no, boolean pear_user) {
        // A sheet re-created by the system has no interface handed in; its host activity is one.
        if (friendsInterface == null && getActivity() instanceof FriendsInterface) {
            friendsInterface = (FriendsInterface) getActivity();
        }
        // The sheet is dismissed after the pick, even when no listener could be found.
        if (friendsInterface != null) {
            friendsInterface.onClickFriend(position, phone_no, pear_user);
        }
        dismiss();
    }
}
