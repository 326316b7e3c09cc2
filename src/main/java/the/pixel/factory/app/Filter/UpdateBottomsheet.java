/*
 * Shows a bottom sheet prompting the user to update the app, which neither back press nor an
 * outside touch can close. The screen name and version passed to the constructor are kept in the
 * fragment arguments and read back in onCreate, so they survive recreation. Once shown, the sheet
 * is forced fully open. Update dismisses the sheet and opens the store page with a view intent.
 * Skip is hidden when the screen is "start"; otherwise it dismisses the sheet and saves the
 * version under "release_version" in the shared "MyPrefs" file.
 */
package the.pixel.factory.app.Filter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import the.pixel.factory.app.R;
import the.pixel.factory.app.Updates.UpdateInterface;

public class UpdateBottomsheet extends BottomSheetDialogFragment {

    private static final int RC_APP_UPDATE = 100;

    UpdateInterface updateInterface;

    TextView skip;
    Button update;

    /**
     * Page opened by the update button through redirectStore.
     */
    String updateurl="https://play.google.com/store/apps/details?id=the.pixel.factory.app";

    SharedPreferences sharedPreferences;
    public static final String MyPREFERENCES ="MyPrefs" ;
    SharedPreferences.Editor editor;
    /**
     * Screen name that decides whether skip is shown; "start" hides it.
     */
    String screen;

    public UpdateBottomsheet() {
    }

    /**
     * The values are also kept in the arguments, which the system hands back when it rebuilds
     * the sheet after a rotation or in a restored process.
     */
    public UpdateBottomsheet(String force_update_current_version, String screenname) {
        screen=screenname;
        current_version=force_update_current_version;
        Bundle arguments = new Bundle();
        arguments.putString("screen", screenname);
        arguments.putString("current_version", force_update_current_version);
        setArguments(arguments);
    }

    /**
     * Version string saved as "release_version" when the user skips.
     */
    String current_version;

    @Override
    public void onStart() {
        super.onStart();
    }
    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {

        View view = inflater.inflate(R.layout.update_bottom_sheet, container, false);

        sharedPreferences = getContext().getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();

        // With cancel disabled, back press does not close the sheet, so only the two buttons
        // dismiss it.
        setCancelable(false);
        getDialog().setCanceledOnTouchOutside(false);

        // Opens the sheet fully once shown, rather than at its collapsed peek height;
        // design_bottom_sheet is the container view that the material BottomSheetDialog places the
        // content in.
        getDialog().setOnShowListener(new DialogInterface.OnShowListener() {

            @Override
            public void onShow(DialogInterface dialogInterface) {
                BottomSheetDialog d = (BottomSheetDialog) dialogInterface;
                View bottomSheet = d.findViewById(R.id.design_bottom_sheet);
                BottomSheetBehavior.from(bottomSheet).setState(BottomSheetBehavior.STATE_EXPANDED);
            }
        });

        skip=view.findViewById(R.id.skip);
        update=view.findViewById(R.id.update);

        skip.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                dismiss();
                // Records the offered version as the one the user skipped.
                editor.putString("release_version",current_version);
                editor.apply();
            }
        });

        // screen must be non-null here; with "start" the user has no skip option and can only
        // update.
        if(screen.equals("start"))
            skip.setVisibility(View.GONE);
        else
            skip.setVisibility(View.VISIBLE);

        update.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                dismiss();
                redirectStore(updateurl);
            }
        });

        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setStyle(BottomSheetDialogFragment.STYLE_NORMAL, R.style.CustomBottomSheetDialogTheme);
        // Requires arguments holding both keys, as set by the two-argument constructor; after
        // recreation they are the only source of these values.
        screen = getArguments().getString("screen");
        current_version = getArguments().getString("current_version");
    }

    private void redirectStore(String updateUrl)
    {
        // FLAG_ACTIVITY_NEW_TASK starts the store page in its own task instead of on this app's
        // back stack.
        final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(updateUrl));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }
}
