/*
 * Collects the first page of a shopping-point deal: dates, title, description, one of three price
 * layouts chosen in a spinner, and a shopping-point value picked on a slider. It reads from and
 * writes to the CreateDealSummary held by the hosting CreateShoppingPointDealsActivity, so that
 * summary is the shared state that survives between pages. When a price pair is complete, it asks
 * MTermManager for an allowed shopping-point range, snaps that range to 0.05 steps, and rebuilds
 * the slider. The form is validated on Next; on success it saves into the summary and tells the
 * ICreateDealsStep1 host, and on failure it shows the collected error messages in one dialog.
 */
package net.valmeria.mterm.fragments.DealerDeals;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import net.valmeria.mterm.R;
import net.valmeria.mterm.activities.BaseActivity;
import net.valmeria.mterm.activities.CreateShoppingPointDealsActivity;
import net.valmeria.mterm.adapters.DealTypesAdapter;
import net.valmeria.mterm.fragments.base.BaseFragment;
import net.valmeria.mterm.helper.Helper;
import net.valmeria.mterm.helper.Log;
import net.valmeria.mterm.helper.ValmeriaHelper;
import net.valmeria.mterm.manager.DataManager;
import net.valmeria.mterm.manager.MTermManager;
import net.valmeria.mterm.manager.ResourceManager;
import net.valmeria.mterm.manager.UserManager;
import net.valmeria.mterm.manager.businessobjects.CreateDealSummary;
import net.valmeria.mterm.provider.dataobjects.GetShoppingPointRangeResponse;
import net.valmeria.mterm.provider.dataobjects.base.BaseResponse;
import net.valmeria.mterm.view.CreateDealInputField;
import net.valmeria.mterm.view.CreateDealInputType;

/**
 * Fragment for the first deal-creation page. It is its own click listener (the Next button), focus
 * listener (the price inputs) and item listener (the deal-type spinner).
 */
public class CreateDealsPageOneFragment extends BaseFragment
        implements View.OnClickListener,
        View.OnFocusChangeListener,
        AdapterView.OnItemSelectedListener {


    /**
     * Deal layouts offered by the spinner. The order of the first three constants matches the
     * spinner positions 0 to 2, and the summary stores the ordinal.
     */
    public enum DealType {
        DISCOUNT_PRICE,
        DISCOUNT_PERCENTAGE,
        FIXED_PRICE,
        NONE;

        /**
         * Maps both the small codes 0 to 2 and the codes 163001 to 163003 onto the same three
         * types. For example, 1 and 163002 both give DISCOUNT_PERCENTAGE. Any other value,
         * including 3 or a negative number, returns null, and NONE is never returned.
         */
        public static DealType getTypeForIntegerValue(int value) {
            DealType type = null;

            switch (value) {
                case 0:
                    type = DISCOUNT_PRICE;
                    break;

                case 1:
                    type = DISCOUNT_PERCENTAGE;
                    break;

                case 2:
                    type = FIXED_PRICE;
                    break;

                case 163001:
                    type = DISCOUNT_PRICE;
                    break;

                case 163002:
                    type = DISCOUNT_PERCENTAGE;
                    break;

                case 163003:
                    type = FIXED_PRICE;
                    break;
            }

            return type;
        }

        /**
         * Folds a type code into a client code of 0, 1 or 2. For example, 163003 gives 2. Every
         * value not listed, such as 163001 or 7, falls through and gives 0.
         */
        public static int getClientDealType(int type) {
            int clientType = 0;

            switch (type) {
                case 0:
                    break;

                case 1:
                    clientType = 1;
                    break;

                case 163002:
                    clientType = 1;
                    break;

                case 2:
                    clientType = 2;
                    break;

                case 163003:
                    clientType = 2;
                    break;

                default:
                    break;
            }

            return clientType;
        }
    }

    /**
     * Host callback set in onAttach only when the context implements ICreateDealsStep1, and
     * cleared in onDetach; onClick does nothing while it is null.
     */
    private ICreateDealsStep1 listener;
    /**
     * Currently shown deal type. onItemSelected compares it with the new selection to decide
     * whether the price inputs must be cleared.
     */
    private DealType dealType = DealType.DISCOUNT_PRICE;
    /**
     * Each of these three layouts holds one deal type's price inputs; showLayoutForDealType makes
     * exactly one of them visible.
     */
    private LinearLayout discountPriceLayout;
    private LinearLayout discountPercentageLayout;
    private LinearLayout fixPriceLayout;
    private LinearLayout seekbarLayout;

    private CreateDealInputField startDateField;
    private CreateDealInputField endDateField;
    private CreateDealInputField descriptionField;
    private CreateDealInputField shoppingPointsField;
    private CreateDealInputField titleField;
    private CreateDealInputField originalPriceField;
    private CreateDealInputField offerPriceField;
    private CreateDealInputField minAmountPercentageField;
    private CreateDealInputField savingsInPercentageField;
    private CreateDealInputField minAmountFixedField;
    private CreateDealInputField savingsInCurrencyField;
    /**
     * Progress counts 0.05 steps from spRangeStart, so progress p stands for (p + spRangeStart) *
     * 0.05 shopping points.
     */
    private SeekBar shoppingPointSlider;

    private Button nextButton;
    private Spinner dealTypeSpinner;
    private ProgressBar shoppingPointRangeProgress;
    private TextView positiveText;
    private TextView negativeText;
    private TextView discountTypeText;


    /**
     * Allowed shopping-point range after snapping to 0.05 steps by computeShoppingPointRange. Both
     * being 0.0 means no range is known, and validateForm rejects that state.
     */
    private double currentSPmin = 0.0;
    private double currentSPmax = 0.0;

    /**
     * Integer step indices of the snapped range. The minimum is rounded up and the maximum rounded
     * down, and the slider maximum is their difference.
     */
    private int spRangeStart = 0;
    private int spRangeEnd = 0;
    /**
     * Messages gathered by validateForm and validatePrices. The list is cleared only after
     * submitForm has shown them in a dialog, so messages from earlier validations stay until then.
     */
    private ArrayList<String> errorMessages = new ArrayList<>();

    public static CreateDealsPageOneFragment newInstance() {
        return new CreateDealsPageOneFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Builds the page. The order of the setup calls matters, and each step is explained where it
     * is called.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_create_deals_page_one, container, false);

        // Must run first because every later step uses the view fields it assigns.
        findViews(rootView);
        setupDealTypeSpinner(rootView);
        // At this point both step indices are still 0, so the slider maximum is 0. It is set up
        // again once a range arrives from the server.
        setupShoppingPointSlider();
        setupInputFields();
        // Runs after the input setup so restored values are not overwritten by labels or types. It
        // also replaces the 0/0 min-max hint written by setupInputFields with the stored range.
        loadFromSummary();
        // Focus listeners are attached only after loading, so that filling in the fields does not
        // trigger a range request through onFocusChange.
        setupEditorActions();
        addFocusListeners();
        onViewsReady();

        return rootView;
    }

    /**
     * Configures the slider for the current spRangeStart and spRangeEnd. It is called again after
     * every successful range fetch, because the step count changes with the range.
     */
    private void setupShoppingPointSlider() {

        if (getActivity() instanceof CreateShoppingPointDealsActivity) {

            final CreateDealSummary summary = ((CreateShoppingPointDealsActivity)getActivity()).getCreateDealSummary();

            // Detaches the old listener first, so it cannot write to the field if setMax clamps
            // the current progress.
            shoppingPointSlider.setOnSeekBarChangeListener(null);

            // Example: a range of 3.00 to 13.35 gives steps 60 to 267, so the maximum is 207 and
            // the slider's left end stands for 3.00.
            double dif = spRangeEnd - spRangeStart;
            shoppingPointSlider.setMax((int) Math.floor(dif));

            shoppingPointSlider.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                    // Converts progress back to money by adding the start index and multiplying by
                    // 0.05. Progress 0 with start 60 gives 3.00, and BigDecimal keeps the two
                    // decimal places in the text.
                    BigDecimal progressMoneyValue = new BigDecimal("" + (progress + spRangeStart))
                            .multiply(new BigDecimal("" + 0.05));

                    // Clamps to the summary's min or max when the computed value falls outside the
                    // fragment's range. computeShoppingPointRange stores the same snapped values
                    // in both places.
                    if (progressMoneyValue.doubleValue() < currentSPmin) {
                        shoppingPointsField.setInput(String.valueOf(summary.getCurrentSPmin()));
                        Log.d("PageOneFragment", "Setting sp value progress is lower than current min: " + summary.getCurrentSPmin());
                    } else if (progressMoneyValue.doubleValue() > currentSPmax) {
                        shoppingPointsField.setInput(String.valueOf(summary.getCurrentSPmax()));
                    } else {
                        shoppingPointsField.setInput(progressMoneyValue.toString());
                    }
                    Log.d("PageOneFragment", "progress: " + progress + "  progressInterVall:  " + progressMoneyValue.doubleValue());
                    Log.d("PageOneFragment", "currentMinSP: " + currentSPmin + "  summary.getCurrentSPmin():  " + summary.getCurrentSPmin());

                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {

                }
            });

            // Each press moves the slider by one 0.05 step. setProgress clamps to 0 and the
            // maximum, so presses at either end change nothing.
            negativeText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    shoppingPointSlider.setProgress(shoppingPointSlider.getProgress() - 1);
                }
            });

            positiveText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    shoppingPointSlider.setProgress(shoppingPointSlider.getProgress() + 1);
                }
            });
        }

    }

    /**
     * Applies labels, hints, input types and fonts. Prices use the dealer's currency ID as both
     * hint and currency marker.
     */
    private void setupInputFields() {

        ResourceManager rm = ResourceManager.getInstance(getContext());

        nextButton.setOnClickListener(this);
        nextButton.setText(rm.getString(R.string.BUTTON_NEXT));
        nextButton.setTypeface(rm.getOpenSansRegular());

        startDateField.setLabel(rm.getString(R.string.LABEL_START_DATE));
        startDateField.setType(CreateDealInputType.DATE);

        endDateField.setLabel(rm.getString(R.string.LABEL_END_DATE));
        endDateField.setType(CreateDealInputType.DATE);

        titleField.showLabel(false);
        titleField.setHint(rm.getString(R.string.LABEL_SP_TITLE));
        titleField.setLabel(rm.getString(R.string.LABEL_SP_TITLE));
        titleField.setType(CreateDealInputType.TEXT);

        descriptionField.showLabel(false);
        descriptionField.setHint(rm.getString(R.string.LABEL_DESCRIPTION));
        descriptionField.setLabel(rm.getString(R.string.LABEL_DESCRIPTION));
        descriptionField.setType(CreateDealInputType.TEXT_MULTILINE);

        String currentCurrency = UserManager.getInstance(getContext()).getDealer().getCurrencyID();

        originalPriceField.setLabel(rm.getString(R.string.LABEL_ORIGINAL_PRICE));
        originalPriceField.setHint(currentCurrency);
        originalPriceField.setCurrency(currentCurrency);
        originalPriceField.setType(CreateDealInputType.NUMERIC);

        offerPriceField.setLabel(rm.getString(R.string.LABEL_OFFER_PRICE));
        offerPriceField.setCurrency(currentCurrency);
        offerPriceField.setHint(currentCurrency);
        offerPriceField.setType(CreateDealInputType.NUMERIC);

        shoppingPointsField.setLabel(rm.getString(R.string.LABEL_SHOPPING_POINTS));
        shoppingPointsField.setCurrency(rm.getString(R.string.LABEL_SHOPPING_POINTS));

        // Written before loadFromSummary computes a range, so it shows the initial 0.0 values
        // until updateShoppingPointHint replaces them.
        String minMaxText = rm.getFormattedString(R.string.LABEL_MIN_SP, String.valueOf(currentSPmin))
                + "    "
                + rm.getFormattedString(R.string.LABEL_MAX_SP, String.valueOf(currentSPmax));

        shoppingPointsField.setHint(minMaxText);
        shoppingPointsField.setType(CreateDealInputType.NUMERIC);
        shoppingPointRangeProgress.setVisibility(View.GONE);
        // The shopping-point input cannot be typed into; its value comes only from the slider and
        // the two step buttons.
        shoppingPointsField.getEditText().setClickable(false);
        shoppingPointsField.getEditText().setFocusable(false);
        shoppingPointsField.setFocusableInTouchMode(false);

        // The two step buttons show glyphs from the icon font set on them.
        negativeText.setTypeface(rm.getIconFontValmeria());
        negativeText.setText("\u00A2");
        positiveText.setTypeface(rm.getIconFontValmeria());
        positiveText.setText("\u00A1");

        minAmountPercentageField.setLabel(rm.getString(R.string.LABEL_MIN_AMOUNT));
        minAmountPercentageField.setCurrency(currentCurrency);
        minAmountPercentageField.setHint(currentCurrency);
        minAmountPercentageField.setType(CreateDealInputType.NUMERIC);

        savingsInPercentageField.setLabel(rm.getString(R.string.LABEL_SAVING_IN_PERCENTAGE));
        savingsInPercentageField.setCurrency("%");
        savingsInPercentageField.setHint("%");
        savingsInPercentageField.setType(CreateDealInputType.NUMERIC);

        minAmountFixedField.setLabel(rm.getString(R.string.LABEL_MIN_AMOUNT));
        minAmountFixedField.setCurrency(currentCurrency);
        minAmountFixedField.setHint(currentCurrency);
        minAmountFixedField.setType(CreateDealInputType.NUMERIC);

        // The fixed-savings label embeds the currency, unlike the other labels.
        savingsInCurrencyField.setLabel(rm.getFormattedString(R.string.LABEL_SAVING_IN_CURRENCY, currentCurrency));
        savingsInCurrencyField.setCurrency(currentCurrency);
        savingsInCurrencyField.setHint(currentCurrency);
        savingsInCurrencyField.setType(CreateDealInputType.NUMERIC);

        discountTypeText.setText(rm.getString(R.string.LABEL_DISCOUNT_TYPE));
        discountTypeText.setTypeface(rm.getOpenSansRegular());
        discountTypeText.setTextColor(ContextCompat.getColor(getContext(), R.color.crm_grey));

    }


    /**
     * Looks up every view the fragment uses. The casts fail with ClassCastException if the
     * layout's view types differ.
     */
    private void findViews(View rootView) {
        startDateField = (CreateDealInputField)rootView.findViewById(R.id.cdStartDate);
        endDateField = (CreateDealInputField)rootView.findViewById(R.id.cdEndDate);
        titleField = (CreateDealInputField)rootView.findViewById(R.id.cdTitle);
        descriptionField = (CreateDealInputField)rootView.findViewById(R.id.cdDescription);
        originalPriceField = (CreateDealInputField)rootView.findViewById(R.id.cdOriginalPrice);
        offerPriceField = (CreateDealInputField)rootView.findViewById(R.id.cdOfferPrice);
        shoppingPointsField = (CreateDealInputField)rootView.findViewById(R.id.cdShoppingPoints);
        nextButton = (Button)rootView.findViewById(R.id.btncdNext);
        shoppingPointRangeProgress = (ProgressBar)rootView.findViewById(R.id.pbShoppingPointRange);
        discountTypeText = (TextView)rootView.findViewById(R.id.tvDiscountType);

        //DiscountPerentage Layout
        minAmountPercentageField = (CreateDealInputField)rootView.findViewById(R.id.cdMinAmountPercentage);
        savingsInPercentageField = (CreateDealInputField)rootView.findViewById(R.id.cdSavingsInPercantage);

        //DiscountCurrency Layout
        minAmountFixedField = (CreateDealInputField)rootView.findViewById(R.id.cdMinAmountFixed);
        savingsInCurrencyField = (CreateDealInputField)rootView.findViewById(R.id.cdSavingsInCurrency);

        // Layouts
        discountPriceLayout = (LinearLayout) rootView.findViewById(R.id.llDiscountPrice);
        discountPercentageLayout = (LinearLayout) rootView.findViewById(R.id.llDiscountPercentage);
        fixPriceLayout = (LinearLayout) rootView.findViewById(R.id.llFixPrice);

        // Slider
        shoppingPointSlider = (SeekBar) rootView.findViewById(R.id.sbShoppingPointSlider);
        negativeText = (TextView) rootView.findViewById(R.id.tvNegative);
        positiveText = (TextView) rootView.findViewById(R.id.tvPositiv);
        seekbarLayout = (LinearLayout) rootView.findViewById(R.id.llSeekbar);

    }

    /**
     * Fills the spinner with three labels in the order of the first three DealType constants, so a
     * position can be passed straight to getTypeForIntegerValue.
     */
    private void setupDealTypeSpinner(View rootView) {

        dealTypeSpinner = (Spinner) rootView.findViewById(R.id.spDealType);

        ResourceManager rm = ResourceManager.getInstance(getActivity());

        final ArrayList<String> typeNames = new ArrayList<>();
        typeNames.add(rm.getString(R.string.LABEL_PRICE_DEAL));
        typeNames.add(rm.getString(R.string.LABEL_PERCENTAGE_DEAL));
        typeNames.add(rm.getString(R.string.LABEL_FIX_DEAL));

        DealTypesAdapter adapter = new DealTypesAdapter(getContext(), typeNames);
        dealTypeSpinner.setGravity(Gravity.CENTER);
        dealTypeSpinner.setAdapter(adapter);
        dealTypeSpinner.setOnItemSelectedListener(this);
    }

    /**
     * Copies the validated inputs into the shared summary. It runs only after validateForm has
     * passed, because the BigDecimal constructors throw on null or non-numeric text.
     */
    private void saveToSummary() {

        CreateDealSummary summary = ((CreateShoppingPointDealsActivity)getActivity()).getCreateDealSummary();

        summary.setTitle(titleField.getInput());
        summary.setDescription(descriptionField.getInput());
        summary.setShoppingPoints(new BigDecimal(shoppingPointsField.getInput()));
        summary.setStartDate(startDateField.getDate());
        summary.setEndDate(endDateField.getDate());
        summary.setCurrentSPmin(currentSPmin);
        summary.setCurrentSPmax(currentSPmax);

        // Only the price pair of the current deal type is written; the other pairs keep their
        // earlier values in the summary.
        saveDealPrices();

    }

    /**
     * Writes the current type's price pair. fetchShoppingPointRange also uses it before a request
     * so that the request sees the new prices. NONE writes nothing.
     */
    private void saveDealPrices() {
        CreateDealSummary summary = ((CreateShoppingPointDealsActivity)getActivity()).getCreateDealSummary();

        switch(dealType) {
            case DISCOUNT_PRICE:
                summary.setOfferPrice(new BigDecimal(offerPriceField.getInput()));
                summary.setOriginalPrice(new BigDecimal(originalPriceField.getInput()));
                break;

            case DISCOUNT_PERCENTAGE:
                summary.setMinAmountPercentage(new BigDecimal(minAmountPercentageField.getInput()));
                summary.setSavingsInPercentage(new BigDecimal(savingsInPercentageField.getInput()));
                break;

            case FIXED_PRICE:
                summary.setMinAmountCurrency(new BigDecimal(minAmountFixedField.getInput()));
                summary.setSavingsInCurrency(new BigDecimal(savingsInCurrencyField.getInput()));
                break;

            default:
                break;
        }

    }

    /**
     * Restores the page from the summary, for example when returning from a later page.
     * loadDealType must run before loadPrices, because loadPrices branches on the dealType it
     * sets.
     */
    private void loadFromSummary() {

        CreateDealSummary summary = ((CreateShoppingPointDealsActivity)getActivity()).getCreateDealSummary();

        // Text Input
        titleField.setInput(summary.getTitle());
        descriptionField.setInput(summary.getDescription());
        // A negative shopping-point value is treated as not set and leaves the field empty.
        if(summary.getShoppingPoints().doubleValue() >= 0) {
            shoppingPointsField.setInput(String.valueOf(summary.getShoppingPoints()));
        }

        // Load Deal Type into Spinner
        loadDealType();

        // Load Prices
        loadPrices();

        // Load Dates
        loadDates();

        //Load ShoppingPoint Range
        computeShoppingPointRange(summary.getCurrentSPmin(), summary.getCurrentSPmax());
    }

    /**
     * Selects the stored type in the spinner and mirrors it in dealType. Negative stored values
     * leave both the spinner and the default DISCOUNT_PRICE unchanged.
     */
    private void loadDealType() {

        CreateDealSummary summary = ((CreateShoppingPointDealsActivity)getActivity()).getCreateDealSummary();

        int type = summary.getDealType();

        if(type >= 0) {
            dealTypeSpinner.setSelection(type);
            // Setting dealType here means the spinner's own selection callback later finds no
            // change, so resetPriceInputs keeps the restored prices.
            dealType = DealType.getTypeForIntegerValue(type);
        }
    }

    /**
     * Shows stored dates as dd/MM/yyyy by formatting with dots in UTC and swapping the dots for
     * slashes. It also sets the field's date object, which validation reads.
     */
    private void loadDates() {

        CreateDealSummary summary = ((CreateShoppingPointDealsActivity)getActivity()).getCreateDealSummary();
        SimpleDateFormat formatter = new SimpleDateFormat("dd.MM.yyyy");
        formatter.setTimeZone(ValmeriaHelper.getUTCTimeZone());
        if(summary.getStartDate() != null) {
            Date startDate = summary.getStartDate().getTime();
            startDateField.setInput(formatter.format(startDate).replace(".","/"));
            startDateField.setDate(startDate);
        }

        if(summary.getEndDate() != null) {
            Date endDate = summary.getEndDate().getTime();
            endDateField.setInput(formatter.format(endDate).replace(".","/"));
            endDateField.setDate(endDate);
        }

    }

    /**
     * Restores the price pair for the current type when both values are zero or more. Each
     * restored pair also triggers a range fetch, so the slider is rebuilt with a fresh range.
     */
    private void loadPrices() {

        CreateDealSummary summary = ((CreateShoppingPointDealsActivity)getActivity()).getCreateDealSummary();
        switch(dealType) {

            case DISCOUNT_PRICE:

                if((summary.getOfferPrice().doubleValue() >= 0.0)
                        && (summary.getOriginalPrice().doubleValue() >= 0.0)) {

                    offerPriceField.setInput(String.valueOf(summary.getOfferPrice()));
                    originalPriceField.setInput(String.valueOf(summary.getOriginalPrice()));

                    fetchShoppingPointRange();
                }
                break;

            case DISCOUNT_PERCENTAGE:

                if((summary.getMinAmountPercentage().doubleValue() >= 0)
                        && (summary.getSavingsInPercentage().doubleValue() >= 0.0)) {

                    minAmountPercentageField.setInput(String.valueOf(summary.getMinAmountPercentage()));
                    savingsInPercentageField.setInput(String.valueOf(summary.getSavingsInPercentage()));

                    fetchShoppingPointRange();
                }

                break;

            case FIXED_PRICE:

                if((summary.getMinAmountCurrency().doubleValue() >= 0)
                        && (summary.getSavingsInCurrency().doubleValue() >= 0.0)) {

                    minAmountFixedField.setInput(String.valueOf(summary.getMinAmountCurrency()));
                    savingsInCurrencyField.setInput(String.valueOf(summary.getSavingsInCurrency()));

                    fetchShoppingPointRange();
                }

                break;

            default:
                break;

        }
    }

    /**
     * Attaches the fragment to the six price inputs so that leaving one of them can start a range
     * fetch. Setting a listener replaces the previous one, so calling this from both onCreateView
     * and onResume does not stack listeners.
     */
    private void addFocusListeners() {
        offerPriceField.getEditText().setOnFocusChangeListener(this);
        originalPriceField.getEditText().setOnFocusChangeListener(this);
        minAmountPercentageField.getEditText().setOnFocusChangeListener(this);
        savingsInPercentageField.getEditText().setOnFocusChangeListener(this);
        minAmountFixedField.getEditText().setOnFocusChangeListener(this);
        savingsInCurrencyField.getEditText().setOnFocusChangeListener(this);
    }

    /**
     * Detaches the price focus listeners while paused, so focus changes cannot start range
     * requests in the background.
     */
    private void removeFocusListeners() {
        offerPriceField.getEditText().setOnFocusChangeListener(null);
        originalPriceField.getEditText().setOnFocusChangeListener(null);
        minAmountPercentageField.getEditText().setOnFocusChangeListener(null);
        savingsInPercentageField.getEditText().setOnFocusChangeListener(null);
        minAmountFixedField.getEditText().setOnFocusChangeListener(null);
        savingsInCurrencyField.getEditText().setOnFocusChangeListener(null);
    }

    /**
     * Checks every field, marks each bad field with status -1 and collects messages, without
     * stopping at the first failure. It returns false if any check failed.
     */
    private boolean validateForm() {

        ResourceManager rm = ResourceManager.getInstance(getContext());
        boolean isValid = true;

        //Validate Dates
        if(startDateField.getDate() == null) {
            startDateField.setStatus(-1);
            isValid = false;
            errorMessages.add(rm.getFormattedString(R.string.ERROR_CANNOT_BE_EMPTY, startDateField.getLabelText()));
        }

        if(endDateField.getDate() == null) {
            endDateField.setStatus(-1);
            isValid = false;
            errorMessages.add(rm.getFormattedString(R.string.ERROR_CANNOT_BE_EMPTY, endDateField.getLabelText()));
        }

        // Start must not be after end, and the span must not exceed one year. The else-if means
        // the one-year check runs only when the order check passes.
        try {
            if (!ValmeriaHelper.isFirstSmallerOrEqualDate(startDateField.getDate(), endDateField.getDate())) {
                startDateField.setStatus(-1);
                endDateField.setStatus(-1);
                isValid = false;
                errorMessages.add(rm.getFormattedString(R.string.ERROR_CANNOT_BE_SMALLER, endDateField.getLabelText(), startDateField.getLabelText()));
            } else if (ValmeriaHelper.moreThanOneYear(startDateField.getDate(), endDateField.getDate())) {
                endDateField.setStatus(-1);
                isValid = false;
                errorMessages.add(rm.getString(R.string.ERROR_EXCEEDS_ONE_YEAR));
            }
        } catch (NullPointerException e) {
            // A NullPointerException from the date comparison, for example with a missing date,
            // marks both date fields without adding another message. The empty-date messages above
            // already cover that case.
            startDateField.setStatus(-1);
            endDateField.setStatus(-1);
            isValid = false;
        }

        //Validate TitleField
        if(titleField.getInput() == null) {
            titleField.setStatus(-1);
            isValid = false;
            errorMessages.add(rm.getFormattedString(R.string.ERROR_CANNOT_BE_EMPTY, titleField.getLabelText()));
        } else if (titleField.getInput().length() > 50) {
            // Titles of up to 50 characters pass; 51 characters fail with the too-long message.
            Log.d("CreateShoppingPointDealsActivity", "Length of title is: " + titleField.getInput().length());
            titleField.setStatus(-1);
            isValid = false;
            errorMessages.add(rm.getFormattedString(R.string.ERROR_TOO_LONG_INPUT, titleField.getLabelText()));
        }

        //Validate DescriptionField
        if(descriptionField.getInput() == null) {
            descriptionField.setStatus(-1);
            isValid = false;
            errorMessages.add(rm.getFormattedString(R.string.ERROR_CANNOT_BE_EMPTY, descriptionField.getLabelText()));
        }

        //Validate ShoppingPointsField
        if(shoppingPointsField.getInput() == null) {
            shoppingPointsField.setStatus(-1);
            isValid = false;
            errorMessages.add(rm.getFormattedString(R.string.ERROR_CANNOT_BE_EMPTY, shoppingPointsField.getLabelText()));
        }

        //Validate Prices
        if(!validatePrices()){
            // validatePrices adds its own messages and marks its own fields.
            isValid = false;
        }

        //Validate Range
        if(currentSPmin == 0.0 && currentSPmax == 0.0) {
            // A 0/0 range means no range has been fetched or it was reset, and the page cannot
            // continue.
            shoppingPointsField.setStatus(-1);
            isValid = false;
        }

        if(!Helper.isNullOrEmpty(shoppingPointsField.getInput())) {

            // Accepts the value only inside the closed range. With a range of 3.00 to 13.35, both
            // 3.00 and 13.35 pass, while 2.95 fails with the must-be-greater message.
            double currentSpValue = Double.valueOf(shoppingPointsField.getInput());
            if (currentSpValue < currentSPmin || currentSpValue > currentSPmax) {
                shoppingPointsField.setStatus(-1);
                if (currentSpValue < currentSPmin) {
                    errorMessages.add(rm.getFormattedString(R.string.ERROR_MUST_BE_GREATER, shoppingPointsField.getLabelText(), "" + currentSPmin));
                    isValid = false;
                } else if (currentSpValue > currentSPmax) {
                    errorMessages.add(rm.getFormattedString(R.string.ERROR_MUST_BE_SMALLER, shoppingPointsField.getLabelText(), "" + currentSPmax));
                    isValid = false;
                }
            }
        }

        return isValid;
    }

    /**
     * Validates only the current type's price pair. It is shared by validateForm and
     * fetchShoppingPointRange, and in both cases it also adds to errorMessages and sets field
     * status.
     */
    private boolean validatePrices() {

        ResourceManager rm = ResourceManager.getInstance(getContext());
        boolean isValid = true;

        //Validate Deal by Type
        switch (dealType){

            case DISCOUNT_PRICE:

                if(originalPriceField.getInput() == null) {
                    originalPriceField.setStatus(-1);
                    errorMessages.add(rm.getFormattedString(R.string.ERROR_CANNOT_BE_EMPTY, originalPriceField.getLabelText()));
                    isValid = false;
                }

                if(offerPriceField.getInput() == null) {
                    offerPriceField.setStatus(-1);
                    errorMessages.add(rm.getFormattedString(R.string.ERROR_CANNOT_BE_EMPTY, offerPriceField.getLabelText()));
                    isValid = false;
                }

                try {
                    // The original price must be at least the offer price. 13.99 against 9.99
                    // passes, an equal pair passes, and a null or non-numeric input is caught
                    // below.
                    if(Float.valueOf(originalPriceField.getInput()) < Float.valueOf(offerPriceField.getInput())) {
                        originalPriceField.setStatus(-1);
                        offerPriceField.setStatus(-1);
                        errorMessages.add(rm.getFormattedString(R.string.ERROR_MUST_BE_GREATER, originalPriceField.getLabelText(), offerPriceField.getLabelText()));
                        isValid = false;
                    }
                } catch (Exception e) {
                    // Unparsable prices are invalid
                    isValid = false;
                }

                break;

            case DISCOUNT_PERCENTAGE:

                if(minAmountPercentageField.getInput() == null) {
                    minAmountPercentageField.setStatus(-1);
                    errorMessages.add(rm.getFormattedString(R.string.ERROR_CANNOT_BE_EMPTY, minAmountPercentageField.getLabelText()));
                    isValid = false;
                }

                if(savingsInPercentageField.getInput() == null) {
                    savingsInPercentageField.setStatus(-1);
                    errorMessages.add(rm.getFormattedString(R.string.ERROR_CANNOT_BE_EMPTY, savingsInPercentageField.getLabelText()));
                    isValid = false;
                }

                try {
                    // Accepts savings greater than 0 and at most 100. So 100 passes and 100.5
                    // fails, and the limit in the message is given as 101.
                    if (Float.valueOf(savingsInPercentageField.getInput()) <= 0 || Float.valueOf(savingsInPercentageField.getInput()) > 100) {
                        savingsInPercentageField.setStatus(-1);
                        if (Float.valueOf(savingsInPercentageField.getInput()) <= 0) {
                            errorMessages.add(rm.getFormattedString(R.string.ERROR_MUST_BE_GREATER, savingsInPercentageField.getLabelText(), "0"));
                            isValid = false;
                        } else if (Float.valueOf(savingsInPercentageField.getInput()) > 100) {
                            errorMessages.add(rm.getFormattedString(R.string.ERROR_MUST_BE_SMALLER, savingsInPercentageField.getLabelText(), "101"));
                            isValid = false;
                        }
                    }
                } catch (Exception e) {
                    // Unparsable percentage is invalid
                    isValid = false;
                }

                break;

            case FIXED_PRICE:

                if(minAmountFixedField.getInput() == null) {
                    minAmountFixedField.setStatus(-1);
                    errorMessages.add(rm.getFormattedString(R.string.ERROR_CANNOT_BE_EMPTY, minAmountFixedField.getLabelText()));
                    isValid = false;
                }

                if(savingsInCurrencyField.getInput() == null) {
                    savingsInCurrencyField.setStatus(-1);
                    errorMessages.add(rm.getFormattedString(R.string.ERROR_CANNOT_BE_EMPTY, savingsInCurrencyField.getLabelText()));
                    isValid = false;
                }

                // Savings must be positive and at most 1.5 times the minimum amount. For example,
                // a minimum of 10 allows savings up to 15, so 16 is rejected. An unparsable value
                // is caught here and marks the form invalid.
                try {
                    // Parsing the savings first means a non-numeric value jumps straight to the
                    // catch and skips both checks.
                    float savingsInCurrency = Float.valueOf(savingsInCurrencyField.getInput());
                    if(savingsInCurrency <= 0) {
                        savingsInCurrencyField.setStatus(-1);
                        errorMessages.add(rm.getFormattedString(R.string.ERROR_MUST_BE_GREATER, savingsInCurrencyField.getLabelText(), "0"));
                        isValid = false;
                    }
                    float limitCurrency = Float.valueOf(minAmountFixedField.getInput()) * (float) 1.5;
                    if(limitCurrency < savingsInCurrency) {
                        savingsInCurrencyField.setStatus(-1);
                        errorMessages.add(rm.getFormattedString(R.string.ERROR_MUST_BE_SMALLER, savingsInCurrencyField.getLabelText(), "" + limitCurrency));
                        isValid = false;
                    }
                } catch (Exception e) {
                    isValid = false;
                }

                break;

            default:
                break;
        }

        return isValid;
    }

    /**
     * Reads the type back from the summary, which onItemSelected has just updated, and shows the
     * matching price layout.
     */
    private void refreshDealTypeLayouts() {
        CreateDealSummary summary = ((CreateShoppingPointDealsActivity)getActivity()).getCreateDealSummary();
        showLayoutForDealType(DealType.getTypeForIntegerValue(summary.getDealType()));
    }

    /**
     * When the deal type changes, it drops the range to 0/0 (which validateForm rejects) and
     * empties all six price inputs. Passing false does nothing.
     */
    private void resetPriceInputs(boolean empty) {

        if (empty) {

            // Reset Shopping Points
            computeShoppingPointRange(0, 0);

            // Clear price inputs
            offerPriceField.setInput("");
            originalPriceField.setInput("");

            minAmountPercentageField.setInput("");
            savingsInPercentageField.setInput("");
            minAmountFixedField.setInput("");
            savingsInCurrencyField.setInput("");

        }

    }

    /**
     * Uses INVISIBLE rather than GONE, so hidden layouts still take up their space. NONE leaves
     * the visibilities unchanged.
     */
    private void showLayoutForDealType(DealType type) {
        switch(type){
            case DISCOUNT_PRICE:
                discountPriceLayout.setVisibility(View.VISIBLE);
                discountPercentageLayout.setVisibility(View.INVISIBLE);
                fixPriceLayout.setVisibility(View.INVISIBLE);
                break;

            case DISCOUNT_PERCENTAGE:
                discountPriceLayout.setVisibility(View.INVISIBLE);
                discountPercentageLayout.setVisibility(View.VISIBLE);
                fixPriceLayout.setVisibility(View.INVISIBLE);
                break;

            case FIXED_PRICE:
                discountPriceLayout.setVisibility(View.INVISIBLE);
                discountPercentageLayout.setVisibility(View.INVISIBLE);
                fixPriceLayout.setVisibility(View.VISIBLE);
                break;

            default:
                break;
        }
    }

    /**
     * Screen name reported by the base fragment's analytics hook.
     */
    @Override
    protected String getGoogleAnalyticsScreenName() {
        return "CreateDealPageOne";
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Hosts that do not implement ICreateDealsStep1 leave listener null, and the Next button
        // then has no effect.
        if (context instanceof ICreateDealsStep1) {
            listener = (ICreateDealsStep1) context;
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Pairs with onPause, so the price focus listeners are active only while the fragment is
        // resumed.
        addFocusListeners();

    }

    @Override
    public void onPause() {

        removeFocusListeners();

        super.onPause();
    }

    @Override
    public void onDetach() {
        listener = null;
        super.onDetach();
    }

    @Override
    public void onDestroy() {
        // Drops the anonymous dialog listener, which keeps a reference to this fragment.
        cancelDialogListener = null;
        super.onDestroy();
    }

    /**
     * Handles only the Next button, the one view given this listener in setupInputFields.
     */
    @Override
    public void onClick(View v) {

        if(listener != null) {

            submitForm();
        }
    }

    /**
     * On success, it hides the keyboard, saves to the summary and moves the host on. On failure,
     * it joins the non-empty messages into one dialog text and then clears the list.
     */
    private void submitForm() {
        if(validateForm()) {

            // Hide Keyboard
            Helper.hideKeyboard(getActivity());

            // Save Fields to CreateDealSummary
            saveToSummary();

            // Notify listener
            listener.onBtnNextCdStep1();
        } else {
            // Show Error
            if(getActivity() instanceof BaseActivity) {

                ResourceManager rm = ResourceManager.getInstance(getContext());

                BaseActivity baseActivity = (BaseActivity)getActivity();

                String errorList = "";

                // Empty entries are skipped, so they add no blank lines. Each kept message ends
                // with a newline.
                for (String entry : errorMessages) {
                    if (entry.length() > 0) {
                        errorList += entry + "\n";
                    }
                }

                baseActivity.showDialog(rm.getString(R.string.ERROR_VALIDATION_FAILED),
                        errorList,
                        rm.getString(R.string.BUTTON_OK),
                        null);
                // Clearing happens only in this branch; if the activity is not a BaseActivity, the
                // messages stay for the next attempt.
                errorMessages.clear();
            }
        }
    }

    /**
     * Spinner callback. It stores the chosen ordinal in the summary, resets prices and range if
     * the type changed, and then updates the visible layout.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

            // The position is between 0 and 2, which getTypeForIntegerValue maps to a non-null
            // type. Its ordinal equals the position.
            DealType dType = DealType.getTypeForIntegerValue(position);
            ((CreateShoppingPointDealsActivity)getActivity()).getCreateDealSummary().setDealType(dType.ordinal());

            // Update field visibilities to correspond with deal type
            resetPriceInputs(dealType != dType);
            // Must be assigned after the reset comparison above and before refreshDealTypeLayouts.
            dealType = dType;
            refreshDealTypeLayouts();

    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * When a price input loses focus and both inputs of the current type are non-empty, it
     * requests a new range. Gaining focus does nothing.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {

        if(!hasFocus) {
            switch(dealType)  {
                case DISCOUNT_PRICE:
                    if(!(Helper.isNullOrEmpty(originalPriceField.getInput()))
                            && !(Helper.isNullOrEmpty((offerPriceField.getInput())))) {
                        fetchShoppingPointRange();
                    }
                    break;

                case DISCOUNT_PERCENTAGE:
                    if(!(Helper.isNullOrEmpty(minAmountPercentageField.getInput()))
                            && !(Helper.isNullOrEmpty((savingsInPercentageField.getInput())))) {
                        fetchShoppingPointRange();
                    }
                    break;

                case FIXED_PRICE:
                    if(!(Helper.isNullOrEmpty(minAmountFixedField.getInput()))
                            && !(Helper.isNullOrEmpty((savingsInCurrencyField.getInput())))) {
                        fetchShoppingPointRange();
                    }
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * Rewrites the shopping-point hint with the snapped minimum and maximum.
     */
    private void updateShoppingPointHint() {
        ResourceManager rm = ResourceManager.getInstance(getContext());

        String minMaxText = rm.getFormattedString(R.string.LABEL_MIN_SP, String.valueOf(currentSPmin))
                + "    "
                + rm.getFormattedString(R.string.LABEL_MAX_SP, String.valueOf(currentSPmax));

        shoppingPointsField.setHint(minMaxText);
    }

    /**
     * Snaps a raw range onto 0.05 steps, stores the step indices and money values in the fields
     * and the summary, and refreshes the hint. Dividing by 0.05 is the same as multiplying by 20,
     * so the BigDecimal quotient is always exact.
     */
    private void computeShoppingPointRange(double min, double max) {

        // The minimum is rounded up to a whole step. For example, 3.00 gives 60 steps, and 3.01
        // gives 60.2, which rounds up to 61, or 3.05.
        BigDecimal minCalculationValue = new BigDecimal("" + min)
                .divide(new BigDecimal("" + 0.05));
        spRangeStart = minCalculationValue.setScale(0, RoundingMode.CEILING).intValue();

        BigDecimal minSPValue = minCalculationValue.setScale(0, RoundingMode.CEILING)
                .multiply(new BigDecimal("" + 0.05));
        currentSPmin = minSPValue.doubleValue();

        // The maximum is rounded down to a whole step. For example, 13.37 gives 267.4, which
        // becomes 267, or 13.35, so the snapped range never goes beyond the raw one.
        BigDecimal maxCalculationValue = new BigDecimal("" + max)
                .divide(new BigDecimal("" + 0.05));
        spRangeEnd = maxCalculationValue.setScale(0, RoundingMode.FLOOR).intValue();

        BigDecimal maxSPValue = maxCalculationValue.setScale(0, RoundingMode.FLOOR)
                .multiply(new BigDecimal("" + 0.05));
        currentSPmax = maxSPValue.doubleValue();

        // The summary keeps the snapped values so that loadFromSummary and the slider's clamping
        // see the same range as this fragment.
        if (getActivity() instanceof CreateShoppingPointDealsActivity) {
            ((CreateShoppingPointDealsActivity)getActivity()).getCreateDealSummary().setCurrentSPmax(maxSPValue.doubleValue());
            ((CreateShoppingPointDealsActivity)getActivity()).getCreateDealSummary().setCurrentSPmin(minSPValue.doubleValue());
        }

        updateShoppingPointHint();
    }

    /**
     * Dims the shopping-point field and shows the spinner while a range request is running.
     */
    private void showShoppingPointLoading() {
        shoppingPointsField.setAlpha(0.5f);
        shoppingPointRangeProgress.setVisibility(View.VISIBLE);
    }

    private void hideShoppingPointLoading() {
        shoppingPointsField.setAlpha(1f);
        shoppingPointRangeProgress.setVisibility(View.GONE);
    }

    /**
     * Requests the allowed shopping-point range for the current prices. It does nothing unless the
     * prices pass validatePrices and the host is CreateShoppingPointDealsActivity.
     */
    private void fetchShoppingPointRange() {

        if(validatePrices() && getActivity() instanceof CreateShoppingPointDealsActivity) {

            // Save Prices to Summary
            saveDealPrices();

            // The prices were saved just above, so the summary passed to the request carries the
            // current inputs.
            CreateDealSummary dealSummary = ((CreateShoppingPointDealsActivity)getActivity()).getCreateDealSummary();
            String dealCurrency = UserManager.getInstance(getContext()).getDealer().getCurrencyID();

            showShoppingPointLoading();

            MTermManager.getInstance(getContext()).getShoppingPointRage(
                    new DataManager.IDataManagerListener() {

                        // Only a GetShoppingPointRangeResponse updates the range. The slider is
                        // rebuilt afterwards because its maximum depends on the new step indices.
                        @Override
                        public void onRequestSucceeded(BaseResponse response) {
                            hideShoppingPointLoading();
                            if(response instanceof GetShoppingPointRangeResponse) {

                                GetShoppingPointRangeResponse sPresponse = (GetShoppingPointRangeResponse)response;

                                // Update min max
                                computeShoppingPointRange(sPresponse.getMin(), sPresponse.getMax());
                                setupShoppingPointSlider();
                            }
                        }

                        @Override
                        public void onRequestFailed(BaseResponse response) {
                            hideShoppingPointLoading();

                            ResourceManager rm = ResourceManager.getInstance(getContext());

                            // A range-specific result code shows the response's own error list.
                            // Any other failure shows a connectivity dialog whose button repeats
                            // this fetch.
                            if (response.getResultCode() == BaseResponse.ResultCode.RESULT_CODE_SHOPPING_POINT_RANGE) {
                                String dialogMessage = Helper.getFullErrorStringFromIResultList(response);
                                String dialogTitle = ResourceManager.getInstance(getContext()).getString(R.string.TITLE_VERIFY_DATA);


                                showDialog(
                                        dialogTitle,
                                        dialogMessage,
                                        ResourceManager.getInstance(getContext()).getString(R.string.BUTTON_OK),
                                        null);

                            }
                            //Show generic error
                            else {
                                showDialog(rm.getString(R.string.ERROR_TITLE),
                                        rm.getString(R.string.ERROR_CONNECTIVITY),
                                        rm.getString(R.string.BUTTON_RETRY),
                                        new BaseActivity.OnDialogClickListener() {
                                            @Override
                                            public void onOkBtnClick() {
                                                fetchShoppingPointRange();
                                            }
                                        });
                            }

                            // The base fragment's failure handling also runs for every failed
                            // request, after the dialog is shown.
                            CreateDealsPageOneFragment.this.onRequestFailed(response);
                        }

                    }, dealSummary, dealCurrency);
        }
    }

    /**
     * Sets up keyboard actions: from the title, Next moves to the description; on the
     * shopping-point input, it submits; on the second input of each price pair, it hides the
     * keyboard, fetches a range and animates the slider.
     */
    private void setupEditorActions() {
        titleField.getEditText().setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                if(actionId == EditorInfo.IME_ACTION_NEXT) {
                    descriptionField.requestFocus();
                    return true;
                }

                return false;
            }
        });

        shoppingPointsField.getEditText().setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                if(actionId == EditorInfo.IME_ACTION_NEXT) {
                    submitForm();
                    return true;
                }

                return false;
            }
        });

        offerPriceField.getEditText().setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                if(actionId == EditorInfo.IME_ACTION_NEXT) {
                    onEditorDone();
                    return true;
                }

                return false;
            }
        });

        savingsInCurrencyField.getEditText().setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                if(actionId == EditorInfo.IME_ACTION_NEXT) {
                    onEditorDone();
                    return true;
                }

                return false;
            }
        });

        savingsInPercentageField.getEditText().setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                if(actionId == EditorInfo.IME_ACTION_NEXT) {
                    onEditorDone();
                    return true;
                }

                return false;
            }
        });
    }

    /**
     * Bounces the slider row for 2000 ms to draw attention to the range that is being refreshed.
     */
    private void animateSeekbar() {
        YoYo.with(Techniques.Bounce)
                .duration(2000)
                .playOn(seekbarLayout);
    }

    /**
     * Handles Next on the last price input of a pair. The range fetch still checks the prices
     * itself, so the bounce plays even when no request is sent.
     */
    private void onEditorDone() {

        Helper.hideKeyboard(getActivity());

        fetchShoppingPointRange();

        animateSeekbar();
    }

    private void onViewsReady() {
    }

    // Fills the summary with sample deal data
    private void fillSampleDeal() {

        // Writes fixed values into every summary field this page uses, plus some later-page
        // fields, and sets the discount-price type.
        CreateDealSummary summary = ((CreateShoppingPointDealsActivity)getActivity()).getCreateDealSummary();
        summary.setStartDate(Calendar.getInstance());
        summary.setEndDate(Calendar.getInstance());
        summary.setTitle("I am the Title of a Deal");
        summary.setDescription("Here you can enter a description for you new Deal. Remember you can only create a Deal if you have less than 6 currently active Deals");
        summary.setDealType(0);
        summary.setOriginalPrice(new BigDecimal("13.99"));
        summary.setOfferPrice(new BigDecimal("9.99"));
        summary.setMinAmountCurrency(new BigDecimal("13.99"));
        summary.setSavingsInCurrency(new BigDecimal("5.99"));
        summary.setShoppingPoints(new BigDecimal("0.4"));
        summary.setRedeemableUntil(Calendar.getInstance());
        summary.setLimitAmountTo(10);
        summary.setFromDayTime(Calendar.getInstance());
        summary.setUntiDaylTime(Calendar.getInstance());
        summary.setCurrentSPmin(3.0);
        summary.setCurrentSPmax(13.37);
        // Snaps the sample range to 3.00 through 13.35 and overwrites the raw 13.37 maximum just
        // stored in the summary.
        computeShoppingPointRange(3.00, 13.37);
    }

    /**
     * Implemented by the host activity to move on once page one has been validated and saved.
     */
    public interface ICreateDealsStep1 {
        void onBtnNextCdStep1();
    }

    /**
     * Dialog listener whose OK button fills in the sample deal and reloads every view from the
     * summary; cancel does nothing.
     */
    private BaseActivity.OnCancelDialogClickListener cancelDialogListener = new BaseActivity.OnCancelDialogClickListener() {
        @Override
        public void onOkBtnClick() {
            // Must run before loadFromSummary so the reload shows the sample values.
            fillSampleDeal();

            //Update all views with new data
            loadFromSummary();
        }

        @Override
        public void onCancelBtnClick() {

        }
    };

}
