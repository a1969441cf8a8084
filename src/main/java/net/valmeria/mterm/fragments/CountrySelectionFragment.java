/*
 * Builds a grid of country tiles, each showing a flag loaded with Picasso and the country's
 * translated name, from a list supplied through setCountries before the view is created. Clicking
 * a tile passes that CountrySummary to the listener set through setCountrySelectionListener. One
 * fixed country ID is removed from the list before the layout is built. Tiles go into horizontal
 * rows of languageColumnCount equal-weight cells, and a last partial row is padded with empty
 * cells so that every tile keeps the same width. Fragment arguments choose between two tile
 * layouts.
 */
package net.valmeria.mterm.fragments;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.List;

import net.valmeria.mterm.R;
import net.valmeria.mterm.fragments.base.BaseFragment;
import net.valmeria.mterm.manager.ColorProvider;
import net.valmeria.mterm.manager.ResourceManager;
import net.valmeria.mterm.manager.businessobjects.CountrySummary;

public class CountrySelectionFragment extends BaseFragment implements ICountrySelection {

    private LinearLayout container;
    /**
     * Kept by reference, so removeExcludedCountry also removes the entry from the list the caller
     * passed in.
     */
    private List<CountrySummary> countries;
    private ICountrySelectionListener countrySelectionListener;
    //hard coded exclusion of the country id which is to be ignored
    private final String excludedCountryId = "AT-ra";

    /**
     * The MRM tile layout is used only when this flag is true and the smartphone flag is false.
     */
    private boolean mrmLanguageSelection = false;
    private boolean smartphoneLanguageSelection = false;

    @Override
    protected String getGoogleAnalyticsScreenName() {
        return "CountrySelection";
    }

    @Override
    public void setCountries(List<CountrySummary> countries) {
        this.countries = countries;
    }

    @Override
    public void setCountrySelectionListener(ICountrySelectionListener countrySelectionListener) {
        this.countrySelectionListener = countrySelectionListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // getArguments() is dereferenced without a check, so arguments must be set; missing keys
        // default to false.
        mrmLanguageSelection = this.getArguments().getBoolean("isMrmLanguageSelection", false);
        smartphoneLanguageSelection = this.getArguments().getBoolean("isMrmLanguageSelectionSmartphone", false);

        View view = inflater.inflate(R.layout.fragment_countryselection, container, false);
        ResourceManager rm = ResourceManager.getInstance(getActivity());
        Typeface tf = rm.getOpenSansRegular();
        this.container = (LinearLayout) view.findViewById(R.id.mContainer);

        int columns = getResources().getInteger(R.integer.languageColumnCount);
        // When countries is null or empty, this row is never replaced, so it is padded with
        // columns empty cells and added below.
        LinearLayout row = new LinearLayout(getActivity());

        removeExcludedCountry();

        if (countries != null)
            for (int i = 0; i < countries.size(); i++) {
                LinearLayout l;
                if(mrmLanguageSelection && !smartphoneLanguageSelection)
                    l = (LinearLayout) inflater.inflate(R.layout.listitem_mrm_country, null);
                else
                    l = (LinearLayout) inflater.inflate(R.layout.listitem_mm_country, null);
                // Zero width with weight 1 gives every cell in a row the same share of the width.
                l.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
                ((TextView)l.findViewById(R.id.textView)).setText(countries.get(i).getTranslatedName());
                ((TextView)l.findViewById(R.id.textView)).setTypeface(tf);
                ((TextView)l.findViewById(R.id.textView)).setTextColor(ColorProvider.getPrimaryDarkColor(getContext()));
                Picasso.with(getActivity()).load(countries.get(i).getFlagUrl()).into((ImageView)l.findViewById(R.id.imageView));

                // The click handler looks up countries at click time using this captured index.
                final int position = i;
                l.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        countrySelectionListener.onCountrySelected(countries.get(position));
                    }
                });

                // With columns = 3, i = 0 opens a row and i = 2 closes it; with four countries, i
                // = 3 opens a row that stays partial and gets two empty cells.
                if (i % columns == 0) {
                    row = new LinearLayout(getActivity());
                    row.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 0));
                }

                row.addView(l);

                if (i % columns == (columns - 1)) {
                    this.container.addView(row);
                    // A null row means no partial row is pending, so the padding step is skipped.
                    row = null;
                }
            }

        // Fill up remainder of row with empty placeholders
        if (row != null) {
            while (row.getChildCount() < columns) {
                LinearLayout dummy = new LinearLayout(getActivity());
                dummy.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
                row.addView(dummy);
            }
            this.container.addView(row);
        }

        return view;
    }

    //hard coded exclusion of the country id which is to be ignored
    private void removeExcludedCountry(){
        // The whole list is scanned, so if the ID appears more than once, only the last match is
        // removed.
        if (countries != null) {
            int index = -1;
            for (int i = 0; i < countries.size(); i++) {
                if (countries.get(i).getCountryID().equals(excludedCountryId)) {
                    index = i;
                }
            }
            if (index >= 0) {
                // index is an int, so this removes by position.
                countries.remove(index);
            }
        }
    }
}
