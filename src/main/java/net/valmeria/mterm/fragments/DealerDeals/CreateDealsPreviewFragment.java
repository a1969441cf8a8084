/*
 * Renders a read-only preview of the deal being created. It uses the CreateDealSummary held by the
 * hosting CreateShoppingPointDealsActivity and the logged-in dealer from UserManager. onCreateView
 * fetches the summary, looks up every child view once, then applies fonts and binds the deal
 * section before the dealer section. The deal type decides the header: a discount price gets an
 * image with struck-through and reduced prices, and the other two types get a large amount with a
 * percent sign or a currency beside it. Views are filled only when onCreateView runs, so later
 * changes to the summary do not appear until the view is created again.
 */
package net.valmeria.mterm.fragments.DealerDeals;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import net.valmeria.mterm.R;
import net.valmeria.mterm.activities.CreateShoppingPointDealsActivity;
import net.valmeria.mterm.helper.Helper;
import net.valmeria.mterm.helper.ValmeriaHelper;
import net.valmeria.mterm.manager.ResourceManager;
import net.valmeria.mterm.manager.UserManager;
import net.valmeria.mterm.manager.businessobjects.AuthenticatedDealerSummary;
import net.valmeria.mterm.manager.businessobjects.CreateDealSummary;

public class CreateDealsPreviewFragment extends Fragment {

    /*
    ++++++++ Static Constructors ++++++++++++
     */

    public static CreateDealsPreviewFragment newInstance() {
        // Takes no arguments, because the preview reads its data from the host activity rather
        // than from fragment arguments.
        return new CreateDealsPreviewFragment();
    }

    /*
    ++++++++ Attributes ++++++++++++++++++++
     */

    private CreateDealSummary createDealSummary;

    /**
     * These view references are filled by findViews and stay null until onCreateView has run, so
     * every binding method must run after it.
     */
    private ImageView headerImageView;

    private ImageView dealerImageView;
    private TextView headerAmountView;
    private TextView headerCurrencyView;

    private TextView dealNameView;
    private TextView dealStandardPriceView;
    private TextView dealReducedPriceView;
    private TextView dealShoppingPointsIconView;
    private TextView dealShoppingPointsAmountView;
    private TextView dealShoppingPointsLabelView;
    private TextView dealTextView;

    private TextView dealerNameView;
    private TextView dealerPercentView;
    private TextView dealerAcceptView;
    private LinearLayout dealPriceLayout;
    private LinearLayout headerPanel;

    /*
    ++++++++ Overridden Methods ++++++++++++
     */

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_create_deals_preview, container, false);

        // The cast throws ClassCastException if any other activity hosts this fragment, because
        // the summary being previewed is owned by that activity.
        CreateShoppingPointDealsActivity dealActivity = (CreateShoppingPointDealsActivity) getActivity();
        // Keeps a reference to the activity's summary, so the preview shows whatever state the
        // summary holds when the view is created.
        createDealSummary = dealActivity.getCreateDealSummary();

        findViews(rootView);
        // Must follow findViews, since every setup step writes to the fields that findViews fills.
        setupViews();

        return rootView;
    }

    /*
    ++++++++ Private Methods +++++++++++
     */

    private void findViews(View rootView) {
        headerImageView = (ImageView) rootView.findViewById(R.id.headerImage);
        dealerImageView = (ImageView) rootView.findViewById(R.id.dealerImage);
        headerAmountView = (TextView) rootView.findViewById(R.id.headerAmount);
        headerCurrencyView = (TextView) rootView.findViewById(R.id.headerCurrency);

        dealNameView = (TextView) rootView.findViewById(R.id.dealName);
        dealStandardPriceView = (TextView) rootView.findViewById(R.id.dealStandardPrice);
        dealReducedPriceView = (TextView) rootView.findViewById(R.id.dealReducedPrice);
        dealShoppingPointsIconView = (TextView) rootView.findViewById(R.id.dealShoppingPointsIcon);
        dealShoppingPointsAmountView = (TextView) rootView.findViewById(R.id.dealShoppingPointsAmount);
        dealShoppingPointsLabelView = (TextView) rootView.findViewById(R.id.dealShoppingPointsLabel);
        dealTextView = (TextView) rootView.findViewById(R.id.dealText);

        dealerNameView = (TextView) rootView.findViewById(R.id.dealerName);
        dealerPercentView = (TextView) rootView.findViewById(R.id.dealerPercent);
        dealerAcceptView = (TextView) rootView.findViewById(R.id.dealerAccept);

        headerPanel = (LinearLayout) rootView.findViewById(R.id.headerPanel);
        dealPriceLayout = (LinearLayout) rootView.findViewById(R.id.dealPriceLayout);
    }

    private void setupViews() {
        // Fonts go first, then the deal card, then the dealer block; neither binding step reads
        // what the other one sets.
        applyTypefaces();

        bindDeal();
        bindDealer();
    }

    private void applyTypefaces() {
        ResourceManager resourceManager = ResourceManager.getInstance(getContext());
        Typeface openSansRegular = resourceManager.getOpenSansRegular();
        Typeface openSansLight = resourceManager.getOpenSansLight();
        Typeface openSansSemibold = resourceManager.getOpenSansSemibold();
        Typeface valmeriaIconFont = resourceManager.getIconFontValmeria();

        // dealTextView is in both this list and the light list below; the light call runs second,
        // so that view ends up in the light face.
        setTypefaces(new TextView[] { dealNameView, dealTextView, dealReducedPriceView,
                dealStandardPriceView, dealerNameView }, openSansRegular);
        setTypefaces(new TextView[] { dealTextView, dealerPercentView }, openSansLight);
        setTypefaces(new TextView[] { dealShoppingPointsAmountView, dealShoppingPointsLabelView },
                openSansSemibold);
        // The shopping-points icon and the acceptance text use the icon font, so the characters
        // later written into them are glyph codes rather than readable words.
        setTypefaces(new TextView[] { dealShoppingPointsIconView, dealerAcceptView },
                valmeriaIconFont);
    }

    /**
     * Applies one typeface to each view in the array; a null entry would throw, so every view
     * listed must exist in the inflated layout.
     */
    private void setTypefaces(TextView[] textViews, Typeface typeface) {
        for (TextView textView : textViews) {
            textView.setTypeface(typeface);
        }
    }

    private void bindDealer() {
        AuthenticatedDealerSummary dealer = UserManager.getInstance(getActivity()).getDealer();

        // With no dealer logged in, the dealer block keeps its layout defaults, including an empty
        // logo view.
        if (dealer == null) {
            return;
        }

        dealerNameView.setText(dealer.getCompanyName());

        // Acceptance icons and the discount line both need dealer info; without it those two views
        // stay untouched, while the name and logo are still bound.
        if (dealer.getDealerInfo() != null) {
            dealerAcceptView.setText(ValmeriaHelper.getAcceptanceIcons(dealer.getDealerInfo()));

            // Builds the discount text from the dealer and cashback info, then passes it to
            // getFormattedString together with the short cashback and shopping-points identifier
            // strings.
            String discountShoppingPointsText = ValmeriaHelper.getFormattedDiscountsWithPlaceHolders(
                    dealer.getDealerInfo(), dealer.getCashbackInfo());

            ResourceManager resourceManager = ResourceManager.getInstance(getContext());
            String formattedDiscountShoppingPointsText = ValmeriaHelper.getFormattedString(
                    discountShoppingPointsText,
                    resourceManager.getString(R.string.IDENTIFIER_CASHBACK_SHORT),
                    resourceManager.getString(R.string.IDENTIFIER_SHOPPINGPOINTS_SHORT));

            // An empty result leaves the layout's own text in place instead of blanking the view.
            if (!Helper.isNullOrEmpty(formattedDiscountShoppingPointsText)) {
                dealerPercentView.setText(formattedDiscountShoppingPointsText);
            }
        }

        String dealerLogoUrl = dealer.getDealerLogoUrl();

        // A logo URL is loaded with the placeholder shown while it arrives; fit plus centerInside
        // scale the image to the view without cropping.
        if (!Helper.isNullOrEmpty(dealerLogoUrl)) {
            Picasso.with(getActivity())
                    .load(dealerLogoUrl)
                    .placeholder(R.drawable.no_image_partner)
                    .fit()
                    .centerInside()
                    .into(dealerImageView);
        } else {
            // With no URL, the placeholder drawable itself goes through Picasso, so it gets the
            // same scaling as a real logo.
            Picasso.with(getActivity())
                    .load(R.drawable.no_image_partner)
                    .fit()
                    .centerInside()
                    .into(dealerImageView);
        }
    }

    /**
     * Chooses the header layout from the deal type, then fills the fields shared by all types:
     * title, shopping points and the redeem-until text.
     */
    private void bindDeal() {
        UserManager userManager = UserManager.getInstance(getContext());
        AuthenticatedDealerSummary dealer = userManager.getDealer();
        String currency = dealer.getCurrencyID();

        // The summary stores the type as an integer, and getTypeForIntegerValue maps it back to
        // the enum that the switch needs.
        CreateDealsPageOneFragment.DealType dealType =
                CreateDealsPageOneFragment.DealType.getTypeForIntegerValue(createDealSummary.getDealType());

        // Each case sets the same three containers: DISCOUNT_PRICE shows the image header and
        // price row, and the other two cases show the header panel with a large amount instead.
        switch (dealType) {
            case DISCOUNT_PRICE:
                headerImageView.setVisibility(View.VISIBLE);
                headerPanel.setVisibility(View.GONE);
                dealPriceLayout.setVisibility(View.VISIBLE);

                // Image source priority is a picked image URI first, then the deal's stored
                // picture URL, then the placeholder; a summary with a picture URL but no image URI
                // therefore shows the stored picture.
                String currentUri = null;
                // toString is called only on a non-null URI; a null URI leaves currentUri null,
                // which counts as empty in the check below.
                if (createDealSummary.getImageUri() != null) {
                    currentUri = createDealSummary.getImageUri().toString();
                }

                if (!Helper.isNullOrEmpty(currentUri)) {
                    Picasso.with(getActivity())
                            .load(createDealSummary.getImageUri())
                            .placeholder(R.drawable.no_image_partner)
                            .fit()
                            .centerInside()
                            .into(headerImageView);
                } else if (!Helper.isNullOrEmpty(createDealSummary.getDealPictureUrl())) {
                    Picasso.with(getActivity())
                            .load(createDealSummary.getDealPictureUrl())
                            .placeholder(R.drawable.no_image_partner)
                            .fit()
                            .centerInside()
                            .into(headerImageView);
                } else {
                    Picasso.with(getActivity())
                            .load(R.drawable.no_image_partner)
                            .fit()
                            .centerInside()
                            .into(headerImageView);
                }

                // Each price is shown as the value's string form, a space, then the dealer's
                // currency ID, with no number formatting applied.
                String standardPriceText = createDealSummary.getOriginalPrice() + " " + currency;
                String reducedPriceText = createDealSummary.getOfferPrice() + " " + currency;

                // The name gets a single line because the image header takes the space; the
                // header-panel cases below allow two lines.
                dealNameView.setLines(1);
                dealStandardPriceView.setText(standardPriceText);
                // OR-ing keeps the view's existing paint flags and adds strikethrough to mark the
                // original price.
                dealStandardPriceView.setPaintFlags(dealStandardPriceView.getPaintFlags()
                        | Paint.STRIKE_THRU_TEXT_FLAG);
                dealReducedPriceView.setText(reducedPriceText);

                break;

            case DISCOUNT_PERCENTAGE:
                headerImageView.setVisibility(View.GONE);
                headerPanel.setVisibility(View.VISIBLE);
                dealPriceLayout.setVisibility(View.GONE);

                dealNameView.setLines(2);
                // The amount view shows String.valueOf of the percentage, and the unit view shows
                // a literal percent sign.
                headerAmountView.setText(String.valueOf(createDealSummary.getSavingsInPercentage()));
                headerCurrencyView.setText("%");

                break;

            case FIXED_PRICE:
                headerImageView.setVisibility(View.GONE);
                headerPanel.setVisibility(View.VISIBLE);
                dealPriceLayout.setVisibility(View.GONE);

                dealNameView.setLines(2);
                // Uses the same header panel as the percentage case, but the unit view shows the
                // dealer's currency ID instead of a percent sign.
                headerAmountView.setText(String.valueOf(createDealSummary.getSavingsInCurrency()));
                headerCurrencyView.setText(currency);

                break;
        }

        // From here on, fields are set for every deal type after the switch.
        dealNameView.setText(createDealSummary.getTitle());

        String shoppingPointsAmount = String.valueOf(createDealSummary.getShoppingPoints());
        // One green color is shared by the points amount, its icon, its label and the deal text.
        int textColor = ContextCompat.getColor(getContext(), R.color.button_green);

        dealShoppingPointsAmountView.setText(shoppingPointsAmount);
        dealShoppingPointsAmountView.setTextColor(textColor);

        // A single glyph code rendered by the icon font applied in applyTypefaces.
        dealShoppingPointsIconView.setText("F");
        dealShoppingPointsIconView.setTextColor(textColor);

        String cardRedeemText = ResourceManager.getInstance(getContext()).getString(R.string.PRIVATE_DEALDETAIL_LABEL_REDEEM);
        dealShoppingPointsLabelView.setText(cardRedeemText);
        dealShoppingPointsLabelView.setTextColor(textColor);

        dealTextView.setTextColor(textColor);

        String countryID = UserManager.getInstance(getActivity()).getMerchantCountryId();

        // Without a redeem-until date, dealTextView keeps the layout's text and only its color
        // changes.
        if(createDealSummary.getRedeemableUntil() != null) {
            String redeemableUntilText = ResourceManager.getInstance(getContext()).getString(R.string.LABEL_REDEEMABLE_UNTIL);
            // The label, a space, then the date's getTime value formatted for the merchant country
            // ID taken from UserManager.
            String formattedReedemableUntit = redeemableUntilText + " " + ValmeriaHelper.formatDateTime(createDealSummary.getRedeemableUntil().getTime(), countryID);

            dealTextView.setText(formattedReedemableUntit);
        }
    }

}
