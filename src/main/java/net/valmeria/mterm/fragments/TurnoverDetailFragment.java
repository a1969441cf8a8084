package net.valmeria.mterm.fragments;

import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import java.math.BigDecimal;
import java.text.DecimalFormat;

import net.valmeria.mterm.ConfigSettings;
import net.valmeria.mterm.R;
import net.valmeria.mterm.fragments.base.BaseFragment;
import net.valmeria.mterm.helper.GraphicsHelper;
import net.valmeria.mterm.helper.ValmeriaHelper;
import net.valmeria.mterm.manager.ResourceManager;
import net.valmeria.mterm.manager.UserManager;
import net.valmeria.mterm.manager.businessobjects.AuthenticatedDealerSummary;
import net.valmeria.mterm.manager.businessobjects.TurnoverSummary;
import net.valmeria.mterm.provider.dataobjects.TurnoverStatus;
import net.valmeria.mterm.view.LabelledValue;

/**
 * TurnoverDetailFragment - Fragment screen for showing the details of a turnover item.
 */
public class TurnoverDetailFragment extends BaseFragment implements IStepFragment{

    /**
     * Read back from the fragment arguments in onCreateView, so a fragment recreated by the
     * system shows the same turnover.
     */
    private TurnoverSummary turnoverSummary;
    private TurnoverDetailFragmentListener listener;

    /**
     * Creates an instance of this class.
     * @param turnover The turnover summary
     * @param listener The fragment listener
     * @return the new instance
     */
    public static TurnoverDetailFragment newInstance(TurnoverSummary turnover, TurnoverDetailFragmentListener listener) {

        // The summary travels in the arguments; the listener is set directly on the new instance
        // and, once the system recreates the fragment, is its parent fragment.
        TurnoverDetailFragment ret = new TurnoverDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("turnoverSummary", turnover);
        ret.setArguments(bundle);
        ret.setListener(listener);

        return ret;


    }/* END newInstance() */

    @Override
    protected String getGoogleAnalyticsScreenName() {
        return "TurnoverDetail";
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View ret = inflater.inflate(R.layout.fragment_report_turnoverdetail, container, false);
        turnoverSummary = (TurnoverSummary) getArguments().getSerializable("turnoverSummary");
        if (listener == null && getParentFragment() instanceof TurnoverDetailFragmentListener) {
            listener = (TurnoverDetailFragmentListener) getParentFragment();
        }

        Button btnCancel = (Button) ret.findViewById(R.id.btnCancelPurchase);

        //check if cancel option is valid
        if(turnoverSummary != null && turnoverSummary.getTurnoverStatus() == TurnoverStatus.PENDING) {
            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //trigger the callback
                    if(listener != null){
                        listener.OnCancelTurnover(turnoverSummary);
                    }/* END IF */
                }
            });
        }/*  END IF */

        //hide the button since the cancellation option is no longer valid
        else {
            btnCancel.setVisibility(View.GONE);
        }/* END ELSE */

        populateDetails(ret);

        return ret;

    }/* END onCreateView() */

    /**
     * Populates all the view components with values.
     * @param theView The parent view
     */
    private void populateDetails(View theView) {

        ResourceManager rm = ResourceManager.getInstance(getActivity());

        //set the title label (shown on tablets only)
        TextView title = (TextView) theView.findViewById(R.id.tvDetailTitle);

        // The title view exists on every layout but stays hidden unless the isTablet resource is
        // true.
        if(title != null && getResources().getBoolean(R.bool.isTablet)) {
            title.setVisibility(View.VISIBLE);
            title.setText(getTitle(rm));
            title.setTypeface(rm.getOpenSansLight());
        }/* END IF */

        TextView tvIcon = (TextView) theView.findViewById(R.id.tvVoucherIcon);
        if(tvIcon != null){
            tvIcon.setTypeface(rm.getIconFontValmeria());
            // The glyph comes from the icon font set on the line before, so the typeface must be
            // applied for it to show the intended symbol.
            tvIcon.setText("\u00d4");
        }/* END IF */

        if(turnoverSummary != null) {

            LabelledValue memberNumberLabelValue = (LabelledValue) theView.findViewById(R.id.lavMemberNumber);
            memberNumberLabelValue.setLabel(rm.getString(R.string.LABEL_MEMBERID_OR_CARD));
            memberNumberLabelValue.setValue(turnoverSummary.getCustomerNumberOrCardNumber());

            LabelledValue referenceNumberLabelValue = (LabelledValue) theView.findViewById(R.id.lavReferenceNumber);
            referenceNumberLabelValue.setLabel(rm.getString(R.string.LABEL_REFERENCE));
            String reference = turnoverSummary.getReferenceNumber();
            // An empty or null reference is replaced with a placeholder label so the row never
            // shows blank.
            if (reference == null || reference.length() <= 0) {
                reference = rm.getString(R.string.LABEL_REFERENCE_EMPTY);
            }/* END IF */
            referenceNumberLabelValue.setValue(reference);

            // The segment row needs both a name and percentages; if either is null or empty the
            // row is hidden.
            if(turnoverSummary.getSegmentName() != null && !turnoverSummary.getSegmentName().isEmpty() && turnoverSummary.getDiscountPercentages() != null && !turnoverSummary.getDiscountPercentages().isEmpty()) {
                LabelledValue segment = (LabelledValue) theView.findViewById(R.id.lavSegment);
                segment.setLabel(turnoverSummary.getSegmentName());
                segment.setValue(turnoverSummary.getDiscountPercentages());
            }else {
                theView.findViewById(R.id.lavSegment).setVisibility(View.GONE);
            }
            // BigDecimal.equals also compares scale, so 0.00 is not equal to ZERO and would still
            // show the quantity row; only exactly ZERO or null hides it.
            if(turnoverSummary.getQuantity() != null && !turnoverSummary.getQuantity().equals(BigDecimal.ZERO)) {

                LabelledValue pointsQuantity = (LabelledValue) theView.findViewById(R.id.lavQuantity);
                pointsQuantity.setLabel(rm.getString(R.string.LABEL_QUANTITY));
                // The quantity is formatted with the default locale's number grouping, then the
                // unit is appended after a space.
                pointsQuantity.setValue(DecimalFormat.getNumberInstance().format(turnoverSummary.getQuantity()) + " " + turnoverSummary.getUnit());

            }else {
                theView.findViewById(R.id.lavQuantity).setVisibility(View.GONE);
            }

            LabelledValue statusLabelValue = (LabelledValue) theView.findViewById(R.id.lavState);
            statusLabelValue.setLabel(rm.getString(R.string.LABEL_STATE));

            TextView amount = (TextView) theView.findViewById(R.id.tvAmount);
            amount.setText(GraphicsHelper.makeSpannableFromCurrencyAmount(turnoverSummary.getAmount(), turnoverSummary.getCurrencyID()));
            amount.setTypeface(rm.getOpenSansLight());

            // The switch covers only these three statuses; any other value leaves the default
            // background and an empty state value. A null status throws here.
            switch (turnoverSummary.getTurnoverStatus()) {
                case PENDING:
                    amount.setBackgroundResource(R.drawable.background_amount_grey);
                    statusLabelValue.setValue(rm.getString(R.string.LABEL_STATE_PENDING));
                    break;
                case APPROVED:
                    amount.setBackgroundResource(R.drawable.background_amount_green);
                    statusLabelValue.setValue(rm.getString(R.string.LABEL_STATE_APPROVED));
                    break;
                case CANCELED:
                    amount.setBackgroundResource(R.drawable.background_amount_red);
                    statusLabelValue.setValue(rm.getString(R.string.LABEL_STATE_CANCELLED));
                    break;
            }/* END SWITCH */

            LabelledValue deviceLocalLabelledValue = (LabelledValue) theView.findViewById(R.id.lavDateTimeLocalDevice);
            // With DEALER_AND_LOCAL_TIME off, the single date row is labelled as a plain date and
            // the device-local row is hidden, though it is still filled below.
            int dateStringRef = ConfigSettings.DEALER_AND_LOCAL_TIME ? R.string.LABEL_DEALER_LOCAL_TIME : R.string.LABEL_DATE;
            if(!ConfigSettings.DEALER_AND_LOCAL_TIME) {
                deviceLocalLabelledValue.setVisibility(View.GONE);
            }/* END IF */
            LabelledValue datetime = (LabelledValue) theView.findViewById(R.id.lavDateTime);
            java.text.DateFormat df = DateFormat.getDateFormat(getActivity());
            java.text.DateFormat tf = DateFormat.getTimeFormat(getActivity());
            String dateTime = df.format(turnoverSummary.getDateLocalTime()) + " " + tf.format(turnoverSummary.getDateLocalTime());
            datetime.setValue(dateTime);
            datetime.setLabel(rm.getString(dateStringRef));

            java.text.DateFormat dfUTC = DateFormat.getDateFormat(getActivity());
            String timeLocal = ValmeriaHelper.getTimeZonedDealerTime("h:mm a z", turnoverSummary.getDateUtcTime(), getTimeZoneOffsetMillis());
            // The UTC instant is shifted back by the dealer offset before formatting the date
            // part, e.g. an offset of 60 minutes subtracts 3,600,000 ms.
            String dateTimeUTC = dfUTC.format(turnoverSummary.getDateUtcTime().getTime() - getTimeZoneOffsetMillis()) + " " + timeLocal;
            deviceLocalLabelledValue.setValue(dateTimeUTC);
            deviceLocalLabelledValue.setLabel(rm.getString(R.string.LABEL_DEVICE_LOCAL_TIME) + " " + ValmeriaHelper.getTimeZonedDealerTime("z", turnoverSummary.getDateUtcTime(), getTimeZoneOffsetMillis()));

            // This is the same button set up in onCreateView; here only its font and text are
            // applied.
            Button btnCancelPurchase = (Button) theView.findViewById(R.id.btnCancelPurchase);

            btnCancelPurchase.setTypeface(rm.getOpenSansRegular());
            btnCancelPurchase.setText(rm.getString(R.string.BUTTON_CANCEL_PURCHASE));

        }/* END IF */

    }/* END populateDetails() */

    /**
     * Gets the time zone offset of the dealer's country in milliseconds.
     *
     * @return the time zone offset in milliseconds, 0 if no dealer is available
     */
    private int getTimeZoneOffsetMillis() {

        int ret = 0;

        AuthenticatedDealerSummary summary = UserManager.getInstance(getContext()).getDealer();

        if(summary != null) {
            //get the time zone offset into milliseconds
            ret = ValmeriaHelper.getTimeZoneOffsetForCountryInMinutes(summary.getCountryID(), getContext()) * 1000 * 60;
        }/* END IF */

        return ret;

    }/* END getTimeZoneOffsetMillis() */

    /**
     * Gets the current fragment listener instance.
     *
     * @return the TurnoverDetailFragmentListener instance
     */
    public TurnoverDetailFragmentListener getListener() {
        return listener;
    }

    /**
     * Sets the current fragment listener instance.
     *
     * @param listener the TurnoverDetailFragmentListener instance
     */
    public void setListener(TurnoverDetailFragmentListener listener) {
        this.listener = listener;
    }

    /* INTERFACES  *************************************************************************************************/

    public interface TurnoverDetailFragmentListener {
        /**
         * Callback to handle the process of canceling a turnover.
         *
         * @param turnover the selected turnover instance
         */
        void OnCancelTurnover(TurnoverSummary turnover);
    }/* END INTERFACE */

    @Override
    public String getTitle(ResourceManager rm) {
        return rm.getString(R.string.TITLE_DETAIL_CASHBACK);
    }
}/* END CLASS TurnoverDetailFragment */
