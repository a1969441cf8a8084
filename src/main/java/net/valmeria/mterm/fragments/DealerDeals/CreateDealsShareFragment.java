/*
 * Shows a share screen with a title in the regular font and four single-character icon views drawn
 * in the icon font and the green button color. Views get their fonts, colors and text only once,
 * when onCreateView runs, and no click handling is attached here.
 */
package net.valmeria.mterm.fragments.DealerDeals;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import net.valmeria.mterm.R;
import net.valmeria.mterm.manager.ResourceManager;

public class CreateDealsShareFragment extends Fragment {

    /*
    Static Constructors
     */

    public static CreateDealsShareFragment newInstance() {
        // Takes no arguments, because every value shown comes from resources.
        return new CreateDealsShareFragment();
    }

    /*
    Attributes
     */

    private TextView shareTitleView;

    /**
     * Each icon view holds one character that the icon font renders as a symbol.
     */
    private TextView facebookIconView;
    private TextView twitterIconView;
    private TextView googlePlusIconView;
    private TextView whatsAppIconView;

    /*
    Overridden Methods
     */

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_create_deals_share, container, false);

        findViews(rootView);
        setupViews();

        return rootView;
    }

    /*
    Private Methods
     */

    private void findViews(View rootView) {
        shareTitleView = (TextView) rootView.findViewById(R.id.tvShareTitle);

        facebookIconView = (TextView) rootView.findViewById(R.id.tvICFacbook);
        twitterIconView = (TextView) rootView.findViewById(R.id.tvICTwitter);
        googlePlusIconView = (TextView) rootView.findViewById(R.id.tvICGooglePlus);
        whatsAppIconView = (TextView) rootView.findViewById(R.id.tvICWhatsApp);
    }

    private void setupViews() {
        ResourceManager resourceManager = ResourceManager.getInstance(getContext());

        shareTitleView.setTypeface(resourceManager.getOpenSansRegular());
        shareTitleView.setText(resourceManager.getString(R.string.TITLE_DEAL_SHARE));

        // The icon font must be applied here so that the one-character texts set below appear as
        // symbols rather than letters.
        setTypefaces(new TextView[] {facebookIconView, twitterIconView, googlePlusIconView, whatsAppIconView },
                resourceManager.getIconFontValmeria());
        setTextColors(new TextView[] {facebookIconView, twitterIconView, googlePlusIconView, whatsAppIconView },
                ContextCompat.getColor(getContext(), R.color.button_green));

        facebookIconView.setText("O");
        twitterIconView.setText("P");
        googlePlusIconView.setText("Q");
        // Written as a Unicode escape because this code point lies outside ASCII.
        whatsAppIconView.setText("\u00c5");
    }

    /**
     * Applies one typeface to each view in the array.
     */
    private void setTypefaces(TextView[] textViews, Typeface typeface) {
        for (TextView textView : textViews) {
            textView.setTypeface(typeface);
        }
    }

    /**
     * Applies one text color to each view in the array.
     */
    private void setTextColors(TextView[] textViews, int color) {
        for (TextView textView : textViews) {
            textView.setTextColor(color);
        }
    }

}
