/*
 * Fills a detail layout from one redeemed deal or offer summary: populateDetails reads the summary
 * set in onCreateView and writes each labelled row, hiding rows whose data is missing. The
 * redemption time appears in two rows, one from the local-time value and one from the UTC value
 * shifted by a country offset; the second row stays visible only when
 * ConfigSettings.DEALER_AND_LOCAL_TIME is set. The amount area shows a currency amount or a
 * discount, preferring the amount.
 */
package net.valmeria.mterm.fragments;

import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.text.NumberFormat;

import net.valmeria.mterm.ConfigSettings;
import net.valmeria.mterm.R;
import net.valmeria.mterm.fragments.base.BaseFragment;
import net.valmeria.mterm.helper.GraphicsHelper;
import net.valmeria.mterm.helper.Helper;
import net.valmeria.mterm.helper.ValmeriaHelper;
import net.valmeria.mterm.manager.ResourceManager;
import net.valmeria.mterm.manager.businessobjects.vouchers.RedeemedDealOrOfferSummary;
import net.valmeria.mterm.view.LabelledValue;

/**
 * Read-only detail of a redeemed deal or offer. The summary is read back from the arguments when
 * the view is created, so a fragment recreated by the system shows the same one.
 */
public class DofferDetailFragment extends BaseFragment implements IStepFragment {

    /**
     * Overwritten in onCreateView from the arguments, so a value set through setDoffer before then
     * does not survive.
     */
    private RedeemedDealOrOfferSummary doffer;

    public static DofferDetailFragment newInstance(RedeemedDealOrOfferSummary rdo) {

        DofferDetailFragment fragment = new DofferDetailFragment();
        Bundle bundle = new Bundle();
        // The key must match the one read back in onCreateView.
        bundle.putSerializable("doffer", rdo);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected String getGoogleAnalyticsScreenName() {
        return "DofferDetail";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_report_dofferdetail, container, false);
        // getArguments is only non-null when the fragment was built by newInstance or given
        // arguments otherwise; without them this line cannot read the summary.
        doffer = (RedeemedDealOrOfferSummary) getArguments().getSerializable("doffer");

        populateDetails(v);

        return v;
    }

    private void populateDetails(View v) {
        ResourceManager resourceManager = ResourceManager.getInstance(getActivity());
        NumberFormat nf = NumberFormat.getNumberInstance();
        // Forces at least two decimals, so 12.5 shopping points are shown as 12.50 with the device
        // locale's separator.
        nf.setMinimumFractionDigits(2);

        TextView tvDetailTitle = (TextView)v.findViewById(R.id.tvDetailTitle);

        // The title row appears only on tablets, per the isTablet boolean resource, and only when
        // the layout contains that view.
        if (tvDetailTitle != null && getResources().getBoolean(R.bool.isTablet)) {
            tvDetailTitle.setVisibility(View.VISIBLE);
            tvDetailTitle.setText(getTitle(resourceManager));
            tvDetailTitle.setTypeface(resourceManager.getOpenSansLight());
        }

        TextView tvIcon = (TextView)v.findViewById(R.id.tvVoucherIcon);
        if (tvIcon != null) {
            tvIcon.setTypeface(resourceManager.getIconFontValmeria());
            // Sets a single glyph drawn from the icon font set just above.
            tvIcon.setText("\u00d5");
        }

        // The title row is hidden before the check, so an empty title leaves it gone; a non-empty
        // title gets a value and the row is made visible again here.
        v.findViewById(R.id.lavDofferTitle).setVisibility(View.GONE);
        if (Helper.isNullOrEmpty(doffer.getVoucherTitle())) {
            v.findViewById(R.id.lavDofferTitle).setVisibility(View.GONE);
        } else {
            LabelledValue lavDoffer = (LabelledValue)v.findViewById(R.id.lavDofferTitle);
            lavDoffer.setValue(doffer.getVoucherTitle());
            lavDoffer.setVisibility(View.VISIBLE);
        }

        LabelledValue lavReferenceNumber = (LabelledValue)v.findViewById(R.id.lavReferenceNumber);
        lavReferenceNumber.setLabel(resourceManager.getString(R.string.LABEL_REFERENCE));
        // A null or empty reference falls back to the placeholder text rather than leaving the
        // value blank.
        if (!Helper.isNullOrEmpty(doffer.getReferenceNumber())) {
            lavReferenceNumber.setValue(doffer.getReferenceNumber());
        } else {
            lavReferenceNumber.setValue(resourceManager.getString(R.string.LABEL_REFERENCE_EMPTY));
        }

        LabelledValue lavVoucherNumber = (LabelledValue)v.findViewById(R.id.lavVoucherNumber);
        lavVoucherNumber.setLabel(resourceManager.getString(R.string.LABEL_VOUCHER_NUMBER));
        lavVoucherNumber.setValue(doffer.getVoucherNumber());

        // Only a non-null, strictly positive value shows the points row; zero or a negative value
        // hides it.
        if (doffer.getRedeemedShoppingPoints() != null && doffer.getRedeemedShoppingPoints().floatValue() > 0) {
            LabelledValue lavShoppingPoints = (LabelledValue)v.findViewById(R.id.lavShoppingPoints);
            lavShoppingPoints.setLabel(resourceManager.getString(R.string.LABEL_REDEEMED_SHOPPING_POINTS));
            lavShoppingPoints.setValue(nf.format(doffer.getRedeemedShoppingPoints()));
        } else {
            v.findViewById(R.id.lavShoppingPoints).setVisibility(View.GONE);
        }

        LabelledValue lavDateTimeLocal = (LabelledValue)v.findViewById(R.id.lavDateTimeLocalDevice);
        int lavDateTimeLocalLabel;
        // With the flag set, the main date row is labelled as dealer local time and the
        // device-time row stays; otherwise it is labelled as a plain date and the device row is
        // hidden, though it is still filled below.
        if (ConfigSettings.DEALER_AND_LOCAL_TIME) {
            lavDateTimeLocalLabel = R.string.LABEL_DEALER_LOCAL_TIME;
        } else {
            lavDateTimeLocalLabel = R.string.LABEL_DATE;
            lavDateTimeLocal.setVisibility(View.GONE);
        }

        LabelledValue lavDateTime = (LabelledValue)v.findViewById(R.id.lavDateTime);

        java.text.DateFormat sdf = android.text.format.DateFormat.getDateFormat(getActivity());
        java.text.DateFormat sdfshort = android.text.format.DateFormat.getTimeFormat(getActivity());
        // Date and time are both formatted from the local-time value with the device's own date
        // and time formats and joined by a space.
        lavDateTime.setValue(sdf.format(doffer.getRedeemedOnLocalTime()) + " " + sdfshort.format(doffer.getRedeemedOnLocalTime()));


        lavDateTime.setLabel(resourceManager.getString(lavDateTimeLocalLabel));

        java.text.DateFormat deviceSdf = android.text.format.DateFormat.getDateFormat(getActivity());
        int deviceTimeZoneOffsetInMs = ValmeriaHelper.getTimeZoneOffsetForCountryInMilliseconds(getContext());
        String timeWithZone = ValmeriaHelper.getTimeZonedDealerTime("h:mm a z", doffer.getRedeemedOnUtcTime(), deviceTimeZoneOffsetInMs);

        // java.text.DateFormat formats a Number as epoch milliseconds, so the date is taken from
        // the UTC time minus the offset; with an offset of 3,600,000 ms the date shown is that of
        // the UTC instant one hour earlier.
        lavDateTimeLocal.setValue(deviceSdf.format(Long.valueOf(doffer.getRedeemedOnUtcTime().getTime() - deviceTimeZoneOffsetInMs)) + " " + timeWithZone);

        // The label ends with the zone text the helper produces for pattern z from the same time
        // and offset.
        lavDateTimeLocal.setLabel(resourceManager.getString(R.string.LABEL_DEVICE_LOCAL_TIME) + " " + ValmeriaHelper.getTimeZonedDealerTime("z", doffer.getRedeemedOnUtcTime(), deviceTimeZoneOffsetInMs));

        // The amount view is hidden only when both amount and discount are null; when both are
        // present the currency amount is shown and the discount ignored.
        if (doffer.getAmount() == null && doffer.getDiscount() == null) {
            v.findViewById(R.id.tvAmount).setVisibility(View.GONE);
        } else {
            TextView tvAmount = (TextView)v.findViewById(R.id.tvAmount);
            tvAmount.setTypeface(resourceManager.getOpenSansRegular());
            if (doffer.getAmount() != null) {
                tvAmount.setText(GraphicsHelper.makeSpannableFromCurrencyAmount(doffer.getAmount(), doffer.getCurrencyId()));
            } else {
                tvAmount.setText(GraphicsHelper.makeSpannableFromDiscount(doffer.getDiscount(), resourceManager.getString(R.string.LABEL_DISCOUNT)));
            }
        }
    }

    @Override
    public String getTitle(ResourceManager resourceManager) {
        return resourceManager.getString(R.string.TITLE_DETAIL_DEAL_OFFER);
    }

    public void setDoffer(RedeemedDealOrOfferSummary doffer) {
        this.doffer = doffer;
    }
}
