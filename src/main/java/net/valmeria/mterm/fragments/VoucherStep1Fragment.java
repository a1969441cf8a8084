/*
 * Shows the details of a voucher that is about to be redeemed and collects the turnover that goes
 * with it: reference, customer or card number, amount, optional quantity and a segment.
 * voucherSummary and turnoverSummary must be set before onCreateView, because bindVoucherDetails
 * reads both while building the view, and redeemVoucher later writes the user's input into
 * turnoverSummary. The customer or card number can be typed, or scanned either in an embedded
 * child ScanFragment or in a separate ScanActivity. While the embedded scanner runs, the form is
 * hidden, and stopScanning brings it back. Pressing redeem sends turnover, voucher, segment and
 * dealer location through MTermManager, and a success reports the returned voucher number to the
 * registered listener.
 */
package net.valmeria.mterm.fragments;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import java.math.BigDecimal;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.List;

import net.valmeria.mterm.ConfigSettings;
import net.valmeria.mterm.R;
import net.valmeria.mterm.activities.ScanActivity;
import net.valmeria.mterm.adapters.SegmentAdapter;
import net.valmeria.mterm.fragments.base.BaseFragment;
import net.valmeria.mterm.fragments.base.BaseScanFragment;
import net.valmeria.mterm.helper.CustomerOrCardWatcher;
import net.valmeria.mterm.helper.GraphicsHelper;
import net.valmeria.mterm.helper.Helper;
import net.valmeria.mterm.helper.LayoutHelper;
import net.valmeria.mterm.helper.Log;
import net.valmeria.mterm.helper.ValmeriaHelper;
import net.valmeria.mterm.helper.UnitTextWatcher;
import net.valmeria.mterm.manager.DataManager;
import net.valmeria.mterm.manager.MTermManager;
import net.valmeria.mterm.manager.ResourceManager;
import net.valmeria.mterm.manager.UserManager;
import net.valmeria.mterm.manager.businessobjects.AuthenticatedDealerSummary;
import net.valmeria.mterm.manager.businessobjects.CardData;
import net.valmeria.mterm.manager.businessobjects.SegmentSummary;
import net.valmeria.mterm.manager.businessobjects.TurnoverSummary;
import net.valmeria.mterm.manager.businessobjects.vouchers.VoucherToRedeemSummary;
import net.valmeria.mterm.provider.dataobjects.RedeemVoucherAndSubmitTurnoverResponse;
import net.valmeria.mterm.provider.dataobjects.base.BaseResponse;
import net.valmeria.mterm.view.LabelledValue;

/**
 * Fragment for first step of voucher redemption.
 * It is responsible for giving two views to the user:
 * 1. The expected amount, quantity, segment and reference that shall be entered for the turnover.
 * 2. Details for the voucher to be redeemed and how it will be redeemed.
 */
public class VoucherStep1Fragment extends BaseFragment implements IScanContainer, IVoucherFragment, ScanFragment.OnScanResultListener {

    // Layout elements
    private Spinner segmentSpinner;
    private ImageButton scanButton;
    private Button redeemButton;
    private EditText referenceNumberInput;
    private EditText customerOrCardNumberInput;
    private EditText amountInput;
    private EditText quantityInput;
    /**
     * Non-null exactly while the embedded scanner is running; isScanning, reinitCamera,
     * switchCameraPosition and stopScanning all test it.
     */
    private ScanFragment scanFragment = null;

    private TextView quantityLabel;

    // Voucher resources
    private VoucherToRedeemSummary voucherSummary;

    // TurnoverSummary that is filled out by the user.
    private TurnoverSummary turnoverSummary;

    // Selected segment summary
    private SegmentSummary selectedSegment;

    // Listener to react on redemption.
    private IVoucherStep1FragmentListener listener;
    /**
     * Null when the inflated layout has no flScanContainer view; the scan button then falls back
     * to launching ScanActivity.
     */
    private FrameLayout scanContainer = null;
    private RelativeLayout contentLayout = null;
    private RelativeLayout cashbackLayout = null;
    private RelativeLayout cashbackExpandable = null;
    private RelativeLayout detailsExpandable = null;
    private TextView cashbackHeader = null;
    private TextView detailsHeader = null;

    /**
     * Created lazily by getTimeFormat and reused for all validity times.
     */
    private DateFormat timeFormat = null;

    /**
     * Creates a new VoucherStep1Fragment and ensures that the given listener will be notified
     * whenever a voucher is redeemed successfully.
     *
     * @param listener to be notified on successful redemption.
     * @return new VoucherStep1Fragment
     */
    public static VoucherStep1Fragment newInstance(IVoucherStep1FragmentListener listener) {
        // The listener is kept only in a field of this instance, so a fragment rebuilt by the
        // system through the default constructor starts without one until
        // setiVoucherStep1FragmentListener is called again.
        VoucherStep1Fragment fragment = new VoucherStep1Fragment();
        fragment.setiVoucherStep1FragmentListener(listener);
        return fragment;
    }

    @Override
    protected String getGoogleAnalyticsScreenName() {
        return "VoucherStep1";
    }

    @Override
    public String getTitle(ResourceManager resourceManager) {
        return resourceManager.getString(R.string.TITLE_VOUCHERS_STEP2);
    }

    /**
     * Some views, such as the two expandable headers, may be missing from a given layout variant,
     * so their fields can be null and later code checks them before use.
     */
    private void bindViews(View view) {
        contentLayout = view.findViewById(R.id.rlContent);
        scanContainer = view.findViewById(R.id.flScanContainer);
        cashbackLayout = view.findViewById(R.id.rlCashback);

        scanButton = view.findViewById(R.id.ibScan);
        referenceNumberInput = view.findViewById(R.id.etReferenceNumber);
        customerOrCardNumberInput = view.findViewById(R.id.etCustomerOrCardNumber);
        quantityLabel = view.findViewById(R.id.tvLabelQuantity);
        amountInput = view.findViewById(R.id.etAmount);
        quantityInput = view.findViewById(R.id.etQuantity);
        segmentSpinner = view.findViewById(R.id.spSegment);
        redeemButton = view.findViewById(R.id.btnRedeemVoucher);
        cashbackHeader = view.findViewById(R.id.tvCashbackHeader);
        cashbackExpandable = view.findViewById(R.id.rlCashbackExpandable);
        detailsHeader = view.findViewById(R.id.tvDetailsHeader);
        detailsExpandable = view.findViewById(R.id.rlDetailsExpandable);
    }


    /**
     * Headers get the light typeface and the four inputs the regular one; a null entry in either
     * array is skipped by applyTypeface.
     */
    private void initTypefaces() {
        TextView[] lightTypefaceViews = new TextView[2];
        lightTypefaceViews[0] = cashbackHeader;
        lightTypefaceViews[1] = detailsHeader;
        EditText[] regularTypefaceViews = new EditText[4];
        regularTypefaceViews[0] = referenceNumberInput;
        regularTypefaceViews[1] = customerOrCardNumberInput;
        regularTypefaceViews[2] = amountInput;
        regularTypefaceViews[3] = quantityInput;

        ResourceManager resManager = ResourceManager.getInstance(getActivity());
        applyTypeface(lightTypefaceViews, resManager.getOpenSansLight());
        applyTypeface(regularTypefaceViews, resManager.getOpenSansRegular());
    }

    /**
     * Null views are skipped, because the headers may not exist in every layout.
     */
    private void applyTypeface(TextView[] textViews, Typeface typeface) {
        for (TextView textView : textViews) {
            if (textView != null) {
                textView.setTypeface(typeface);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        View result = inflater.inflate(R.layout.fragment_voucher_step_1, container, false);

        // Must run first: everything below reads the fields that bindViews fills.
        bindViews(result);
        initTypefaces();

        // On tablets the width in dp is compared with a threshold to decide whether the amount
        // field fits beside the customer field.
        if (getResources().getBoolean(R.bool.isTablet)) {
            Display display = getActivity().getWindowManager().getDefaultDisplay();
            DisplayMetrics displayMetrics = new DisplayMetrics();
            display.getMetrics(displayMetrics);
            float dpi = getResources().getDisplayMetrics().density;
            // Converts pixels to dp by dividing by the density, e.g. 1600 px at density 2.0 gives
            // 800 dp.
            float displayWidth = (float) displayMetrics.widthPixels / dpi;
            Log.d("VoucherStep1Fragment", "dp of displayWidth : " + displayWidth);
            float minWidth = getResources().getDimension(R.dimen.customer_details_minHeight);
            // getDimension returns the resource value in pixels, and it is subtracted from the dp
            // width. For example, 800 dp minus 100 gives 700, which is below 800, so the stacked
            // layout is used.
            if ((displayWidth - minWidth) < 800) {
                adjustLayoutForSmallScreen(result);
            }
        }

        if (cashbackHeader != null) {
            // Each header toggles only its own expandable section.
            cashbackHeader.setOnClickListener(v -> toggleExpandable(cashbackHeader, cashbackExpandable));
        }

        if (detailsHeader != null) {
            detailsHeader.setOnClickListener(v -> toggleExpandable(detailsHeader, detailsExpandable));
        }

        // Format the customer or card number input for cards.
        customerOrCardNumberInput.addTextChangedListener(new CustomerOrCardWatcher(customerOrCardNumberInput));

        // Set item selected listener when segment is changed and apply unit depending on type.
        segmentSpinner.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The selected item is read from the adapter that showSegmentList set, so the
                // selected segment always belongs to the list being shown.
                selectedSegment = (SegmentSummary) segmentSpinner.getAdapter().getItem(position);
                applySegmentUnit(selectedSegment, true);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // Starts scanning either in the embedded scan container or in a separate activity.
        scanButton.setOnClickListener(view -> {
            // Scanning embeds a fragment when the layout has a container for it; otherwise it
            // opens a separate activity.
            if (scanContainer != null) {
                // ScanContainer for scanning without opening a new activity -> fragment.
                hideNotifications();
                hideKeyboard();
                startScanning(ValmeriaHelper.getDefaultUserCameraPosition(getActivity()));
            } else {
                // No scanContainer: scan in a separate activity.
                Intent scanIntent = new Intent(getActivity(), ScanActivity.class);
                // The activity is started from the host activity, so the result arrives at the
                // activity's onActivityResult and not at this fragment's.
                scanIntent.putExtra("SCANMODE", 3);
                hideKeyboard();
                getActivity().startActivityForResult(scanIntent, 3);
            }
        });

        // Only this button starts a redemption request.
        redeemButton.setOnClickListener(view -> VoucherStep1Fragment.this.redeemVoucher());

        // Runs after the listeners are set. With no voucherSummary it returns early, and no amount
        // unit watcher is then added.
        bindVoucherDetails(result);

        return result;
    }

    /**
     * Moves the amount label and input from the right-hand column to below the customer field, and
     * the segment spinner below the amount input, so the fields stack vertically.
     */
    private void adjustLayoutForSmallScreen(View view) {
        Log.d("VoucherStep1Fragment", "compute new LayoutParameters due to too less dp of the device's screen");
        TextView amountLabel = view.findViewById(R.id.tvLabelAmount);
        EditText amountInput = view.findViewById(R.id.etAmount);
        Spinner segmentSpinner = view.findViewById(R.id.spSegment);

        RelativeLayout.LayoutParams amountLabelParams = (RelativeLayout.LayoutParams) amountLabel.getLayoutParams();
        // addRule with a subject of 0 removes that rule, so the right and top alignment is cleared
        // before the new left and below rules are added.
        amountLabelParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
        amountLabelParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
        amountLabelParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        amountLabelParams.addRule(RelativeLayout.BELOW, R.id.etCustomerOrCardNumber);
        amountLabel.setLayoutParams(amountLabelParams);

        RelativeLayout.LayoutParams amountInputParams = (RelativeLayout.LayoutParams) amountInput.getLayoutParams();
        amountInputParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
        amountInputParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        amountInputParams.addRule(RelativeLayout.BELOW, R.id.tvLabelAmount);
        amountInput.setLayoutParams(amountInputParams);

        RelativeLayout.LayoutParams segmentSpinnerParams = (RelativeLayout.LayoutParams) segmentSpinner.getLayoutParams();
        // The spinner must follow the input's new position, or it would overlap it after the move.
        segmentSpinnerParams.addRule(RelativeLayout.BELOW, R.id.etAmount);
        segmentSpinner.setLayoutParams(segmentSpinnerParams);
    }

    /**
     * A section that is GONE is expanded and its header shows the collapse icon; any other
     * visibility collapses it and shows the expand icon.
     */
    private void toggleExpandable(TextView headerLabel, View toExpand) {
        if (toExpand.getVisibility() == View.GONE) {
            LayoutHelper.expand(toExpand);
            headerLabel.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_collapse, 0);
        } else {
            LayoutHelper.collapse(toExpand);
            headerLabel.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_expand, 0);
        }
    }

    /**
     * Used for a new start; rotation restarts go through startScanningWithOrientation with the old
     * fragment's orientation instead.
     */
    private void startScanning(BaseScanFragment.CAMERA_POSITION position) {
        startScanningWithOrientation(position, -1);
    }

    /**
     * Any running scan fragment is removed and a new one is added in the same transaction, so at
     * most one child scanner exists at a time.
     */
    private void startScanningWithOrientation(BaseScanFragment.CAMERA_POSITION position, int surfaceOrientation) {
        FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();

        if (scanFragment != null) {
            // The old fragment's callbacks are cleared first, so it can no longer report scans or
            // camera events to this fragment once it is replaced.
            scanFragment.setScanListener(null);
            scanFragment.setOnScanFragmentListener(null);
            fragmentTransaction.remove(scanFragment);
        }

        // Mode 3 is the same value the activity path puts into the SCANMODE extra.
        scanFragment = new MerchantModeScanFragment();
        scanFragment.setMode(3);
        scanFragment.setCameraPosition(position);
        scanFragment.setSurfaceOrientation(surfaceOrientation);
        scanFragment.setScanListener(this);
        scanFragment.setOnScanFragmentListener(new ScanFragment.OnScanFragmentListener() {
            @Override
            public void onCameraSwitch() {
                switchCameraPosition();
            }

            @Override
            public void onSurfaceRotationChanged() {
                // On rotation the scanner is rebuilt with the same camera and the orientation the
                // old fragment reports, which replaces the old fragment.
                if (scanFragment != null) {
                    startScanningWithOrientation(scanFragment.getCameraPosition(), scanFragment.getSurfaceOrientation());
                }
            }
        });

        // While scanning, the form, cashback section and redeem button are hidden; stopScanning
        // reverses exactly these changes.
        scanContainer.setVisibility(View.VISIBLE);
        cashbackHeader.setVisibility(View.GONE);
        cashbackExpandable.setVisibility(View.GONE);
        contentLayout.setVisibility(View.GONE);
        redeemButton.setVisibility(View.GONE);

        // Requires a non-null scanContainer; it is only reached from the scan button branch that
        // checked it, or from restarts of an already embedded scanner.
        fragmentTransaction.add(R.id.flScanContainer, scanFragment).commit();
    }

    /**
     * Reinitializes camera according to selected camera position.
     */
    public void reinitCamera() {
        // Does nothing when no scanner is running; otherwise restarts it with the current camera.
        if (scanFragment != null) {
            startScanning(scanFragment.getCameraPosition());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clears a success message that may still be showing from an earlier redemption.
        hideSuccessNotification();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Removes the embedded scanner when the fragment leaves the foreground, so no camera
        // fragment stays attached in the background.
        stopScanning();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void redeemVoucher() {
        // Check the maximum amount
        BigDecimal amount = Helper.convertUnitStringToBigDecimal(amountInput.getText().toString());
        // The amount is stored before the limit check, so a rejected amount stays in
        // turnoverSummary until the next attempt.
        turnoverSummary.setAmount(amount);
        // The limit is 99,999,999. An input of 100000000 is rejected with an error and no request
        // is sent, while 99999999 passes.
        if ((amount != null) && (amount.doubleValue() > 9.9999999E07)) {
            // No fraction digits and grouping turn the limit into text such as 99,999,999 in an
            // English locale, followed by the dealer's currency.
            NumberFormat numberFormat = NumberFormat.getInstance();
            numberFormat.setMaximumFractionDigits(0);
            numberFormat.setGroupingUsed(true);
            String errMsg = ResourceManager.getInstance(getActivity()).getFormattedString(R.string.ERROR_MAX_AMOUNT_EXCEEDED,
                    numberFormat.format(9.9999999E07),
                    UserManager.getInstance(getActivity()).getDealer().getCurrencyID());
            showErrorNotification(errMsg);
            return;
        }
        // Quantity is parsed the same way as amount; when the segment hides the quantity field its
        // text was cleared to "" by applySegmentUnit.
        BigDecimal quantity = Helper.convertUnitStringToBigDecimal(quantityInput.getText().toString());
        turnoverSummary.setQuantity(quantity);
        turnoverSummary.setReferenceNumber(referenceNumberInput.getText().toString());
        // The customer or card number is sent only when an amount was parsed; with a null amount
        // the field's text is replaced by null.
        String customerNumber = amount == null ? null : customerOrCardNumberInput.getText().toString();
        turnoverSummary.setCustomerNumberOrCardNumber(customerNumber);

        // Both callbacks below hide the progress indicator, so it does not stay visible after
        // either outcome.
        showProgress();
        // Request redeemVoucher
        String dealerLocationID = UserManager.getInstance(getActivity()).getDealerLocationID();
        // The request is asynchronous; selectedSegment may be null here when neither the voucher
        // nor the dealer offers segments and no spinner item was chosen.
        MTermManager.getInstance(getActivity())
                .redeemVoucherAndSubmitTurnover(
                        new DataManager.IDataManagerListener() {
                            @Override
                            public void onRequestSucceeded(BaseResponse response) {
                                hideProgress();
                                // The cast assumes the manager answers this request with this
                                // response type.
                                RedeemVoucherAndSubmitTurnoverResponse actualResponse = (RedeemVoucherAndSubmitTurnoverResponse) response;
                                String voucherNumber = actualResponse.getVoucherNumber();
                                // Without a listener a successful redemption only hides the
                                // progress indicator.
                                if (listener != null) {
                                    listener.onRedeemed(voucherNumber);
                                }
                            }

                            @Override
                            public void onRequestFailed(BaseResponse response) {
                                hideProgress();
                                // Failure handling is delegated to the fragment's own
                                // onRequestFailed from the base class.
                                VoucherStep1Fragment.this.onRequestFailed(response);
                            }
                        },
                        turnoverSummary,
                        voucherSummary,
                        selectedSegment,
                        dealerLocationID);
    }

    // Fills the views with the details of the voucher to redeem.
    private void bindVoucherDetails(View view) {
        android.util.Log.e("VoucherStep1Tag: ", "setResources: isCalled");
        // With no voucher nothing is bound, so the views keep their layout defaults.
        if (voucherSummary == null) {
            Log.e("VoucherStep1", "No Voucher Summary found when setting resources.");
            return;
        }
        // A voucher without a transaction id takes the turnover's id, so turnoverSummary must
        // already be set when the view is created.
        if (Helper.isNullOrEmpty(voucherSummary.getTransactionId())) {
            voucherSummary.setTransactionId(turnoverSummary.getTransactionId());
        }
        ResourceManager resourceManager = ResourceManager.getInstance(getActivity());
        // At least two fraction digits with grouping, e.g. 1234.5 becomes 1,234.50 in an English
        // locale.
        NumberFormat amountFormat = DecimalFormat.getNumberInstance();
        amountFormat.setMinimumFractionDigits(2);
        amountFormat.setGroupingUsed(true);

        // The title, like the other optional details below, is hidden when its value is null or
        // empty instead of showing a blank row.
        if (Helper.isNullOrEmpty(voucherSummary.getVoucherTitle())) {
            view.findViewById(R.id.tvVoucherTitle).setVisibility(View.GONE);
        } else {
            TextView title = view.findViewById(R.id.tvVoucherTitle);
            title.setText(voucherSummary.getVoucherTitle());
            title.setTypeface(resourceManager.getOpenSansLight());
        }
        if (Helper.isNullOrEmpty(voucherSummary.getVoucherDescription())) {
            view.findViewById(R.id.tvVoucherDescription).setVisibility(View.GONE);
        } else {
            TextView description = view.findViewById(R.id.tvVoucherDescription);
            // The description is rendered as HTML, so markup in it is shown as formatting.
            description.setText(Html.fromHtml(voucherSummary.getVoucherDescription()));
            description.setTypeface(resourceManager.getOpenSansRegular());
        }
        // The price line needs both prices: the discount price comes first and the original price
        // is followed by the currency.
        if ((voucherSummary.getOriginalPrice() != null) && (voucherSummary.getDiscountPrice() != null)) {
            TextView price = view.findViewById(R.id.tvOriginalPrice);

            String newPriceString = amountFormat.format(voucherSummary.getDiscountPrice());
            String oldPriceString = amountFormat.format(voucherSummary.getOriginalPrice())
                    + " " + voucherSummary.getCurrencyID();
            price.setText(resourceManager.getFormattedString(
                    R.string.LABEL_ORIGINAL_AND_NEW_PRICE, newPriceString, oldPriceString));
            price.setTypeface(resourceManager.getOpenSansLight());
        } else {
            view.findViewById(R.id.tvOriginalPrice).setVisibility(View.GONE);
        }
        view.findViewById(R.id.tvOriginalPrice).setVisibility(View.GONE);
        // The minimum turnover is shown with the voucher's currency; a null value hides the row.
        if (voucherSummary.getMinTurnover() == null) {
            view.findViewById(R.id.lavMinTurnover).setVisibility(View.GONE);
        } else {
            LabelledValue minTurnover = view.findViewById(R.id.lavMinTurnover);
            minTurnover.setValue(amountFormat.format(voucherSummary.getMinTurnover()) + " "
                    + voucherSummary.getCurrencyID());
            minTurnover.setLabel(resourceManager.getString(R.string.LABEL_MINIMUM_TURNOVER));
        }
        // The formatted voucher number is preferred; the scanned number is used only when no
        // formatted one exists, and the row is hidden when neither does.
        if (Helper.isNullOrEmpty(voucherSummary.getFormattedVoucherNumber())
                && Helper.isNullOrEmpty(voucherSummary.getScannedVoucherNumber())) {
            view.findViewById(R.id.lavVoucherNumber).setVisibility(View.GONE);
        } else if (Helper.isNullOrEmpty(voucherSummary.getFormattedVoucherNumber())) {
            LabelledValue voucherNumber = view.findViewById(R.id.lavVoucherNumber);
            voucherNumber.setValue(voucherSummary.getScannedVoucherNumber());
            voucherNumber.setLabel(resourceManager.getString(R.string.LABEL_VOUCHER_NUMBER));
        } else {
            LabelledValue voucherNumber = view.findViewById(R.id.lavVoucherNumber);
            voucherNumber.setValue(voucherSummary.getFormattedVoucherNumber());
            voucherNumber.setLabel(resourceManager.getString(R.string.LABEL_VOUCHER_NUMBER));
        }
        TextView referenceNumberLabel = view.findViewById(R.id.tvLabelReferenceNumber);
        referenceNumberLabel.setText(resourceManager.getString(R.string.LABEL_REFERENCE));
        TextView amountLabel = null;
        // With neither amount nor discount the value text is hidden; otherwise the amount branch
        // below is taken, and the fixed amount wins over the discount.
        if ((voucherSummary.getAmount() == null) && (voucherSummary.getDiscount() == null)) {
            view.findViewById(R.id.tvAmount).setVisibility(View.GONE);
            if (amountLabel != null) {
                amountLabel.setVisibility(View.GONE);
            }
        } else if (amountLabel == null) {
            TextView amount = view.findViewById(R.id.tvAmount);
            amount.setTypeface(resourceManager.getOpenSansRegular());
            if (voucherSummary.getAmount() != null) {
                // Whether the amount is highlighted depends only on the voucher's currency;
                // tablets label it with the longer voucher value text.
                boolean needsHighlight = ValmeriaHelper.needsAmountHighlight(voucherSummary.getCurrencyID());
                amount.setText(GraphicsHelper.makeSpannableFromVoucherAmount(voucherSummary.getAmount(),
                        voucherSummary.getCurrencyID(),
                        resourceManager.getString(getResources().getBoolean(R.bool.isTablet) ? R.string.LABEL_VOUCHER_VALUE : R.string.LABEL_VALUE),
                        needsHighlight));
            } else {
                amount.setText(GraphicsHelper.makeSpannableFromDiscount(voucherSummary.getDiscount(),
                        resourceManager.getString(R.string.LABEL_DISCOUNT)));
            }

        } else {
            TextView amount = view.findViewById(R.id.tvAmount);
            amount.setTypeface(resourceManager.getOpenSansRegular());
            if (voucherSummary.getAmount() != null) {
                amount.setText(amountFormat.format(voucherSummary.getAmount())
                        + " " + voucherSummary.getCurrencyID());
            } else {
                amount.setText(amountFormat.format(voucherSummary.getDiscount()) + "% "
                        + resourceManager.getString(R.string.LABEL_DISCOUNT));
            }
            amountLabel.setTypeface(resourceManager.getOpenSansRegular());
            amountLabel.setText(resourceManager.getString(R.string.LABEL_AMOUNT));
        }
        // The amount input gets the dealer's currency as its unit, which may differ from the
        // voucher's currency shown above.
        amountInput.addTextChangedListener(UnitTextWatcher.forEditTextAndUnit(amountInput, UserManager.getInstance(getActivity())
                .getDealer()
                .getCurrencyID()));

        // Only non-mobile vouchers use the cashback section with customer field, remainder amount
        // and segment choice; for mobile vouchers the whole section is hidden.
        if (!voucherSummary.isMobileVoucher()) {
            if (!voucherSummary.getSegments().isEmpty()) {
                android.util.Log.e("VoucherStep1Tag: ", "setResources: " + voucherSummary.getSegments().get(0).getSegmentName());
            }
            customerOrCardNumberInput.setHint(resourceManager.getString(R.string.HINT_CUSTOMER_ID));
            ((TextView) view.findViewById(R.id.tvLabelCustomerOrCardNumber)).setText(
                    resourceManager.getString(R.string.LABEL_MEMBERID_OR_CARD));
            ((TextView) view.findViewById(R.id.tvLabelAmount)).setText(
                    resourceManager.getString(R.string.LABEL_REMAINDER));
            // A customer number known from the voucher is prefilled, and a later scan can
            // overwrite it.
            if (voucherSummary.getCustomerNumber() != null) {
                customerOrCardNumberInput.setText(voucherSummary.getCustomerNumber());
            }
            if (cashbackHeader != null) {
                cashbackHeader.setText(resourceManager.getString(R.string.LABEL_VOUCHER_CASHBACK));
            }
            AuthenticatedDealerSummary summary = UserManager.getInstance(getActivity()).getDealer();

            List<SegmentSummary> voucherSegments = voucherSummary.getSegments();
            List<SegmentSummary> summarySegments = summary.getSegments();
            // Voucher segments take priority over the dealer's. Two or more are offered in the
            // spinner, and exactly one is chosen silently. For example, a voucher with no segments
            // and a dealer with one selects the dealer's segment and hides the spinner; with no
            // segments on either side nothing is selected here.
            if (voucherSegments.size() > 1) {
                showSegmentList(voucherSegments);
            } else if (voucherSegments.size() == 1) {
                selectSingleSegment(voucherSegments);
            } else if (summarySegments.size() > 1) {
                showSegmentList(summarySegments);
            } else if (summarySegments.size() == 1) {
                selectSingleSegment(summarySegments);
            }

            // When this config flag is on, the dealer's segments always replace whatever was
            // chosen above.
            if (ConfigSettings.MOCK_COOPERATION_CUSTOMER) {
                showSegmentList(summary.getSegments());
            }

            quantityLabel.setText(resourceManager.getString(R.string.LABEL_QUANTITY));
        } else {
            // The mobile voucher path sets no segment, so selectedSegment stays null unless set
            // elsewhere.
            cashbackLayout.setVisibility(View.GONE);
        }
        if (detailsHeader != null) {
            detailsHeader.setText(resourceManager.getString(R.string.LABEL_VOUCHER_DETAILS));
        }
        //Set weekdays if voucher is valid more than once.
        if (voucherSummary.isValidSomeday()) {
            view.findViewById(R.id.llWeekdays).setVisibility(View.VISIBLE);
            TextView[] textViews = new TextView[7];
            int[] dayViewIds = {R.id.tvMonday,
                    R.id.tvTuesday,
                    R.id.tvWednesday,
                    R.id.tvThursday,
                    R.id.tvFriday,
                    R.id.tvSaturday,
                    R.id.tvSunday
            };
            int[] labels = {R.string.LABEL_MONDAY_ABBR,
                    R.string.LABEL_TUESDAY_ABBR,
                    R.string.LABEL_WEDNESDAY_ABBR,
                    R.string.LABEL_THURSDAY_ABBR,
                    R.string.LABEL_FRIDAY_ABBR,
                    R.string.LABEL_SATURDAY_ABBR,
                    R.string.LABEL_SUNDAY_ABBR
            };
            // Index 0 is Monday through index 6 for Sunday, so getValidOnDays must return at least
            // seven entries in that order. Valid days get the active background and the primary
            // color.
            for (int i = 0; i < dayViewIds.length; i++) {
                textViews[i] = (TextView) view.findViewById(dayViewIds[i]);
                textViews[i].setTypeface(resourceManager.getOpenSansRegular());
                textViews[i].setText(resourceManager.getString(labels[i]));
                textViews[i].setBackgroundResource(voucherSummary.getValidOnDays()[i] ? R.drawable.calendar_active : R.drawable.calendar_inactive);
                textViews[i].setTextColor(getResources().getColor(voucherSummary.getValidOnDays()[i] ? R.color.primary_color : R.color.tab_inactive));
            }
        } else {
            view.findViewById(R.id.llWeekdays).setVisibility(View.GONE);
        }
        // Four cases: both bounds show a range, only a start or only an end shows a one-sided
        // label, and neither hides the time row.
        if ((voucherSummary.getValidFrom() != null) && (voucherSummary.getValidUntil() != null)) {
            view.findViewById(R.id.tvTime).setVisibility(View.VISIBLE);
            String startTime = getTimeFormat().format(voucherSummary.getValidFrom());
            String endTime = getTimeFormat().format(voucherSummary.getValidUntil());
            TextView timeLabel = view.findViewById(R.id.tvTime);
            timeLabel.setText(resourceManager.getFormattedString(R.string.LABEL_VALIDITY_RANGE, startTime, endTime));
            timeLabel.setTypeface(resourceManager.getOpenSansRegular());
        } else if (voucherSummary.getValidFrom() != null) {
            view.findViewById(R.id.tvTime).setVisibility(View.VISIBLE);
            String startTime = getTimeFormat().format(voucherSummary.getValidFrom());
            TextView timeLabel = view.findViewById(R.id.tvTime);
            timeLabel.setText(resourceManager.getFormattedString(R.string.LABEL_VALIDITY_START, startTime));
            timeLabel.setTypeface(resourceManager.getOpenSansRegular());
        } else if (voucherSummary.getValidUntil() != null) {
            view.findViewById(R.id.tvTime).setVisibility(View.VISIBLE);
            String endTime = getTimeFormat().format(voucherSummary.getValidUntil());
            TextView timeLabel = view.findViewById(R.id.tvTime);
            timeLabel.setText(resourceManager.getFormattedString(R.string.LABEL_VALIDITY_END, endTime));
            timeLabel.setTypeface(resourceManager.getOpenSansRegular());
        } else {
            view.findViewById(R.id.tvTime).setVisibility(View.GONE);
        }
        // With no validity times and no weekdays there is nothing to show in the details block, so
        // it is hidden when the layout has one.
        if ((voucherSummary.getValidFrom() == null) &&
                (voucherSummary.getValidUntil() == null) &&
                (!voucherSummary.isValidSomeday())) {
            if (view.findViewById(R.id.rlDetails) != null) {
                view.findViewById(R.id.rlDetails).setVisibility(View.GONE);
            }
        }
        redeemButton.setText(resourceManager.getString(R.string.BUTTON_REDEEM));
        redeemButton.setTypeface(resourceManager.getOpenSansRegular());
    }

    // Use the segment spinner to show the extended segment list.
    private void showSegmentList(List<SegmentSummary> segsToShow) {
        // Setting the adapter lets the spinner select its first item, which reaches onItemSelected
        // and sets selectedSegment.
        segmentSpinner.setVisibility(View.VISIBLE);
        SegmentAdapter segAdapter = new SegmentAdapter(getActivity(), segsToShow);
        segmentSpinner.setAdapter(segAdapter);
    }

    // Hides the segment spinner and selects the one and only one segment from the list.
    private void selectSingleSegment(List<SegmentSummary> summaries) {
        segmentSpinner.setVisibility(View.GONE);
        // Takes the first element; callers only pass lists whose size they have checked to be
        // exactly one.
        selectedSegment = summaries.iterator().next();
        applySegmentUnit(selectedSegment, false);
    }

    private DateFormat getTimeFormat() {
        if (timeFormat == null) {
            // Uses the device's time format preference, and UTC so that validity times are shown
            // in UTC, not the device's local zone.
            timeFormat = android.text.format.DateFormat.getTimeFormat(getActivity());
            timeFormat.setTimeZone(ValmeriaHelper.getUTCTimeZone());
        }
        return timeFormat;
    }

    private void applySegmentUnit(SegmentSummary segment, boolean withFocus) {
        // Quantity is shown only for segments of type CLEARING_BY_UNIT.
        int visibility = segment.getSegmentType() == SegmentSummary.SegmentType.CLEARING_BY_UNIT ? View.VISIBLE : View.GONE;
        quantityInput.setVisibility(visibility);
        quantityLabel.setVisibility(visibility);
        if (visibility == View.GONE) {
            // Clearing the hidden field makes redeemVoucher read an empty quantity and not one
            // typed for an earlier segment.
            quantityInput.setText("");
        } else {
            // The quantity input shows the segment's discount unit.
            quantityInput.addTextChangedListener(UnitTextWatcher.forEditTextAndUnit(quantityInput,
                    segment.getDiscountUnit()));
        }
    }

    /**
     * Same effect as the listener passed to newInstance; a later call replaces the earlier
     * listener.
     */
    public void setiVoucherStep1FragmentListener(IVoucherStep1FragmentListener iVoucherStep1FragmentListener) {
        listener = iVoucherStep1FragmentListener;
    }

    @Override
    public void setTurnoverSummary(TurnoverSummary turnoverSummary) {
        this.turnoverSummary = turnoverSummary;
    }

    @Override
    public void setVoucherToRedeemSummary(VoucherToRedeemSummary voucherToRedeemSummary) {
        this.voucherSummary = voucherToRedeemSummary;
    }

    /**
     * Requires the view to exist, because the input field is bound in onCreateView.
     */
    public void setCustomerOrCardNumber(String number) {
        customerOrCardNumberInput.setText(number);
    }

    @Override
    public void scannedValidCode(CardData validatedResult) {
        setCustomerOrCardNumber(validatedResult.getCustomerOrCardNumber());
        stopScanning();
    }

    @Override
    public void failedScanResultValidation(String scanResultCustomerNumber, String errorMessage) {
        setCustomerOrCardNumber(scanResultCustomerNumber);
        if (errorMessage != null) {
            showErrorNotification(errorMessage);
        }
        stopScanning();
    }

    /**
     * Used to stop scanning.
     */
    @Override
    public void stopScanning() {
        // Does nothing when no embedded scanner is running; otherwise restores the views hidden by
        // startScanningWithOrientation and removes the fragment.
        if (scanFragment != null) {
            scanContainer.setVisibility(View.GONE);
            cashbackHeader.setVisibility(View.VISIBLE);
            cashbackExpandable.setVisibility(View.VISIBLE);
            contentLayout.setVisibility(View.VISIBLE);
            redeemButton.setVisibility(View.VISIBLE);
            // Callbacks are cleared before removal, so the fragment being removed can no longer
            // report scan results.
            scanFragment.setScanListener(null);
            scanFragment.setOnScanFragmentListener(null);
            FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
            fragmentTransaction.remove(scanFragment);
            fragmentTransaction.commit();
            // Clearing the field makes isScanning false and turns reinitCamera and
            // switchCameraPosition into no-ops.
            scanFragment = null;
        }
    }

    @Override
    public boolean isScanning() {
        return scanFragment != null;
    }

    /**
     * Switch the camera position from front to back (or inverse).
     */
    public void switchCameraPosition() {
        // The switched camera is saved as the user's default, so the next scan started from the
        // scan button uses it too, and then the scanner restarts with it.
        if (scanFragment != null) {
            BaseScanFragment.CAMERA_POSITION position = scanFragment.getSwitchedCameraPosition();
            ValmeriaHelper.setDefaultUserCameraPosition(getActivity(), position);
            startScanning(position);
        }
    }

    // Listener to react on redemption.
    public interface IVoucherStep1FragmentListener {
        /**
         * Called only after a successful request, with the voucher number from the server's
         * response.
         */
        void onRedeemed(String voucherNumber);
    }

}
