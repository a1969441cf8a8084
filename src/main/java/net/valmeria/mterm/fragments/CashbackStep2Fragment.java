/*
 * Shows the confirmation screen after a cashback purchase has been saved. It reads the
 * TurnoverSummary filled by the first step, which must be set through setTurnoverSummary before
 * onCreateView, and displays its reference, member ID, segment, quantity and amount. A success
 * notification is shown on each resume and cleared on pause. The new-purchase button is wired to
 * the host listener and the register button to the customer registration activity, but
 * populateViews leaves both hidden.
 */
package net.valmeria.mterm.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import net.valmeria.mterm.R;
import net.valmeria.mterm.activities.CustomerRegistrationMainActivity;
import net.valmeria.mterm.fragments.base.BaseFragment;
import net.valmeria.mterm.helper.GraphicsHelper;
import net.valmeria.mterm.helper.Helper;
import net.valmeria.mterm.manager.ResourceManager;
import net.valmeria.mterm.manager.UserManager;
import net.valmeria.mterm.manager.businessobjects.CardPickupData;
import net.valmeria.mterm.manager.businessobjects.CustomerSummary;
import net.valmeria.mterm.manager.businessobjects.OMVCardPickupData;
import net.valmeria.mterm.manager.businessobjects.SegmentSummary;
import net.valmeria.mterm.manager.businessobjects.TurnoverSummary;
import net.valmeria.mterm.view.LabelledValue;

/**
 * Implements the customer-action contract only to receive the TurnoverSummary. The other setters
 * ignore their data.
 */
public class CashbackStep2Fragment extends BaseFragment implements ICustomerActionFragment {

    private Button newPurchaseButton;
    private Button registerButton;
    private ICashbackStep2FragmentListener listener;
    /**
     * Read-only here. Both populateViews and the register click dereference it, so it must be set
     * before the view is built.
     */
    private TurnoverSummary turnoverSummary;

    @Override
    protected String getGoogleAnalyticsScreenName() {
        return "CashbackStep2";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_cashback_step_2, container, false);

        newPurchaseButton = (Button) view.findViewById(R.id.btnNewPurchase);
        newPurchaseButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Clears the success notification before the host moves on, so it does not stay on
                // the next screen.
                hideNotifications();
                if (CashbackStep2Fragment.this.listener != null) {
                    CashbackStep2Fragment.this.listener.onNewPurchaseClick();
                }
            }
        });

        registerButton = (Button) view.findViewById(R.id.btnRegister);
        registerButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Starts registration with the customer or card number as the cardnumber extra.
                Intent registrationIntent = new Intent(CashbackStep2Fragment.this.getActivity(), CustomerRegistrationMainActivity.class);
                registrationIntent.putExtra("cardnumber", turnoverSummary.getCustomerNumberOrCardNumber());
                startActivity(registrationIntent);
            }
        });


        populateViews(view);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Hides older notifications and then shows the success message again each time the screen
     * returns to the foreground.
     */
    @Override
    public void onResume() {
        super.onResume();

        hideNotifications();

        showSuccessNotification(ResourceManager.getInstance(getActivity()).getString(R.string.SUCCESS_PURCHASE_REGISTERED));
    }

    @Override
    public void onPause() {
        // Removes the success notification when leaving, so it does not carry over to another
        // screen.
        hideNotifications();
        super.onPause();
    }

    /**
     * Fills every field from turnoverSummary. It throws if the summary was not set.
     */
    private void populateViews(View view) {


        ResourceManager resourceManager = ResourceManager.getInstance(getActivity());

        newPurchaseButton.setText(resourceManager.getString(R.string.BUTTON_NEW_PURCHASE));
        newPurchaseButton.setTypeface(resourceManager.getOpenSansRegular());


        registerButton.setText(resourceManager.getString(R.string.BUTTON_REGISTER_CUSTOMER));
        registerButton.setTypeface(resourceManager.getOpenSansRegular());

        // Requires all four conditions: the customer is not fully registered, the device is a
        // tablet, a dealer exists, and the dealer allows customer registration.
        if (!turnoverSummary.isFullyRegistered() &&
                getResources().getBoolean(R.bool.isTablet) &&
                UserManager.getInstance(getActivity()).getDealer() != null &&
                UserManager.getInstance(getActivity()).getDealer().isCustomerRegistrationEnabled()) {
            registerButton.setVisibility(View.VISIBLE);
            registerButton.setTypeface(resourceManager.getOpenSansRegular());

        } else {
            registerButton.setVisibility(View.GONE);
        }

        // The registration button is always hidden
        registerButton.setVisibility(View.GONE);

        newPurchaseButton.setVisibility(View.GONE);

        LabelledValue referenceNumberVal = (LabelledValue) view.findViewById(R.id.lavReferenceNumber);
        referenceNumberVal.setLabel(resourceManager.getString(R.string.LABEL_REFERENCE));

        // Step 1 stores an empty reference as null, so the placeholder text appears whenever no
        // reference was entered.
        referenceNumberVal.setValue(Helper.isNullOrEmpty(turnoverSummary.getReferenceNumber()) ? resourceManager.getString(R.string.LABEL_REFERENCE_EMPTY) : turnoverSummary.getReferenceNumber());

        LabelledValue memberId = (LabelledValue) view.findViewById(R.id.lavMemberId);
        memberId.setLabel(resourceManager.getString(R.string.LABEL_MEMBERID_OR_CARD));
        memberId.setValue(turnoverSummary.getCustomerNumberOrCardNumber());


        LabelledValue segment = (LabelledValue) view.findViewById(R.id.lavSegment);
        segment.setLabel(turnoverSummary.getSegmentName());

        segment.setValue(turnoverSummary.getDiscountPercentages());

        LabelledValue quantity = (LabelledValue) view.findViewById(R.id.lavQuantity);

        // Parses back the segment type ID that step 1 stored, so the same per-unit check decides
        // here as on the input screen.
        if (SegmentSummary.SegmentType.parse(turnoverSummary.getSegmentTypeID()) == SegmentSummary.SegmentType.CLEARING_BY_UNIT) {
            // The quantity is shown only for per-unit clearing
            quantity.setLabel(resourceManager.getString(R.string.LABEL_QUANTITY));
            // Needs a non-null quantity for per-unit segments. toPlainString avoids exponent form,
            // so a quantity of 1E+2 shows as 100 followed by the unit.
            quantity.setValue(turnoverSummary.getQuantity().toPlainString() + " " + turnoverSummary.getUnit());

        } else {
            quantity.setVisibility(View.GONE);
        }

        TextView amount = (TextView) view.findViewById(R.id.tvAmount);
        // Builds a styled amount from the stored value and currency ID rather than from the text
        // that was typed.
        amount.setText(GraphicsHelper.makeSpannableFromCurrencyAmount(turnoverSummary.getAmount(), turnoverSummary.getCurrencyID()));
        amount.setTypeface(resourceManager.getOpenSansRegular());
    }

    /**
     * Creates the fragment with its listener already attached. The summary still has to be set
     * separately before the view is created.
     */
    public static CashbackStep2Fragment newInstance(ICashbackStep2FragmentListener listener) {
        CashbackStep2Fragment blankFragment = new CashbackStep2Fragment();
        blankFragment.setCashbackStep2FragmentListener(listener);
        return blankFragment;
    }

    public void setCashbackStep2FragmentListener(ICashbackStep2FragmentListener listener) {
        this.listener = listener;
    }

    @Override
    public String getTitle(ResourceManager resourceManager) {
        return resourceManager.getString(R.string.TITLE_CASHBACK_STEP3);
    }

    @Override
    public void setTurnoverSummary(TurnoverSummary turnoverSummary) {
        this.turnoverSummary = turnoverSummary;
    }

    @Override
    public void setCardPickupData(CardPickupData cardPickupData) {

    }

    @Override
    public void setCustomerSummary(CustomerSummary customerSummary) {
        // N/A
    }

    @Override
    public void setOmvCardPickupData(OMVCardPickupData omvData) {
        // N/A
    }

    @Override
    public boolean hasOpenTransaction() {
        // Always returns false, because the purchase is already saved and this screen holds no
        // unsaved input.
        return false;
    }

    /**
     * Implemented by the host to start another purchase from the confirmation screen.
     */
    public interface ICashbackStep2FragmentListener {
        void onNewPurchaseClick();
    }
}
