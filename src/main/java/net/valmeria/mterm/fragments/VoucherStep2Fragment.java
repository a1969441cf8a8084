/*
 * Shows the result of a voucher redemption: the voucher's title, number and value or discount, the
 * transaction's reference number and, when a payment was made, the member or card number and the
 * remaining amount. The caller passes both summaries through setTurnoverSummary and
 * setVoucherToRedeemSummary before the view is created, because onCreateView binds them only once,
 * through bindViews. bindViews reads the turnover summary whenever the voucher summary is present.
 * Each resume shows the success notification again, and clicks on the redeem button go to the
 * listener given to newInstance.
 */
package net.valmeria.mterm.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.NumberFormat;

import net.valmeria.mterm.R;
import net.valmeria.mterm.fragments.base.BaseFragment;
import net.valmeria.mterm.helper.GraphicsHelper;
import net.valmeria.mterm.helper.Helper;
import net.valmeria.mterm.helper.Log;
import net.valmeria.mterm.helper.ValmeriaHelper;
import net.valmeria.mterm.manager.ResourceManager;
import net.valmeria.mterm.manager.businessobjects.TurnoverSummary;
import net.valmeria.mterm.manager.businessobjects.vouchers.VoucherToRedeemSummary;
import net.valmeria.mterm.view.LabelledValue;

/**
 * Voucher Fragment that is step 2 in the Voucher Wizard.
 * Shows the details of a redeemed voucher and lets the user redeem another voucher.
 */
public class VoucherStep2Fragment extends BaseFragment implements IVoucherFragment
{
    /* PRIVATE FIELDS */
    /** The turnover summary. */
    private TurnoverSummary turnoverSummary;
    /** The voucher to redeem summary. */
    private VoucherToRedeemSummary voucherSummary;

    /** The button to redeem a new voucher. */
    private Button redeemButton;
    
    /* private fields for voucher content */
    private TextView voucherTitleView;
    private TextView amountView;
    /**
     * Each LabelledValue row gets a value and a label in bindViews, or is hidden when its data is
     * missing.
     */
    private LabelledValue voucherNumberView;
    private LabelledValue referenceNumberView;
    private LabelledValue memberIdView;
    private LabelledValue cashbackAmountView;

    /* PRIVATE FIELDS */
    /** The listener that listenes to redeem another voucher. */
    private IVoucherStep2FragmentListener listener;
    
    /* PUBLIC METHODS */
    
    /**
     * Creates a new instance of the VoucherStep2Fragment.
     * @param listener the listener
     * @return the new instance
     */
    public static VoucherStep2Fragment newInstance(IVoucherStep2FragmentListener listener)
    {
        VoucherStep2Fragment fragment = new VoucherStep2Fragment();
        // The listener is kept in a plain field and is read only by the redeem button's click
        // handler.
        fragment.setVoucherStep3FragmentListener(listener);
        return fragment;
    }
    
    /**
     * Returns the Google Analytics screen name.
     * @return the screen name
     */
    @Override
    protected String getGoogleAnalyticsScreenName()
    {
        return "VoucherStep2";
    }
    
    /**
     * Returns the title of this fragment.
     * @param resources the resources
     * @return the title
     */
    @Override
    public String getTitle(ResourceManager resources)
    {
        return resources.getString(R.string.TITLE_VOUCHERS_STEP3);
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // attachToRoot is false because the fragment framework attaches the returned view itself,
        // and container only supplies layout parameters.
        View view = inflater.inflate(R.layout.fragment_voucher_step_2, container, false);
        
        /* Assign views */
        this.voucherTitleView = (TextView) view.findViewById(R.id.tvVoucherTitle);
        this.amountView = (TextView) view.findViewById(R.id.tvAmount);
        this.voucherNumberView = (LabelledValue) view.findViewById(R.id.lavVoucherNumber);
        this.referenceNumberView = (LabelledValue) view.findViewById(R.id.lavReferenceNumber);
        this.memberIdView = (LabelledValue) view.findViewById(R.id.lavMemberId);
        this.cashbackAmountView = (LabelledValue) view.findViewById(R.id.lavCashbackAmount);
        
        /* Set fonts */
        this.voucherTitleView.setTypeface(ResourceManager.getInstance(this.getActivity()).getOpenSansRegular());
        this.amountView.setTypeface(ResourceManager.getInstance(this.getActivity()).getOpenSansRegular());
        
        /* Handle button */
        this.redeemButton = (Button) view.findViewById(R.id.btnRedeemMore);
        this.redeemButton.setOnClickListener(new View.OnClickListener()
        {            
            @Override
            public void onClick(View v)
            {
                // The listener may be null when newInstance was given null, and then a click does
                // nothing.
                if (VoucherStep2Fragment.this.listener != null)
                {
                    VoucherStep2Fragment.this.listener.onRedeemAnotherVoucherClicked();
                }
            }
        });
        // The button is hidden as soon as it is created, yet bindViews still sets its text and
        // font, so it is ready if it is made visible.
        this.redeemButton.setVisibility(View.GONE);
        
        // The views are bound only here, so summaries set after onCreateView do not show until the
        // view is created again.
        this.bindViews(view);
        return view;
    }
    
    @Override
    public void onResume()
    {
        super.onResume();
        // Both notifications are hidden first, and then the redeemed message is shown again on
        // every resume.
        this.hideSuccessNotification();
        this.hideErrorNotification();
        
        this.showSuccessNotification(ResourceManager.getInstance(getActivity())
                .getString(R.string.SUCCESS_VOUCHER_REDEEMED));
    }
    
    @Override
    public void onPause()
    {
        super.onPause();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /* PRIVATE METHODS */
    
    private void bindViews(View view)
    {
        // Without a voucher summary the method only logs, and every view keeps its layout
        // defaults.
        if (this.voucherSummary == null)
        {
            Log.e("VoucherStep2", "No Voucher Summary found when setting resources.");
        }
        else
        {
            ResourceManager resources = ResourceManager.getInstance(this.getActivity());
            
            /* Format the amount */
            NumberFormat formatter = DecimalFormat.getNumberInstance();
            // With at least two decimals and grouping, 1234.5 is formatted as "1,234.50" in an
            // English locale, and 7 as "7.00".
            formatter.setMinimumFractionDigits(2);
            formatter.setGroupingUsed(true);
            
            /* Handle voucher title */
            if (Helper.isNullOrEmpty(this.voucherSummary.getVoucherTitle()))
            {
                this.voucherTitleView.setVisibility(View.GONE);
            }
            else this.voucherTitleView.setText(this.voucherSummary.getVoucherTitle());
            
            /* Handle voucher number */
            if (Helper.isNullOrEmpty(this.voucherSummary.getFormattedVoucherNumber()))
            {
                this.voucherNumberView.setVisibility(View.GONE);
            }
            else
            {
                this.voucherNumberView.setValue(this.voucherSummary.getFormattedVoucherNumber());
                this.voucherNumberView.setLabel(resources.getString(R.string.LABEL_VOUCHER_NUMBER));
            }
            
            /* Handle reference number */
            String referenceNumber = Helper.isNullOrEmpty(this.turnoverSummary.getReferenceNumber()) ? 
                    resources.getString(R.string.LABEL_REFERENCE_EMPTY) : this.turnoverSummary.getReferenceNumber();
            // A missing reference number is replaced by the LABEL_REFERENCE_EMPTY string, so this
            // row is always visible.
            this.referenceNumberView.setValue(referenceNumber);
            this.referenceNumberView.setLabel(resources.getString(R.string.LABEL_REFERENCE));
            
            /* 
             * Handle cashback amount and member card.
             * These are only displayed when there was an actual payment made.
             */
            if (Helper.isNullOrEmpty(this.turnoverSummary.getCustomerNumberOrCardNumber()) 
                    || this.turnoverSummary.getAmount() == null 
                    || this.turnoverSummary.getAmount() == BigDecimal.ZERO)
            {
                this.memberIdView.setVisibility(View.GONE);
                this.cashbackAmountView.setVisibility(View.GONE);
            }
            else
            {
                this.memberIdView.setValue(this.turnoverSummary.getCustomerNumberOrCardNumber());
                this.memberIdView.setLabel(resources.getString(R.string.LABEL_MEMBERID_OR_CARD));
                
                // The remainder uses the turnover amount but the voucher's currency, so 12.5 with
                // "EUR" shows as "12.50 EUR".
                String remainderValue = formatter.format(this.turnoverSummary.getAmount()) + " " +
                        this.voucherSummary.getCurrencyID();
                this.cashbackAmountView.setValue(remainderValue);
                this.cashbackAmountView.setLabel(resources.getString(R.string.LABEL_REMAINDER));
            }
            
            /*
             * Handle amount
             */
            if (this.voucherSummary.getAmount() == null && this.voucherSummary.getDiscount() == null)
            {
                view.findViewById(R.id.tvAmount).setVisibility(View.GONE);
                TextView amountLabel = ((TextView) null);
                if (amountLabel != null) amountLabel.setVisibility(View.GONE);
            }
            else
            {
                /*
                 * Handle differently on formats
                 */
                boolean fontSizeIncreased = true;
                if (fontSizeIncreased)
                {
                    TextView amountValue = (TextView) view.findViewById(R.id.tvAmount);
    
                    amountValue.setTypeface(resources.getOpenSansRegular());
    
                    // The amount takes precedence, and the discount is shown only when the amount
                    // is null.
                    if (this.voucherSummary.getAmount() != null)
                    {
                        // Whether the amount is highlighted depends only on the currency ID.
                        boolean shouldBeHighlighted = ValmeriaHelper.needsAmountHighlight(this.voucherSummary.getCurrencyID());
                        // The isTablet boolean resource chooses LABEL_VOUCHER_VALUE on tablets and
                        // LABEL_VALUE elsewhere.
                        String label = resources.getString(this.getResources().getBoolean(R.bool.isTablet)
                                ? R.string.LABEL_VOUCHER_VALUE : R.string.LABEL_VALUE);
                        amountValue.setText(GraphicsHelper.makeSpannableFromVoucherAmount(this.voucherSummary.getAmount(), 
                                this.voucherSummary.getCurrencyID(), label, shouldBeHighlighted));
                    }
                    else
                    {
                        // The discount goes through its own spannable builder, with the
                        // LABEL_DISCOUNT text.
                        amountValue.setText(GraphicsHelper.makeSpannableFromDiscount(this.voucherSummary.getDiscount(),
                                resources.getString(R.string.LABEL_DISCOUNT)));
                    }
                }
                else
                {
                    TextView amountLabel = ((TextView) null);
                    TextView amountValue = (TextView) view.findViewById(R.id.tvAmount);
    
    
                    amountValue.setTypeface(resources.getOpenSansRegular());
                    if(this.voucherSummary.getAmount() != null)
                        amountValue.setText(formatter.format(this.voucherSummary.getAmount()) + " " + this.voucherSummary.getCurrencyID());
                    else
                        amountValue.setText(formatter.format(this.voucherSummary.getDiscount()) + "% " +
                                resources.getString(R.string.LABEL_DISCOUNT));
    
                    amountLabel.setTypeface(resources.getOpenSansRegular());
                    amountLabel.setText(resources.getString(R.string.LABEL_AMOUNT));
                }
            }
            
            
            
            // The text and font are set even though the button was hidden in onCreateView.
            this.redeemButton.setText(resources.getString(R.string.BUTTON_REDEEM_NEW_VOUCHER));
            this.redeemButton.setTypeface(resources.getOpenSansRegular());
        }
    }
    
    
    /* LISTENER INTERFACE */
    
    public interface IVoucherStep2FragmentListener
    {
        /**
         * Called when the user wants to redeem another voucher.
         */
        public void onRedeemAnotherVoucherClicked();
    }
    
    /* PUBLIC INTERFACE IMPLEMENTATION */
    
    public void setVoucherStep3FragmentListener(IVoucherStep2FragmentListener listener)
    {
        this.listener = listener;
    }
    
    @Override
    public void setTurnoverSummary(TurnoverSummary summary)
    {
        // This must be set before onCreateView whenever a voucher summary is set, because
        // bindViews reads it in that case.
        this.turnoverSummary = summary;
    }
    
    @Override
    public void setVoucherToRedeemSummary(VoucherToRedeemSummary summary)
    {
        // This must be set before onCreateView, because a null value makes bindViews skip all
        // binding.
        this.voucherSummary = summary;
    }
}
