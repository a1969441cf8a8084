/*
 * Read-only detail screen for one redeemed voucher. newInstance stores the voucher in the fragment
 * arguments, and onCreateView reads it back and then fills the inflated layout in populateDetails.
 * That layout shows a tablet-only title, an icon glyph, the redemption date and time, the voucher
 * and reference numbers and the formatted amount. A configuration flag decides whether a second,
 * device-local time row is shown next to the main date row.
 */
package net.valmeria.mterm.fragments;

import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import net.valmeria.mterm.ConfigSettings;
import net.valmeria.mterm.R;
import net.valmeria.mterm.fragments.base.BaseFragment;
import net.valmeria.mterm.helper.GraphicsHelper;
import net.valmeria.mterm.helper.ValmeriaHelper;
import net.valmeria.mterm.manager.ResourceManager;
import net.valmeria.mterm.manager.businessobjects.vouchers.RedeemedVoucherSummary;
import net.valmeria.mterm.view.LabelledValue;

public class VoucherDetailFragment extends BaseFragment implements IStepFragment{

	/**
	 * Read back from the arguments in onCreateView, so a fragment recreated by the system shows
	 * the same voucher.
	 */
	private RedeemedVoucherSummary voucher;
	
	/**
	 * The voucher must be serializable, since it travels in the arguments bundle under the same
	 * key that onCreateView reads.
	 */
	public static VoucherDetailFragment newInstance(RedeemedVoucherSummary voucher){
		VoucherDetailFragment ret = new VoucherDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("voucher", voucher);
        ret.setArguments(bundle);
		return ret;
	}/* END newInstance() */

    @Override
    protected String getGoogleAnalyticsScreenName() {
        return "VoucherDetail";
    }

    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View ret = inflater.inflate(R.layout.fragment_report_voucherdetail, container, false);
        // The view is filled straight from this value, so a null voucher fails on its first field
        // access in populateDetails.
        voucher = (RedeemedVoucherSummary) getArguments().getSerializable("voucher");
		populateDetails(ret);
		return ret;
		
	}/* END onCreateView() */
	
	private void populateDetails(View theView){
        ResourceManager rm = ResourceManager.getInstance(getActivity());

        //set the title label (shown on tablets only)
        TextView title = (TextView) theView.findViewById(R.id.tvDetailTitle);
        if(title != null && getResources().getBoolean(R.bool.isTablet)) {
            title.setVisibility(View.VISIBLE);
            title.setText(getTitle(rm));
            title.setTypeface(rm.getOpenSansLight());
        }/* END IF */

        TextView tvIcon = (TextView) theView.findViewById(R.id.tvVoucherIcon);
        if(tvIcon != null){
            tvIcon.setTypeface(rm.getIconFontValmeria());
            tvIcon.setText("\u00d7");
        }/* END IF */

        LabelledValue deviceLocalLabelledValue = (LabelledValue) theView.findViewById(R.id.lavDateTimeLocalDevice);
        // With the flag set, the main row is labelled as dealer local time and the extra
        // device-local row stays visible; without it, the main row is just labelled as a date and
        // the extra row is hidden. The extra row's value is still computed below either way.
        int dateStringRef = ConfigSettings.DEALER_AND_LOCAL_TIME ? R.string.LABEL_DEALER_LOCAL_TIME : R.string.LABEL_DATE;
        if(!ConfigSettings.DEALER_AND_LOCAL_TIME) {
            deviceLocalLabelledValue.setVisibility(View.GONE);
        }/* END IF */

        LabelledValue dateTime = (LabelledValue) theView.findViewById(R.id.lavDateTime);
        java.text.DateFormat df = DateFormat.getDateFormat(getActivity());
        java.text.DateFormat tf = DateFormat.getTimeFormat(getActivity());
        // The same instant is printed twice, first with the device's locale date format and then
        // with its time format, joined by one space.
        String datetime = df.format(voucher.getRedeemedOnLocalTime()) + " " + tf.format(voucher.getRedeemedOnLocalTime());
        dateTime.setValue(datetime);
        dateTime.setLabel(rm.getString(dateStringRef));

        java.text.DateFormat dfUTC = DateFormat.getDateFormat(getActivity());

        // Offset in milliseconds; it is subtracted from the redemption instant below and also
        // passed to the helper that formats the time part.
        int timeZoneOffset = ValmeriaHelper.getTimeZoneOffsetForCountryInMilliseconds(getContext());

        String timeLocal = ValmeriaHelper.getTimeZonedDealerTime("h:mm a z", voucher.getRedeemedOnLocalTime(), timeZoneOffset);
        // Shifting the instant back by the offset before formatting moves the printed date with
        // it. For example, with an offset of 3,600,000 ms (60 minutes), an instant that reads
        // 00:30 on the device is formatted as 23:30 of the day before, so the previous day's date
        // is shown.
        String dateTimeUTC = dfUTC.format(voucher.getRedeemedOnLocalTime().getTime() - timeZoneOffset) + " " + timeLocal;

        deviceLocalLabelledValue.setValue(dateTimeUTC);
        // The "z" pattern yields only the zone part, so the row label ends with the name of the
        // zone used in its value.
        deviceLocalLabelledValue.setLabel(rm.getString(R.string.LABEL_DEVICE_LOCAL_TIME) + " " + ValmeriaHelper.getTimeZonedDealerTime("z", voucher.getRedeemedOnLocalTime(), timeZoneOffset));

		LabelledValue voucherNumberLabelValue = (LabelledValue) theView.findViewById(R.id.lavVoucherNumber);
        voucherNumberLabelValue.setLabel(rm.getString(R.string.LABEL_VOUCHER_NUMBER));
		voucherNumberLabelValue.setValue(voucher.getVoucherNumber());
		
		LabelledValue referenceNumberLabelValue = (LabelledValue) theView.findViewById(R.id.lavReferenceNumber);
        referenceNumberLabelValue.setLabel(rm.getString(R.string.LABEL_REFERENCE));
		// A null or empty reference shows the placeholder text instead of a blank value.
		if(voucher.getReferenceNumber() != null && voucher.getReferenceNumber().length() > 0) {
            referenceNumberLabelValue.setValue(voucher.getReferenceNumber());
        }/* END IF */
        else{
			referenceNumberLabelValue.setValue(rm.getString(R.string.LABEL_REFERENCE_EMPTY));
		}/* END ELSE */

		TextView amount = (TextView) theView.findViewById(R.id.tvAmount);
		// Amount and currency ID go together into one styled text, so the currency must match the
		// voucher amount.
		amount.setText(GraphicsHelper.makeSpannableFromCurrencyAmount(voucher.getAmount(), voucher.getCurrencyID()));
        amount.setTypeface(rm.getOpenSansLight());

	}/* END populateDetails() */

    @Override
    public String getTitle(ResourceManager rm) {
        return rm.getString(R.string.TITLE_DETAIL_VOUCHER);
    }

    /**
     * onCreateView assigns this field again from the arguments, so a value set here is replaced
     * once the view is created.
     */
    public void setVoucher(RedeemedVoucherSummary voucher) {
        this.voucher = voucher;
    }
}/* END CLASS */
