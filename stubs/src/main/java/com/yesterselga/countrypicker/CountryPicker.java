// Stand-in for country-picker's CountryPicker (yesterselga country-picker; not served): a dialog
// listing a small set of countries (name and dial code), filtered by the typed text; tapping one
// tells the listener. No flags are shown (flag drawable 0).
package com.yesterselga.countrypicker;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * A dialog listing a fixed handful of countries as name plus dial code, refilled on each keystroke
 * with those whose name starts with the typed text, which reports the tapped row's name, ISO code
 * and dial code to the listener. The library lists every country and shows flags.
 */
public class CountryPicker extends DialogFragment {
    /** Name, ISO 3166 code, dial code. */
    static final String[][] COUNTRIES = {
            {"Australia", "AU", "+61"},
            {"Bangladesh", "BD", "+880"},
            {"Canada", "CA", "+1"},
            {"France", "FR", "+33"},
            {"Germany", "DE", "+49"},
            {"India", "IN", "+91"},
            {"Malaysia", "MY", "+60"},
            {"Nepal", "NP", "+977"},
            {"Qatar", "QA", "+974"},
            {"Saudi Arabia", "SA", "+966"},
            {"Singapore", "SG", "+65"},
            {"Sri Lanka", "LK", "+94"},
            {"United Arab Emirates", "AE", "+971"},
            {"United Kingdom", "GB", "+44"},
            {"United States", "US", "+1"},
    };

    private CountryPickerListener listener;
    private String title = "";

    /**
     * The theme argument is ignored here, while the library colours the dialog by it.
     */
    public static CountryPicker newInstance(String dialogTitle, Theme theme) {
        CountryPicker picker = new CountryPicker();
        picker.title = dialogTitle;
        return picker;
    }

    public void setListener(CountryPickerListener listener) {
        this.listener = listener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        if (getDialog() != null) {
            getDialog().setTitle(title);
        }
        LinearLayout root = new LinearLayout(requireContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        root.setPadding(pad, pad, pad, pad);

        TextView heading = new TextView(requireContext());
        heading.setText(title);
        heading.setTextColor(Color.BLACK);
        heading.setTextSize(18);
        root.addView(heading);

        EditText search = new EditText(requireContext());
        search.setHint("Search");
        search.setTextColor(Color.BLACK);
        root.addView(search);

        final List<String[]> shown = new ArrayList<>();
        final ArrayAdapter<String> adapter = new ArrayAdapter<>(requireContext(),
                android.R.layout.simple_list_item_1, new ArrayList<>());
        ListView list = new ListView(requireContext());
        list.setAdapter(adapter);
        root.addView(list, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        fill(shown, adapter, "");

        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                fill(shown, adapter, s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        list.setOnItemClickListener((parent, view, position, id) -> {
            String[] country = shown.get(position);
            if (listener != null) {
                listener.onSelectCountry(country[0], country[1], country[2], 0);
            }
        });
        return root;
    }

    private static void fill(List<String[]> shown, ArrayAdapter<String> adapter, String query) {
        String q = query.trim().toLowerCase(Locale.ROOT);
        shown.clear();
        adapter.clear();
        for (String[] country : COUNTRIES) {
            if (q.isEmpty() || country[0].toLowerCase(Locale.ROOT).startsWith(q)) {
                shown.add(country);
                adapter.add(country[0] + " (" + country[2] + ")");
            }
        }
        adapter.notifyDataSetChanged();
    }
}
