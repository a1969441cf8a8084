/*
 * Builds one page of the customer registration start carousel, with a layout that depends on the
 * host activity. Under the smartphone activity it shows a title and an image button. Under the
 * main activity it shows either the cashback card design block or a large second title, chosen by
 * a flag that activateFatTitle or activateCBCDesign set before the view is built. Both variants
 * call startScan from their button. Texts, fonts and colours come from ResourceManager and
 * ColorProvider, and setResourceStrings applies them again on every resume.
 */
package net.valmeria.mterm.fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import net.valmeria.mterm.R;
import net.valmeria.mterm.activities.CustomerRegistrationMainActivity;
import net.valmeria.mterm.activities.CustomerRegistrationSmartphoneActivity;
import net.valmeria.mterm.manager.ColorProvider;
import net.valmeria.mterm.manager.ResourceManager;

public class CustomerRegistrationStartFragment extends
        CustomerRegistrationStartHolderFragment {

    public static final String LOG_TAG = "MRM-Start";
    private ResourceManager resourceManager;
    private View rootView;
    /**
     * View fields are filled only for the variant that matches the host activity; the rest stay
     * null, and setResourceStrings relies on that to know which views exist.
     */
    private TextView scanButtonLabel;
    private TextView smartphoneTitle;
    private TextView titleView;
    private TextView cashbackSubtitle;
    private TextView collectSpSubtitle;
    private TextView offersSubtitle;
    private TextView newsletterSubtitle;
    private TextView checkmark1;
    private TextView checkmark2;
    private TextView checkmark3;
    private TextView checkmark4;
    private TextView fatTitle;
    private Button startButton;
    private ImageButton smartphoneNextButton;
    private ImageView dealerCardDesign;
    private RelativeLayout startContainer;
    private RelativeLayout titleTwoContainer;
    /**
     * Read only in onCreateView; false shows the cashback card design block and hides the second
     * title.
     */
    private boolean fatTitleActive = false;

    @Override
    protected String getGoogleAnalyticsScreenName() {
        return null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        resourceManager = ResourceManager.getInstance(getActivity());
        View result = inflater.inflate(R.layout.fragment_crm_start, container, false);
        rootView = result;
        // A host that is neither activity gets the inflated layout with no button wiring, plus the
        // shared setResourceStrings pass.
        if (getActivity() instanceof CustomerRegistrationSmartphoneActivity) {
            smartphoneTitle = (TextView) result.findViewById(R.id.tvTitle);
            scanButtonLabel = (TextView) result.findViewById(R.id.tvIBtnLabel);
            smartphoneNextButton = (ImageButton) result
                    .findViewById(R.id.iBtnNext);
            smartphoneNextButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startScan();
                }
            });
            setBtnBackground(smartphoneNextButton);
        } else if (getActivity() instanceof CustomerRegistrationMainActivity) {

            startContainer = (RelativeLayout) result.findViewById(R.id.rlStartScreenContainer);
            titleTwoContainer = (RelativeLayout) result.findViewById(R.id.rlStartTitleTwo);

            // INVISIBLE keeps the hidden container's space in the layout while showing only one of
            // the two.
            if(fatTitleActive) {
                startContainer.setVisibility(View.INVISIBLE);
                titleTwoContainer.setVisibility(View.VISIBLE);
            }else{
                startContainer.setVisibility(View.VISIBLE);
                titleTwoContainer.setVisibility(View.INVISIBLE);
            }


            startButton = (Button) result.findViewById(R.id.btnNext);
            startButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startScan();
                }

            });

            startButton.setTypeface(resourceManager.getOpenSansSemibold());
            // setupKeyboardHiding loads the dealer card design and styles the titles, subtitles
            // and checkmarks; it runs only for the main-activity layout, which contains those
            // views.
            setupKeyboardHiding(result);
        }
        isCameraPermissionGranted();
        // Applies the texts for whichever variant was inflated; for the main variant this calls
        // setupKeyboardHiding a second time through rootView.
        setResourceStrings();
        return result;
    }

    /**
     * Takes effect only if called before onCreateView, since the flag is read only while the view
     * is built; the holder calls it right after construction.
     */
    public void activateFatTitle(){
        fatTitleActive = true;
    }

    public void activateCBCDesign(){
        fatTitleActive = false;
    }

    /**
     * Looks up each view by id in result without null checks, so it may be given only a layout
     * that contains all of them.
     */
    private void setupKeyboardHiding(View result) {
        ResourceManager resourceManager = ResourceManager
                .getInstance(getActivity());
        dealerCardDesign = (ImageView) result.findViewById(R.id.ivDealerCashbackDesign);
        // The dealer image is requested only when a dealer summary with dealer info exists;
        // Picasso shows the cashback card placeholder while it loads, and without dealer info the
        // image view keeps its layout content.
        if(getAuthDealerSummary() != null) {
            if (getAuthDealerSummary().getDealerInfo() != null) {
               Picasso.with(getActivity().getApplicationContext())
                       .load(getAuthDealerSummary().getDealerInfo().getFullBrandedCashBackCardDesign())
                       .placeholder(R.drawable.ic_placeholder_cachbackcard)
                       .into(dealerCardDesign);
            }
        }



        int buttonTextColor = ColorProvider.getButtonTextColor(getContext());
        int primaryDarkColor = ColorProvider.getPrimaryDarkColor(getContext());

        titleView = (TextView) result.findViewById(R.id.tvStartTitle);
        titleView.setTypeface(resourceManager.getOpenSansBold());
        titleView.setText(resourceManager.getString(R.string.TITLE_MRM_START));
        titleView.setTextColor(primaryDarkColor);

        cashbackSubtitle = (TextView) result.findViewById(R.id.tvSubtitleCashback);
        cashbackSubtitle.setTypeface(resourceManager.getOpenSansRegular());
        cashbackSubtitle.setText(resourceManager.getString(R.string.CONTENT_MRM_START_LINE_CASHBACK));
        cashbackSubtitle.setTextColor(primaryDarkColor);

        collectSpSubtitle = (TextView) result.findViewById(R.id.tvSubtitleCollectSP);
        collectSpSubtitle.setTypeface(resourceManager.getOpenSansRegular());
        collectSpSubtitle.setText(resourceManager.getString(R.string.CONTENT_MRM_START_COLLECT_SP));
        collectSpSubtitle.setTextColor(primaryDarkColor);

        offersSubtitle = (TextView) result.findViewById(R.id.tvSubtitleOffersAndDeals);
        offersSubtitle.setTypeface(resourceManager.getOpenSansRegular());
        offersSubtitle.setText(resourceManager.getString(R.string.CONTENT_MRM_START_LINE_INFORMATION));
        offersSubtitle.setTextColor(primaryDarkColor);

        newsletterSubtitle = (TextView) result.findViewById(R.id.tvSubtitleNewsletter);
        newsletterSubtitle.setTypeface(resourceManager.getOpenSansRegular());
        newsletterSubtitle.setText(resourceManager.getString(R.string.CONTENT_MRM_START_LINE_NEWSLETTER));
        newsletterSubtitle.setTextColor(primaryDarkColor);

        checkmark1 = (TextView)result.findViewById(R.id.tvCheckmark1);
        checkmark1.setTypeface(resourceManager.getIconFontValmeria());

        checkmark2 = (TextView)result.findViewById(R.id.tvCheckmark2);
        checkmark2.setTypeface(resourceManager.getIconFontValmeria());

        checkmark3 = (TextView)result.findViewById(R.id.tvCheckmark3);
        checkmark3.setTypeface(resourceManager.getIconFontValmeria());

        checkmark4 = (TextView)result.findViewById(R.id.tvCheckmark4);
        checkmark4.setTypeface(resourceManager.getIconFontValmeria());

        // set custom color for checkmarks
        if (getAuthDealerSummary() != null && getAuthDealerSummary().getDealerInfo() != null && getAuthDealerSummary().getDealerInfo().getPrimaryColor() != null && getAuthDealerSummary().getDealerInfo().getPrimaryColor().length() == 6) {
            // The dealer's primary colour replaces the button text colour only when it is exactly
            // six characters, and it gets a leading '#' for Color.parseColor: "1A2B3C" becomes
            // "#1A2B3C". Any other length keeps the ColorProvider colour.
            buttonTextColor = Color.parseColor("#" + getAuthDealerSummary().getDealerInfo().getPrimaryColor());
        }
        checkmark1.setTextColor(buttonTextColor);
        checkmark2.setTextColor(buttonTextColor);
        checkmark3.setTextColor(buttonTextColor);
        checkmark4.setTextColor(buttonTextColor);

        fatTitle = (TextView) result.findViewById(R.id.tvFatTitile);
        fatTitle.setText(resourceManager.getString(R.string.TITLE_MRM_START_2));
        fatTitle.setTypeface(resourceManager.getOpenSansBold());
        fatTitle.setTextColor(ColorProvider.getPrimaryDarkColor(getContext()));

    }

    private void isCameraPermissionGranted() {
    }

    /**
     * Runs from onCreateView and again from every onResume, so texts, fonts and colours are
     * applied again each time the page resumes.
     */
    public void setResourceStrings() {
        ResourceManager resourceManager = ResourceManager
                .getInstance(getActivity());
        int primaryDarkColor = ColorProvider.getPrimaryDarkColor(getContext());
        // Each null check limits a block to views of the inflated variant: the label and title
        // exist only in the smartphone layout, the start button only in the main layout.
        if (scanButtonLabel != null) {
            scanButtonLabel.setText(resourceManager
                    .getString(R.string.LABEL_MRM_SMARTPHONE_SCANBUTTON));
            scanButtonLabel.setTextColor(primaryDarkColor);
        }
        if (smartphoneTitle != null) {
            smartphoneTitle.setText(resourceManager
                    .getString(R.string.TITLE_MRM_SMARTPHONE));
            smartphoneTitle.setTextColor(primaryDarkColor);
        }
        if (startButton != null) {
            startButton.setText(resourceManager
                    .getString(R.string.BUTTON_MRM_START));
            startButton.setTypeface(resourceManager.getOpenSansSemibold());
            // Styles the whole main layout again through rootView, the view stored when
            // onCreateView ran.
            setupKeyboardHiding(rootView);
        }
        setBtnBackground(startButton);
    }


    @Override
    public void onResume() {
        super.onResume();
        setResourceStrings();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {

        super.onDestroy();
    }
}
