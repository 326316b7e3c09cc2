/*
 * Bottom sheet for choosing how many members there are. It opens expanded and cannot be cancelled,
 * dragged or closed by a touch outside. Taps on circles one to nine highlight one choice and store
 * it in nop. A custom option instead opens a number field, and submit validates and parses it. A
 * valid submit reports the count through MemberSelectedInterface and clears backclick. onDismiss
 * then calls nomemberselected only if no valid submit happened.
 */
package the.pixel.factory.app.SelectMembers;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import org.json.JSONObject;

import the.pixel.factory.app.R;

public class SelectMemberBottomSheet extends BottomSheetDialogFragment implements View.OnClickListener {
    private BottomSheetBehavior bottomSheetBehavior;
    ConstraintLayout parent;
    /**
     * one to nine are the fixed-count circles. custom opens the number field, and closeother
     * closes it.
     */
    TextView itemselectedtext, one, two, three, four, five, six, seven, eight, nine, custom, closeother;
    ImageView cross;
    RecyclerView recyclerView;
    JSONObject json;
    String description, activity;
    int position;
    TextView subdesc;
    LinearLayout otherlayout;
    EditText customnumber;
    HorizontalScrollView hscroll;
    ImageView imageView36;
    /**
     * True while the custom field is in use. Number taps and closeother clear it through
     * ResetSelection.
     */
    boolean customselected;
    Button submit;
    MemberSelectedInterface memberSelectedInterface;
    ConstraintLayout pay_bill_layout;
    TextView pay_bill;

    public static final String MyPREFERENCES = "MyPrefs";
    /**
     * These are static, so every instance shares them, and each call to onCreateDialog reassigns
     * them.
     */
    public static SharedPreferences sharedPreferences;
    static SharedPreferences.Editor editor;
    /**
     * Defaults to 2, so a submit with no circle tapped reports 2.
     */
    int nop = 2;
    /**
     * Stays true until a valid submit. onDismiss reads it to decide between the two callbacks.
     */
    boolean backclick = true;
    Dialog newfreeitemdialog;

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Needed for fragment recreation. It leaves the callback null, and onCreate closes such a
     * rebuilt sheet.
     */
    public SelectMemberBottomSheet() {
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
     * Used to open the sheet with the callback that receives the result.
     */
    public SelectMemberBottomSheet(MemberSelectedInterface memberSelectedInterface) {
        this.memberSelectedInterface = memberSelectedInterface;
    }

    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // get the views and attach the listener
        BottomSheetDialog dialog = (BottomSheetDialog) super.onCreateDialog(savedInstanceState);
        View view = View.inflate(getContext(), R.layout.select_member_bottomsheet, null);
        sharedPreferences = getActivity().getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
        parent = view.findViewById(R.id.parent1);
        newfreeitemdialog = new Dialog(getActivity());
        dialog.setContentView(view);
        // With both flags false, the back button and an outside touch do not close the sheet.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        bottomSheetBehavior = BottomSheetBehavior.from((View) view.getParent());
        // The sheet opens fully expanded, and setDraggable(false) below stops it from being swiped
        // down.
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        bottomSheetBehavior = BottomSheetBehavior.from((View) view.getParent());
        bottomSheetBehavior.setDraggable(false);
        sharedPreferences = getContext().getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        cross = view.findViewById(R.id.imageView6);
        subdesc = view.findViewById(R.id.subdesc);
        one = view.findViewById(R.id.one);
        two = view.findViewById(R.id.two);
        three = view.findViewById(R.id.three);
        four = view.findViewById(R.id.four);
        five = view.findViewById(R.id.five);
        six = view.findViewById(R.id.six);
        seven = view.findViewById(R.id.seven);
        eight = view.findViewById(R.id.eight);
        nine = view.findViewById(R.id.nine);
        custom = view.findViewById(R.id.custom);
        imageView36 = view.findViewById(R.id.imageView36);
        hscroll = view.findViewById(R.id.hscroll);
        otherlayout = view.findViewById(R.id.otherlayout);
        closeother = view.findViewById(R.id.closeother);
        submit = view.findViewById(R.id.submit);
        customnumber = view.findViewById(R.id.tipeditext);

        // Twelve views send their taps to this fragment's onClick, which tells them apart by
        // identity. The cross image gets no listener here.
        one.setOnClickListener(this);
        two.setOnClickListener(this);
        three.setOnClickListener(this);
        four.setOnClickListener(this);
        five.setOnClickListener(this);
        six.setOnClickListener(this);
        seven.setOnClickListener(this);
        eight.setOnClickListener(this);
        nine.setOnClickListener(this);
        custom.setOnClickListener(this);
        closeother.setOnClickListener(this);
        submit.setOnClickListener(this);


        return dialog;
    }

    @Override
    public void onClick(View v) {
        // Each circle first clears every highlight and the custom mode, then highlights itself and
        // stores its count. Seven to nine reuse the six-tier image.
        if (v == one) {
            ResetSelection();
            one.setBackgroundResource(R.drawable.membersselectedcircle);
            imageView36.setImageResource(R.drawable.singletier);
            nop = 1;
        } else if (v == two) {
            ResetSelection();
            two.setBackgroundResource(R.drawable.membersselectedcircle);
            imageView36.setImageResource(R.drawable.twotier);
            nop = 2;
        } else if (v == three) {
            ResetSelection();
            three.setBackgroundResource(R.drawable.membersselectedcircle);
            imageView36.setImageResource(R.drawable.threetier);
            nop = 3;
        } else if (v == four) {
            ResetSelection();
            four.setBackgroundResource(R.drawable.membersselectedcircle);
            imageView36.setImageResource(R.drawable.fourtier);
            nop = 4;
        } else if (v == five) {
            ResetSelection();
            five.setBackgroundResource(R.drawable.membersselectedcircle);
            imageView36.setImageResource(R.drawable.fivetier);
            nop = 5;
        } else if (v == six) {
            ResetSelection();
            six.setBackgroundResource(R.drawable.membersselectedcircle);
            imageView36.setImageResource(R.drawable.sixtier);
            nop = 6;
        } else if (v == seven) {
            ResetSelection();
            seven.setBackgroundResource(R.drawable.membersselectedcircle);
            imageView36.setImageResource(R.drawable.sixtier);
            nop = 7;
        } else if (v == eight) {
            ResetSelection();
            eight.setBackgroundResource(R.drawable.membersselectedcircle);
            imageView36.setImageResource(R.drawable.sixtier);
            nop = 8;
        } else if (v == nine) {
            ResetSelection();
            nine.setBackgroundResource(R.drawable.membersselectedcircle);
            imageView36.setImageResource(R.drawable.sixtier);
            nop = 9;
        } else if (v == custom) {
            Log.e("Custom", "true");
            customselected = true;
            custom.setTextColor(getContext().getResources().getColor(R.color.colorPrimary));
            otherlayout.setVisibility(View.VISIBLE);
            // Scrolls the row to its right end so that the opened custom field is visible.
            hscroll.fullScroll(ScrollView.FOCUS_RIGHT);
            imageView36.setImageResource(R.drawable.sixtier);
        } else if (v == submit) {
            // In custom mode, the count comes from the field, not from nop.
            if (customselected) {
                Log.e("Custom", "true 2");
                // Input is rejected when it is empty, non-numeric, zero or negative. For example,
                // "" and "abc" (parsed as 0), "0" and "-3" all show the error, while "12" passes.
                if (customnumber.getText().toString().trim().equals("") ||
                        (parseCustomCount(customnumber.getText().toString().trim()) < 1)) {
                    Log.e("Custom", "true 3");
                    customnumber.setError("Please enter number of person");
                    customnumber.requestFocus();

                } else {
                    Log.e("Custom", "true 4");
                    // Parsing cannot fail here, because the check above already parsed the same
                    // text.
                    nop = Integer.parseInt(customnumber.getText().toString().trim());
                    memberSelectedInterface.onMemberSelected(nop);
                    // Stops onDismiss from also reporting that no member was selected. Each
                    // further valid submit calls onMemberSelected again.
                    backclick = false;
                }
            } else {
                Log.e("Custom", "false");
                // Reports the last circle tapped, for example 5 after tapping five, or the default
                // 2 if none was tapped.
                memberSelectedInterface.onMemberSelected(nop);
                backclick = false;
            }
        } else if (v == closeother) {
            // Clears the highlights and closes the custom field but leaves nop as it was. After
            // tapping four, opening custom and closing it, submit still reports 4.
            ResetSelection();
        }
    }


    /**
     * Turns non-numeric text, and values beyond int range such as "99999999999", into 0, so the
     * caller's check below 1 rejects them.
     */
    private int parseCustomCount(String text) {
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Removes every circle background and exits custom mode. INVISIBLE hides the field but keeps
     * its space. The row scrolls back left, and the custom label turns black again. nop is not
     * changed.
     */
    private void ResetSelection() {
        customselected = false;
        one.setBackgroundResource(0);
        two.setBackgroundResource(0);
        three.setBackgroundResource(0);
        four.setBackgroundResource(0);
        five.setBackgroundResource(0);
        six.setBackgroundResource(0);
        seven.setBackgroundResource(0);
        eight.setBackgroundResource(0);
        nine.setBackgroundResource(0);
        otherlayout.setVisibility(View.INVISIBLE);
        hscroll.fullScroll(ScrollView.FOCUS_LEFT);
        custom.setTextColor(getContext().getResources().getColor(R.color.black));
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        if (backclick)
            memberSelectedInterface.nomemberselected();
    }
}
