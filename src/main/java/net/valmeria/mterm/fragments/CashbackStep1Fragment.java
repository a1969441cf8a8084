/*
 * Runs the first step of a cashback purchase. It collects the amount, an optional reference
 * number, a segment and, for per-unit segments, a quantity for the customer whose TurnoverSummary
 * and CustomerSummary the host passes in through the setters. These setters must be called before
 * onCreateView, because populateSegments and onResume read both objects. Save checks the input,
 * writes it into the shared TurnoverSummary, and then submits it through MTermManager with this
 * fragment as the result callback, or stores it in TurnoverRepository when offline mode is on and
 * there is no connection. After a submit that succeeds, or a local store that goes through, the
 * host listener's onSaveClick moves the flow on.
 */
package net.valmeria.mterm.fragments;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import java.math.BigDecimal;
import java.text.NumberFormat;
import java.util.List;

import net.valmeria.mterm.ConfigSettings;
import net.valmeria.mterm.R;
import net.valmeria.mterm.adapters.SegmentAdapter;
import net.valmeria.mterm.fragments.base.BaseFragment;
import net.valmeria.mterm.helper.Helper;
import net.valmeria.mterm.helper.Log;
import net.valmeria.mterm.helper.ValmeriaHelper;
import net.valmeria.mterm.helper.UnitTextWatcher;
import net.valmeria.mterm.manager.DataManager;
import net.valmeria.mterm.manager.MTermManager;
import net.valmeria.mterm.manager.ResourceManager;
import net.valmeria.mterm.manager.UserManager;
import net.valmeria.mterm.manager.businessobjects.AuthenticatedDealerSummary;
import net.valmeria.mterm.manager.businessobjects.CardPickupData;
import net.valmeria.mterm.manager.businessobjects.CustomerSummary;
import net.valmeria.mterm.manager.businessobjects.OMVCardPickupData;
import net.valmeria.mterm.manager.businessobjects.SegmentSummary;
import net.valmeria.mterm.manager.businessobjects.TurnoverSummary;
import net.valmeria.mterm.provider.dataobjects.SubmitTurnoverResponse;
import net.valmeria.mterm.provider.dataobjects.base.BaseResponse;
import net.valmeria.mterm.realm.Models.TurnoverRepository;
import net.valmeria.mterm.view.LabelledValue;

/**
 * Acts as the spinner's selection listener, the customer-action screen contract and the
 * DataManager callback for the turnover submit.
 */
public class CashbackStep1Fragment extends BaseFragment implements AdapterView.OnItemSelectedListener, ICustomerActionFragment, DataManager.IDataManagerListener {

    private Button saveButton;
    private EditText amountInput;
    private EditText quantityInput;
    private EditText referenceNumberInput;
    private TextView segmentTitle;
    private TextView segmentLabel;
    private TextView quantityLabel;
    private TextView offlineHint;
    private Spinner segmentSpinner;
    private LabelledValue memberIdValue;
    /**
     * Read once in onCreateView. When it is null, no unit formatting is added to the amount and no
     * segments are set up, so selectedSegment stays null and save is refused.
     */
    private AuthenticatedDealerSummary dealer;
    /**
     * Set by newInstance and cleared in onDestroy. Every call on it is null-checked because a
     * request callback can arrive after the clear.
     */
    private ICashbackStep1FragmentListener listener;
    /**
     * Owned by the host and filled in place by fillTurnoverSummary, so whoever holds the same
     * object sees the entered values after onSaveClick.
     */
    private TurnoverSummary turnoverSummary;
    /**
     * Null until showSingleSegment or onItemSelected runs. submitTurnover2 refuses to save while
     * it is null.
     */
    private SegmentSummary selectedSegment;
    /**
     * Its non-empty segment list takes priority over the dealer's segments in populateSegments.
     */
    private CustomerSummary customerSummary;

    @Override
    protected String getGoogleAnalyticsScreenName() {
        return "CashbackStep1";
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_cashback_step_1, container, false);

        ResourceManager resourceManager = ResourceManager.getInstance(getActivity());

        // Holds the dealer for the lifetime of the view. The currency ID used for formatting and
        // in the summary comes from it.
        dealer = UserManager.getInstance(getActivity()).getDealer();

        saveButton = (Button) view.findViewById(R.id.btnSave);
        segmentSpinner = (Spinner) view.findViewById(R.id.spSegment);
        quantityInput = (EditText) view.findViewById(R.id.etQuantity);
        quantityInput.setTypeface(resourceManager.getOpenSansRegular());
        segmentTitle = (TextView) view.findViewById(R.id.tvTitleSegment);
        segmentLabel = (TextView) view.findViewById(R.id.tvLabelSegment);
        segmentLabel.setTypeface(resourceManager.getOpenSansLight());
        referenceNumberInput = (EditText) view.findViewById(R.id.etReferenceNumber);
        amountInput = (EditText) view.findViewById(R.id.etAmount);
        quantityLabel = (TextView) view.findViewById(R.id.tvLabelQuantity);
        offlineHint = (TextView) view.findViewById(R.id.tvOfflineHint);

        if (dealer != null) {
            // Formats the amount field with the dealer's currency unit while typing.
            // convertUnitStringToBigDecimal later parses that formatted text back.
            amountInput.addTextChangedListener(UnitTextWatcher.forEditTextAndUnit(amountInput, dealer.getCurrencyID()));
        }

        memberIdValue = (LabelledValue) view.findViewById(R.id.lavMemberId);

        // Registered before populateSegments sets the adapter, so the spinner's initial selection
        // already goes through onItemSelected and sets selectedSegment.
        segmentSpinner.setOnItemSelectedListener(this);

        // Order matters: setupLabels and populateSegments both use views found above, and
        // populateSegments writes into memberIdValue.
        bindSaveButton();
        setupLabels(view);
        populateSegments();

        return view;
    }

    private void bindSaveButton() {

        saveButton.setOnClickListener(view -> {
            submitTurnover2();
        });
    }

    /**
     * Validates in a fixed order: amount present, amount within the limit, then segment chosen.
     * Only the first failing check is reported, and nothing is submitted.
     */
    private void submitTurnover2() {
        ResourceManager resourceManager = ResourceManager.getInstance(getActivity());
        UserManager um = UserManager.getInstance(getActivity());

        // Read before validation and passed unchanged to the online submit. The offline path reads
        // them again in saveTurnoverLocally.
        String dealerLocationID = um.getDealerLocationID();
        String username = um.getUsername();

        // Clears earlier messages so that only the outcome of this attempt is shown.
        hideNotifications();

        // A null result from the helper for the field text counts as no amount entered.
        if (Helper.convertUnitStringToBigDecimal(amountInput.getText().toString()) == null) {
            showErrorNotification(resourceManager.getString(R.string.ERROR_NO_AMOUNT));
        } else if (Helper.convertUnitStringToBigDecimal(amountInput.getText().toString()).doubleValue() > 9.9999999E07) {
            // Formats the limit as a whole number with grouping separators for the message, for
            // example 99,999,999 in an English locale.
            NumberFormat formatter = NumberFormat.getInstance();
            formatter.setMaximumFractionDigits(0);
            formatter.setGroupingUsed(true);

            showErrorNotification(resourceManager.getFormattedString(
                    R.string.ERROR_MAX_AMOUNT_EXCEEDED,
                    formatter.format(9.9999999E07),
                    dealer.getCurrencyID()));
        } else if (selectedSegment == null) {
            showErrorNotification(resourceManager.getString(R.string.ERROR_NOT_ENOUGH_INFO));
        } else {

            // The progress indicator is hidden again in saveTurnoverLocally, onRequestSucceeded or
            // onRequestFailed, depending on the path taken.
            showProgress();

            // The summary is filled before either the network submit or the local store, and both
            // read turnoverSummary and selectedSegment. The check above ensures selectedSegment is
            // set here.
            fillTurnoverSummary();

            if (ConfigSettings.OFFLINE_MODE_ACTIVE) {

                if (ValmeriaHelper.isConnectedToInternet(getContext())) {
                    // Passing this fragment routes the result to onRequestSucceeded or
                    // onRequestFailed.
                    MTermManager.getInstance(getActivity()).submitTurnover(this, turnoverSummary, selectedSegment, dealerLocationID, username);
                } else {
                    saveTurnoverLocally();
                }
            } else {
                MTermManager.getInstance(getActivity()).submitTurnover(this, turnoverSummary, selectedSegment, dealerLocationID, username);
            }
        }
    }

    /**
     * Requires a dealer with a non-zero dealer number and a non-empty username. Otherwise it shows
     * an error, stores nothing and does not notify the listener.
     */
    private void saveTurnoverLocally() {
        UserManager um = UserManager.getInstance(getActivity());
        String dealerLocationID = um.getDealerLocationID();

        hideProgress();

        if (um.getDealer() == null || um.getDealer().getDealerNumber() == 0 || Helper.isNullOrEmpty(um.getUsername()))
            showErrorNotification(ResourceManager.getInstance(getContext()).getString(R.string.ERROR_NOT_ENOUGH_INFO));
        else {
            long dealerId = um.getDealer().getDealerNumber();
            TurnoverRepository turnover = new TurnoverRepository();
            // Stores the already filled summary together with the segment, location, dealer number
            // and username, so that it can be sent later.
            turnover.storeTurnoverSummary(turnoverSummary, selectedSegment, dealerLocationID, dealerId, um.getUsername());

            if (this.listener != null) {
                // Moves on to the next step just as a successful online submit does.
                this.listener.onSaveClick();
            }
        }

    }


    /**
     * Dereferences turnoverSummary without a null check, so setTurnoverSummary must have been
     * called before the fragment resumes.
     */
    @Override
    public void onResume() {
        super.onResume();
        hideNotifications();

        // Re-evaluated on every resume, so the offline notice follows the connectivity at that
        // moment.
        if (ConfigSettings.OFFLINE_MODE_ACTIVE && !ValmeriaHelper.isConnectedToInternet(getContext())) {
            showErrorNotification(ResourceManager.getInstance(getContext()).getString(R.string.TITLE_HINT_OFFLINE));
        }

        // Registration hint only on tablets
        if (!this.turnoverSummary.isFullyRegistered()) {
            StringBuilder infoStringBuilder = new StringBuilder();
            ResourceManager resourceManager = ResourceManager.getInstance(getActivity());
            infoStringBuilder.append(resourceManager.getString(R.string.WARNING_CARD_UNREGISTERED));

            if (getResources().getBoolean(R.bool.isTablet) && UserManager.getInstance(getActivity()).getDealer() != null && UserManager.getInstance(getActivity()).getDealer().isCustomerRegistrationEnabled()) {
                infoStringBuilder.append(resourceManager.getString("\n")).append(resourceManager.getString(R.string.INFO_REGISTER_LATER));
            }
        }

        // Logs the current summary at error level under the Turnover tag on each resume.
        Log.e("Turnover", turnoverSummary.toString());
    }

    /**
     * Localizes every text from the layout.
     */
    private void setupLabels(View view) {

        ResourceManager resourceManager = ResourceManager.getInstance(getActivity());

        //amount label
        TextView amountLabel = (TextView) view.findViewById(R.id.tvLabelAmount);
        // The trailing asterisk marks the amount as the only required field, which matches the
        // checks in submitTurnover2.
        amountLabel.setText(resourceManager.getString(R.string.LABEL_AMOUNT) + "*");

        amountInput.setTypeface(resourceManager.getOpenSansRegular());

        TextView referenceNumberLabel = (TextView) view.findViewById(R.id.tvLabelReferenceNumber);
        referenceNumberLabel.setText(resourceManager.getString(R.string.LABEL_REFERENCE));
        referenceNumberInput.setTypeface(resourceManager.getOpenSansRegular());

        TextView quantityLabel = (TextView) view.findViewById(R.id.tvLabelQuantity);
        quantityLabel.setText(resourceManager.getString(R.string.LABEL_QUANTITY));
        quantityInput.setTypeface(resourceManager.getOpenSansRegular());

        //Member ID input
        memberIdValue.setLabel(resourceManager.getString(R.string.LABEL_MEMBERID_OR_CARD));

        //Save Button
        saveButton.setText(resourceManager.getString(R.string.BUTTON_SAVE));
        saveButton.setTypeface(resourceManager.getOpenSansRegular());

        if (ConfigSettings.OFFLINE_MODE_ACTIVE && !ValmeriaHelper.isConnectedToInternet(getContext())) {
            offlineHint.setText(ResourceManager.getInstance(getContext()).getString(R.string.TITLE_HINT_OFFLINE));
            offlineHint.setVisibility(View.GONE);
        } else {
            offlineHint.setVisibility(View.GONE);
        }
    }

    /**
     * Creates the fragment with its listener already attached. The host must still call the
     * ICustomerActionFragment setters before the view is created.
     */
    public static CashbackStep1Fragment newInstance(ICashbackStep1FragmentListener listener) {
        CashbackStep1Fragment blankFragment = new CashbackStep1Fragment();
        blankFragment.setCashbackStep1FragmentListener(listener);
        return blankFragment;
    }

    public void setCashbackStep1FragmentListener(ICashbackStep1FragmentListener listener) {
        this.listener = listener;
    }

    /**
     * The member ID comes from the summary. Segments come from the customer when the customer's
     * list is non-null and non-empty, and from the dealer otherwise. For example, a customer with
     * an empty list and a dealer with two segments gets the spinner.
     */
    private void populateSegments() {
        if (dealer != null) {

            this.memberIdValue.setValue(turnoverSummary.getCustomerNumberOrCardNumber());

            List<SegmentSummary> dealerSegments;

            if (customerSummary.getSegments() != null && !customerSummary.getSegments().isEmpty()) {
                dealerSegments = customerSummary.getSegments();
            } else {
                dealerSegments = dealer.getSegments();
            }

            // Two or more segments show a chooser. Exactly one is applied without a choice. Zero
            // only logs, which leaves selectedSegment null so that a later save is refused in
            // submitTurnover2.
            if (dealerSegments.size() > 1) {

                // Hides the fixed segment title and label, because the spinner items replace them.
                showSegmentSpinner(dealerSegments);
            } else if (dealerSegments.size() == 1) {

                showSingleSegment(dealerSegments);
            } else {
                Log.e(this, "There must be at least one segment");
            }
        } else {
            Log.e(this, "No Dealer is present");
        }
    }

    /**
     * Shows the chooser and fills it through SegmentAdapter. The selection events then set
     * selectedSegment.
     */
    private void showSegmentSpinner(List<SegmentSummary> dealerSegments) {
        segmentSpinner.setVisibility(View.VISIBLE);

        segmentTitle.setVisibility(View.GONE);
        segmentLabel.setVisibility(View.GONE);

        setSegmentAdapter(dealerSegments);
    }

    /**
     * Takes the one segment, shows its name and discount text read-only, and applies it the same
     * way a spinner choice would be applied.
     */
    private void showSingleSegment(List<SegmentSummary> dealerSegments) {
        segmentSpinner.setVisibility(View.GONE);

        segmentTitle.setVisibility(View.VISIBLE);
        segmentLabel.setVisibility(View.VISIBLE);

        selectedSegment = dealerSegments.iterator().next();
        segmentTitle.setText(selectedSegment.getSegmentName());
        segmentLabel.setText(selectedSegment.getDiscountPercentages());

        applySegment(selectedSegment, false);
    }

    private void setSegmentAdapter(List<SegmentSummary> dealerSegments) {
        SegmentAdapter segmentAdapter = new SegmentAdapter(getActivity(), dealerSegments);
        segmentSpinner.setAdapter(segmentAdapter);
    }

    /**
     * Quantity input is shown only for CLEARING_BY_UNIT segments. Otherwise the field is emptied,
     * so a quantity typed under an earlier per-unit choice does not reach fillTurnoverSummary, and
     * the reference field gets the keyboard Done action.
     */
    private void applySegment(SegmentSummary segment, boolean spinnerEvent) {

        int visibility;
        if (segment.getSegmentType() == SegmentSummary.SegmentType.CLEARING_BY_UNIT) {

            visibility = View.VISIBLE;
        } else {
            visibility = View.GONE;
        }

        quantityInput.setVisibility(visibility);
        quantityLabel.setVisibility(visibility);

        if (visibility == View.GONE) {
            quantityInput.setText("");
            referenceNumberInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
        } else {
            // Formats the quantity with the segment's discount unit, which fillTurnoverSummary
            // also copies into the summary as the unit.
            quantityInput.addTextChangedListener(UnitTextWatcher.forEditTextAndUnit(quantityInput, segment.getDiscountUnit()));
        }
    }

    /**
     * Copies the current inputs and segment fields into turnoverSummary. It needs non-null
     * selectedSegment and dealer, which the checks in submitTurnover2 and the dealer-dependent
     * setup provide.
     */
    private void fillTurnoverSummary() {
        turnoverSummary.setAmount(Helper.convertUnitStringToBigDecimal(amountInput.getText().toString()));
        turnoverSummary.setDiscountPercentages(selectedSegment.getDiscountPercentages());
        BigDecimal quantity = Helper.convertUnitStringToBigDecimal(quantityInput.getText().toString());
        turnoverSummary.setQuantity(quantity);
        String referenceNumber = referenceNumberInput.getText().toString();
        // An empty reference is stored as null rather than as an empty string.
        turnoverSummary.setReferenceNumber(referenceNumber.isEmpty() ? null : referenceNumber);
        turnoverSummary.setCurrencyID(dealer.getCurrencyID());
        turnoverSummary.setSegmentName(selectedSegment.getSegmentName());

        // The segment type is stored as its ID. Step 2 parses it back to decide whether to show
        // the quantity.
        turnoverSummary.setSegmentTypeID(selectedSegment.getSegmentType().getSegmentTypeID());
        turnoverSummary.setUnit(selectedSegment.getDiscountUnit());
    }

    @Override
    public String getTitle(ResourceManager resourceManager) {
        return resourceManager.getString(R.string.TITLE_CASHBACK_STEP2);
    }

    @Override
    public void setTurnoverSummary(TurnoverSummary turnoverSummary) {
        this.turnoverSummary = turnoverSummary;
    }

    @Override
    public void setCardPickupData(CardPickupData cardPickupData) {
        // N/A
    }

    @Override
    public void setCustomerSummary(CustomerSummary customerSummary) {
        this.customerSummary = customerSummary;
    }

    @Override
    public void setOmvCardPickupData(OMVCardPickupData omvData) {
        //N/A
    }

    /**
     * Returns true once any amount text exists. It returns false before the view is created,
     * because amountInput is still null then.
     */
    @Override
    public boolean hasOpenTransaction() {
        return this.amountInput != null && this.amountInput.getText() != null && this.amountInput.getText().length() > 0;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Reads the item from the spinner's own adapter at the chosen position and applies it as a
        // spinner event.
        selectedSegment = (SegmentSummary) segmentSpinner.getAdapter().getItem(position);
        applySegment(selectedSegment, true);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        // N/A
    }

    /**
     * Handles only SubmitTurnoverResponse. Any other response type is ignored and leaves the
     * progress indicator as it is.
     */
    @Override
    public void onRequestSucceeded(BaseResponse response) {
        if (response instanceof SubmitTurnoverResponse) {
            hideProgress();

            // Requests an SMS for the new turnover ID, with a freshly generated UUID as the third
            // argument.
            MTermManager.getInstance(getActivity()).sendSms(
                    null,
                    ((SubmitTurnoverResponse) response).getTurnoverId(),
                    ValmeriaHelper.getRandomUUID());

            if (this.listener != null) {
                // Refills the summary from the inputs just before handing over, so the next screen
                // shows what was on screen when the submit succeeded.
                fillTurnoverSummary();
                this.listener.onSaveClick();
            }
        }
    }

    @Override
    public void onRequestFailed(BaseResponse response) {
        // Hides progress for every failure, but passes only turnover-submit failures to the base
        // handling.
        hideProgress();

        if (response instanceof SubmitTurnoverResponse) {
            super.onRequestFailed(response);
        }
    }

    @Override
    public void onDestroy() {
        // Cleared first so that a submit result arriving after destruction does not call into the
        // host.
        this.listener = null;
        super.onDestroy();
    }

    /**
     * Implemented by the host to move on after a turnover has been submitted or stored locally.
     */
    public interface ICashbackStep1FragmentListener {
        void onSaveClick();
    }
}
