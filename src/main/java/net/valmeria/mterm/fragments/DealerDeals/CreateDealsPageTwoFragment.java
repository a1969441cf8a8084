/*
 * Runs the second page of a deal-creation flow. It holds inputs for a redeem-until date, a
 * quantity limit, a daily from/until time window, weekday checkboxes and customer-target
 * checkboxes, and reads and writes them through the CreateDealSummary held by the hosting
 * CreateShoppingPointDealsActivity. onCreateView binds the views, sets their texts and restores
 * saved values, and only then attaches listeners, so restoring values does not set off the
 * checkbox cascades. Next validates, saves and tells the host, or else shows a dialog of the
 * collected errors. Back saves either the validated input or a tolerant copy of it, then always
 * tells the host.
 */
package net.valmeria.mterm.fragments.DealerDeals;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.github.aakira.expandablelayout.ExpandableRelativeLayout;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import net.valmeria.mterm.R;
import net.valmeria.mterm.activities.BaseActivity;
import net.valmeria.mterm.activities.CreateShoppingPointDealsActivity;
import net.valmeria.mterm.fragments.base.BaseFragment;
import net.valmeria.mterm.helper.Helper;
import net.valmeria.mterm.helper.Log;
import net.valmeria.mterm.helper.ValmeriaHelper;
import net.valmeria.mterm.manager.ResourceManager;
import net.valmeria.mterm.manager.businessobjects.CreateDealSummary;
import net.valmeria.mterm.view.CreateDealInputField;
import net.valmeria.mterm.view.CreateDealInputType;

/**
 * Several methods cast getActivity() to CreateShoppingPointDealsActivity, so the fragment must be
 * hosted by that activity. The host must also implement ICreateDealsStep2, or the Next and Back
 * buttons do nothing.
 */
public class CreateDealsPageTwoFragment extends BaseFragment {

    private LinearLayout weekdaysToggleLayout;

    private TextView selectWeekdaysLabel;

    private CreateDealInputField redeemableUntilInput;

    private CreateDealInputField limitAmountInput;

    private CreateDealInputField untilTimeInput;

    private CreateDealInputField fromTimeInput;

    private CheckBox loyalCustomersCheckBox;

    private CheckBox newCustomersCheckBox;

    private CheckBox mondayCheckBox;

    private CheckBox tuesdayCheckBox;

    private CheckBox wednesdayCheckBox;

    private CheckBox thursdayCheckBox;

    private CheckBox fridayCheckBox;

    private CheckBox saturdayCheckBox;

    private CheckBox sundayCheckBox;

    private CheckBox allDaysCheckBox;

    private CheckBox multipleRedeemableCheckBox;

    /**
     * Collapsible panel holding the weekday checkboxes; weekdaysToggleLayout opens and closes it.
     */
    private ExpandableRelativeLayout daysSelectionLayout;

    /**
     * Error messages collected by validateInput. onButtonPressed joins them into the Next failure
     * dialog and then clears them.
     */
    private ArrayList<String> validationErrors = new ArrayList<>();

    private Button nextButton;

    private Button backButton;

    /**
     * Host callback, set in onAttach only when the context implements ICreateDealsStep2, and set
     * back to null in onDetach.
     */
    private ICreateDealsStep2 step2Listener;

    public static CreateDealsPageTwoFragment newInstance() {
        // Takes no arguments. The page's state comes from the activity's CreateDealSummary, not
        // from a Bundle.
        return new CreateDealsPageTwoFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_create_deals_page_two, container, false);

        bindViews(view);
        populateTexts();
        // loadInput has to run before setupClickListeners. Restoring the checkboxes while their
        // listeners are attached would fire the all-days and weekday cascades, and the
        // loyal-customer handler, against the values being restored.
        loadInput();
        setupClickListeners();
        startBounceAnimation();
        setupEditorActionListener();
        return view;
    }

    private void startBounceAnimation() {
        // Plays a 2000 ms bounce on the weekday label when the page opens.
        YoYo.with(Techniques.Bounce)
                .duration(2000).playOn(selectWeekdaysLabel);
    }

    private void populateTexts() {
        ResourceManager rm = ResourceManager.getInstance(getActivity());

        // Bottom buttons
        nextButton.setText(rm.getString(R.string.BUTTON_NEXT));
        nextButton.setTypeface(rm.getOpenSansRegular());

        backButton.setText(rm.getString(R.string.BUTTON_BACK));
        backButton.setTypeface(rm.getOpenSansRegular());

        redeemableUntilInput.setLabel(rm.getString(R.string.LABEL_REDEEMABLE_UNTIL));
        redeemableUntilInput.setType(CreateDealInputType.DATE);

        limitAmountInput.setLabel(rm.getString(R.string.LABEL_LIMIT_TO));
        limitAmountInput.setHint("#");
        limitAmountInput.setCurrency("#");
        limitAmountInput.setType(CreateDealInputType.NUMERIC);

        selectWeekdaysLabel.setText(rm.getString(R.string.LABEL_SELECT_WEEKDAYS));
        selectWeekdaysLabel.setTypeface(rm.getOpenSansRegular());

        fromTimeInput.setLabel(rm.getString(R.string.LABEL_FROM_TIME));
        fromTimeInput.setType(CreateDealInputType.TIME);

        untilTimeInput.setLabel(rm.getString(R.string.LABEL_UNTIL_TIME));
        untilTimeInput.setType(CreateDealInputType.TIME);

        // Checkboxes
        Typeface daysAndConditionFont = rm.getOpenSansRegular();
        loyalCustomersCheckBox.setTypeface(daysAndConditionFont);
        loyalCustomersCheckBox.setText(rm.getString(R.string.LABEL_LOYAL_CUSTOMERS));

        newCustomersCheckBox.setTypeface(daysAndConditionFont);
        newCustomersCheckBox.setText(rm.getString(R.string.LABEL_NEW_CUSTOMERS));

        multipleRedeemableCheckBox.setTypeface(daysAndConditionFont);
        multipleRedeemableCheckBox.setText(rm.getString(R.string.CONTENT_MULTIPLE_REDEEMABLE));

        mondayCheckBox.setTypeface(daysAndConditionFont);
        mondayCheckBox.setText(rm.getString(R.string.LABEL_MONDAY_ABBR));

        tuesdayCheckBox.setTypeface(daysAndConditionFont);
        tuesdayCheckBox.setText(rm.getString(R.string.LABEL_TUESDAY_ABBR));

        wednesdayCheckBox.setTypeface(daysAndConditionFont);
        wednesdayCheckBox.setText(rm.getString(R.string.LABEL_WEDNESDAY_ABBR));

        thursdayCheckBox.setTypeface(daysAndConditionFont);
        thursdayCheckBox.setText(rm.getString(R.string.LABEL_THURSDAY_ABBR));

        fridayCheckBox.setTypeface(daysAndConditionFont);
        fridayCheckBox.setText(rm.getString(R.string.LABEL_FRIDAY_ABBR));

        saturdayCheckBox.setTypeface(daysAndConditionFont);
        saturdayCheckBox.setText(rm.getString(R.string.LABEL_SATURDAY_ABBR));

        sundayCheckBox.setTypeface(daysAndConditionFont);
        sundayCheckBox.setText(rm.getString(R.string.LABEL_SUNDAY_ABBR));

        allDaysCheckBox.setTypeface(daysAndConditionFont);
        allDaysCheckBox.setText(rm.getString(R.string.LABEL_MONDAY_TO_SUNDAY));


        // Grey is the neutral colour that the customer listeners restore after validateInput has
        // painted these boxes red.
        loyalCustomersCheckBox.setTextColor(ContextCompat.getColor(getContext(), R.color.crm_grey));
        newCustomersCheckBox.setTextColor(ContextCompat.getColor(getContext(), R.color.crm_grey));
        multipleRedeemableCheckBox.setTextColor(ContextCompat.getColor(getContext(), R.color.crm_grey));
    }

    private void setupClickListeners() {
        weekdaysToggleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tap on the header row flips the weekday panel between expanded and
                // collapsed.
                daysSelectionLayout.toggle();
            }
        });

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag passed to onButtonPressed is false for Next and true for Back.
                onButtonPressed(false);
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onButtonPressed(true);
            }
        });

        setupAllDaysListener();
        setupCustomerListeners();
        setupWeekdayListeners();
    }

    private void setupWeekdayListeners() {
        CheckBox[] checkboxes = new CheckBox[]{
                mondayCheckBox,
                tuesdayCheckBox,
                wednesdayCheckBox,
                thursdayCheckBox,
                fridayCheckBox,
                saturdayCheckBox,
                sundayCheckBox
        };

        // Each weekday reacts only to being unchecked. Checking all seven days by hand does not
        // check the all-days box.
        for (CheckBox checkBox : checkboxes) {
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (!isChecked) { // Only uncheck all if unchecked, because just 1 false means not all
                        // The all-days listener is removed first. If it stayed attached,
                        // unchecking the all-days box would call setAllWeekdays(false) and clear
                        // every day. With all eight boxes checked, unchecking Tuesday clears only
                        // the all-days box, and the other six days stay checked.
                        allDaysCheckBox.setOnCheckedChangeListener(null);
                        allDaysCheckBox.setChecked(isChecked);
                        // Reattaches the handler so the all-days box controls the weekdays again.
                        setupAllDaysListener();
                    }
                }
            });
        }
    }

    private void setupCustomerListeners() {
        loyalCustomersCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                // Enable or disable multiple redeemable
                multipleRedeemableCheckBox.setClickable(isChecked);
                // Multiple redemption is only offered with loyal customers. Without them the box
                // is dimmed to 0.3 alpha and stops taking clicks.
                multipleRedeemableCheckBox.setAlpha(isChecked ? 1.0f : 0.3f);

                // Checking either target clears the red error colouring that validateInput applies
                // to all three customer boxes.
                if (isChecked) {
                    // Reset colors
                    loyalCustomersCheckBox.setTextColor(ContextCompat.getColor(getContext(), R.color.crm_grey));
                    newCustomersCheckBox.setTextColor(ContextCompat.getColor(getContext(), R.color.crm_grey));
                    multipleRedeemableCheckBox.setTextColor(ContextCompat.getColor(getContext(), R.color.crm_grey));
                } else {
                    // Unchecking loyal customers also clears multiple-redeemable, so a true value
                    // cannot be saved while the box is disabled.
                    multipleRedeemableCheckBox.setChecked(isChecked);
                }
            }
        });

        newCustomersCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                // The new-customers box does not affect multiple-redeemable; it only resets the
                // error colours.
                if (isChecked) {
                    // Reset colors
                    loyalCustomersCheckBox.setTextColor(ContextCompat.getColor(getContext(), R.color.crm_grey));
                    newCustomersCheckBox.setTextColor(ContextCompat.getColor(getContext(), R.color.crm_grey));
                    multipleRedeemableCheckBox.setTextColor(ContextCompat.getColor(getContext(), R.color.crm_grey));
                }
            }
        });
    }

    private void setupAllDaysListener() {
        allDaysCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checking the all-days box checks every weekday, and unchecking it clears every
                // weekday. Each cleared day fires its own listener, which only sets the all-days
                // box to false, so the calls do not loop.
                setAllWeekdays(isChecked);
            }
        });
    }

    /**
     * Sets the seven weekday boxes one by one, which fires each box's checked-change listener.
     */
    private void setAllWeekdays(boolean checked) {
        mondayCheckBox.setChecked(checked);
        tuesdayCheckBox.setChecked(checked);
        wednesdayCheckBox.setChecked(checked);
        thursdayCheckBox.setChecked(checked);
        fridayCheckBox.setChecked(checked);
        saturdayCheckBox.setChecked(checked);
        sundayCheckBox.setChecked(checked);
    }

    /**
     * Looks up each field's view by id in the inflated layout. Every later method assumes these
     * fields are non-null and of the cast types.
     */
    private void bindViews(View fragmentView) {
        redeemableUntilInput = (CreateDealInputField) fragmentView.findViewById(R.id.cdRedeemableUntil);
        limitAmountInput = (CreateDealInputField) fragmentView.findViewById(R.id.cdLimitAmount);
        fromTimeInput = (CreateDealInputField) fragmentView.findViewById(R.id.cdFromTime);
        untilTimeInput = (CreateDealInputField) fragmentView.findViewById(R.id.cdUntilTime);
        selectWeekdaysLabel = (TextView) fragmentView.findViewById(R.id.tvSelectWeekdays);
        loyalCustomersCheckBox = (CheckBox) fragmentView.findViewById(R.id.cbLoyalCustomer);
        newCustomersCheckBox = (CheckBox) fragmentView.findViewById(R.id.cbNewCustomers);
        multipleRedeemableCheckBox = (CheckBox) fragmentView.findViewById(R.id.cbIsMultipleRedeemable);
        mondayCheckBox = (CheckBox) fragmentView.findViewById(R.id.cbMonday);
        tuesdayCheckBox = (CheckBox) fragmentView.findViewById(R.id.cbTuesday);
        wednesdayCheckBox = (CheckBox) fragmentView.findViewById(R.id.cbWednesDay);
        thursdayCheckBox = (CheckBox) fragmentView.findViewById(R.id.cbThursday);
        fridayCheckBox = (CheckBox) fragmentView.findViewById(R.id.cbFriday);
        saturdayCheckBox = (CheckBox) fragmentView.findViewById(R.id.cbSaturday);
        sundayCheckBox = (CheckBox) fragmentView.findViewById(R.id.cbSunday);
        allDaysCheckBox = (CheckBox) fragmentView.findViewById(R.id.cbAll);
        multipleRedeemableCheckBox = (CheckBox) fragmentView.findViewById(R.id.cbIsMultipleRedeemable);
        weekdaysToggleLayout = (LinearLayout) fragmentView.findViewById(R.id.llselectWeekdays);
        daysSelectionLayout = (ExpandableRelativeLayout) fragmentView.findViewById(R.id.exDaysSelection);
        nextButton = (Button) fragmentView.findViewById(R.id.btncdNext);
        backButton = (Button) fragmentView.findViewById(R.id.btncdBack);

        // Remove the tablet placeholder
        if (!getResources().getBoolean(R.bool.isTablet)) {
            // On non-tablet devices the placeholder view is removed from layout with GONE; on
            // tablets it stays.
            fragmentView.findViewById(R.id.vplaceholder).setVisibility(View.GONE);
        }
    }

    private void saveInput() {
        // Writes into the summary object owned by the activity, so the values outlive this
        // fragment's view.
        CreateShoppingPointDealsActivity activity = (CreateShoppingPointDealsActivity) this.getActivity();
        CreateDealSummary createDealSummary = activity.getCreateDealSummary();
        createDealSummary.setRedeemableUntil(redeemableUntilInput.getDate());
        // Integer.valueOf throws on non-numeric text. saveInput is only called after validateInput
        // has parsed this same text successfully.
        createDealSummary.setLimitAmountTo(Integer.valueOf(limitAmountInput.getInput()));

        createDealSummary.setLoyalCustomers(loyalCustomersCheckBox.isChecked());
        createDealSummary.setNewCustomers(newCustomersCheckBox.isChecked());

        createDealSummary.setMultipleRedeemable(multipleRedeemableCheckBox.isChecked());
        // Index 0 is Monday and index 6 is Sunday, the same order restoreSelections reads back.
        createDealSummary.setActiveDays(new boolean[]{
                mondayCheckBox.isChecked(),
                tuesdayCheckBox.isChecked(),
                wednesdayCheckBox.isChecked(),
                thursdayCheckBox.isChecked(),
                fridayCheckBox.isChecked(),
                saturdayCheckBox.isChecked(),
                sundayCheckBox.isChecked()
        });

        Log.d("CreateDealInput", "storing datetime: " + fromTimeInput.getDate());

        // The time window and its raw text are stored only when a from time is set.
        if (fromTimeInput.getDate() != null && untilTimeInput != null) {
            createDealSummary.setFromDayTime(fromTimeInput.getDate());
            createDealSummary.setUntiDaylTime(untilTimeInput.getDate());

            // Also store the input
            createDealSummary.setRedeemableFromTimeString(fromTimeInput.getInput());
            // The typed time strings are kept alongside the Date values.
            createDealSummary.setRedeemableToTimeString(untilTimeInput.getInput());
        }
    }

    private void loadInput() {
        CreateShoppingPointDealsActivity activity = (CreateShoppingPointDealsActivity) this.getActivity();

        CreateDealSummary createDealSummary = activity.getCreateDealSummary();
        // A negative stored limit leaves the field as the layout set it. A stored 0 shows as "0".
        if (createDealSummary.getLimitAmountTo() >= 0)
            limitAmountInput.setInput(String.valueOf(createDealSummary.getLimitAmountTo()));

        // Load Date or Time
        loadDateTimes();

        restoreSelections();
    }

    private void restoreSelections() {
        CreateShoppingPointDealsActivity activity = (CreateShoppingPointDealsActivity) getActivity();

        CreateDealSummary createDealSummary = activity.getCreateDealSummary();
        // Days are restored only when an array was saved earlier; with null, the boxes keep their
        // layout defaults.
        if (createDealSummary.getActiveDays() != null) {
            boolean[] selections = createDealSummary.getActiveDays();

            CheckBox[] checkboxes = new CheckBox[]{
                    mondayCheckBox,
                    tuesdayCheckBox,
                    wednesdayCheckBox,
                    thursdayCheckBox,
                    fridayCheckBox,
                    saturdayCheckBox,
                    sundayCheckBox
            };

            // Starts from true and drops to false at the first unchecked day. For example, {true,
            // true, false, …} turns the all-days box off at index 2. No listeners are attached
            // yet, so these setChecked calls do not cascade.
            allDaysCheckBox.setChecked(true);
            for (int i = 0; i < checkboxes.length; i++) {
                // The stored array must have at least seven entries, since it is indexed up to
                // checkboxes.length.
                checkboxes[i].setChecked(selections[i]);

                if (!selections[i]) // If one isn't checked, not all are checked
                    allDaysCheckBox.setChecked(selections[i]); // Which means false here
            }
        }

        loyalCustomersCheckBox.setChecked(createDealSummary.isLoyalCustomers());
        newCustomersCheckBox.setChecked(createDealSummary.isNewCustomers());
        multipleRedeemableCheckBox.setChecked(createDealSummary.isMultipleRedeemable());

        // Set by hand because the loyal-customer listener that normally keeps these in step is not
        // attached yet during loadInput.
        multipleRedeemableCheckBox.setAlpha(loyalCustomersCheckBox.isChecked() ? 1.0f : 0.3f); // Set alpha to 0.3 to indicate disabled
        multipleRedeemableCheckBox.setClickable(loyalCustomersCheckBox.isChecked()); // Disable or enable depending on checkbox
    }

    /**
     * Helper function to load the Date and Time objects from the CreateShoppingPointDealsActivity,
     * creates formatted strings depending on the set date or time and sets it to the inputs.
     */
    private void loadDateTimes() {
        CreateShoppingPointDealsActivity activity = (CreateShoppingPointDealsActivity) getActivity();

        // Both formats use UTC, so the text shows the UTC fields of the stored instant whatever
        // the device's zone.
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd.MM.yyyy");
        SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");
        dateFormat.setTimeZone(ValmeriaHelper.getUTCTimeZone());
        timeFormat.setTimeZone(ValmeriaHelper.getUTCTimeZone());

        if (activity.getCreateDealSummary().getRedeemableUntil() != null) {

            Date date = activity.getCreateDealSummary().getRedeemableUntil().getTime();
            // The dd.MM.yyyy output has its dots replaced, so the field shows dd/MM/yyyy text.
            redeemableUntilInput.setInput(dateFormat.format(date).replace(".", "/"));
            redeemableUntilInput.setDate(date);
        }

        if (activity.getCreateDealSummary().getFromDayTime() != null) {
            Date date = activity.getCreateDealSummary().getFromDayTime().getTime();

            Log.d("CreateDealInput", "loading datetime: " + activity.getCreateDealSummary().getEndDate().toString());

            // Formats the instant as HH:mm in UTC; an instant at 14:05 UTC shows "14:05".
            fromTimeInput.setInput(timeFormat.format(date));
            fromTimeInput.setDate(date);
        }

        if (activity.getCreateDealSummary().getUntiDaylTime() != null) {
            Date date = activity.getCreateDealSummary().getUntiDaylTime().getTime();
            untilTimeInput.setInput(timeFormat.format(date));
            untilTimeInput.setDate(date);
        }
    }

    private boolean validateInput() {
        // Every check below runs even after one fails, so a single pass collects all messages and
        // marks every faulty field.
        boolean result = true;
        CreateShoppingPointDealsActivity activity = (CreateShoppingPointDealsActivity) getActivity();
        ResourceManager rm = ResourceManager.getInstance(getContext());

        if (redeemableUntilInput.getInput() != null && redeemableUntilInput.getDate() != null) {

            // RedeemableUntil must not be smaller than EndDate
            if (redeemableUntilInput.getDate().getTimeInMillis() < activity.getCreateDealSummary().getEndDate().getTimeInMillis()
                    ) {
                result = false;
                redeemableUntilInput.setStatus(-1);
                validationErrors.add(rm.getFormattedString(R.string.ERROR_CANNOT_BE_SMALLER,
                        redeemableUntilInput.getLabelText(), rm.getString(R.string.LABEL_END_DATE)));
            }
        } else {
            // A missing text or a missing date both count as empty.
            result = false;
            redeemableUntilInput.setStatus(-1);
            validationErrors.add(rm.getFormattedString(R.string.ERROR_CANNOT_BE_EMPTY, redeemableUntilInput.getLabelText()));
        }

        // A null limit adds the empty message here. The parse further down also fails on null, but
        // its catch adds no second message.
        if (limitAmountInput.getInput() == null) {
            result = false;
            limitAmountInput.setStatus(-1);
            validationErrors.add(rm.getFormattedString(R.string.ERROR_CANNOT_BE_EMPTY, limitAmountInput.getLabelText()));
        }

        // StartTime must be smaller than EndTime
        if (fromTimeInput.getDate() != null && untilTimeInput.getDate() != null
                && !(fromTimeInput.getDate().getTimeInMillis() < untilTimeInput.getDate().getTimeInMillis())) {
            result = false;
            fromTimeInput.setStatus(-1);
            untilTimeInput.setStatus(-1);
            validationErrors.add(rm.getFormattedString(R.string.ERROR_CANNOT_BE_SMALLER,
                    untilTimeInput.getLabelText(), fromTimeInput.getLabelText()));
        }

        try {
            // The accepted range is 1 to 999999. "0" and "1000000" both add the must-be-smaller
            // message. Text such as "12a" throws and is handled by the catch below.
            int limitAmount = Integer.valueOf(limitAmountInput.getInput());
            if (Integer.valueOf(limitAmountInput.getInput()) <= 0 || limitAmount > 999999) {
                result = false;
                limitAmountInput.setStatus(-1);
                validationErrors.add(rm.getFormattedString(R.string.ERROR_MUST_BE_SMALLER,
                        limitAmountInput.getLabelText(), "999999"));
            }
        } catch (Exception e) {
            // Parse failures only mark the field and add no message.
            result = false;
            limitAmountInput.setStatus(-1);
        }

        // Is one checkbox checked?
        if (noWeekdaysSelected(new CheckBox[]{
                mondayCheckBox,
                tuesdayCheckBox,
                wednesdayCheckBox,
                thursdayCheckBox,
                fridayCheckBox,
                saturdayCheckBox,
                sundayCheckBox
        })) {
            // noWeekdaysSelected also installs or removes the click listeners that reset the label
            // colour.
            result = false;

            // The label stays red until the user clicks any weekday box, through the listener set
            // by updateWeekdayErrorListeners.
            selectWeekdaysLabel.setTextColor(ContextCompat.getColor(getContext(), R.color.crm_red));
            validationErrors.add(rm.getFormattedString(R.string.ERROR_CANNOT_BE_EMPTY, selectWeekdaysLabel.getText()));
        }

        // Is a customer target selected?
        if (!isCustomerTargetSelected()) {
            result = false;

            // All three boxes turn red; the listeners from setupCustomerListeners turn them grey
            // again once a target is checked.
            loyalCustomersCheckBox.setTextColor(ContextCompat.getColor(getContext(), R.color.crm_red));
            newCustomersCheckBox.setTextColor(ContextCompat.getColor(getContext(), R.color.crm_red));
            multipleRedeemableCheckBox.setTextColor(ContextCompat.getColor(getContext(), R.color.crm_red));

            validationErrors.add(rm.getString(R.string.ERROR_AT_LEAST_ONE_TARGET));
        }

        return result;
    }

    /**
     * Multiple-redeemable alone does not count as a target.
     */
    private boolean isCustomerTargetSelected() {
        // Can only be true if either loyal or new customers check is selected
        return loyalCustomersCheckBox.isChecked() || newCustomersCheckBox.isChecked();
    }

    /**
     * Returns true only when no box in the array is checked. With all seven unchecked it returns
     * true, and with any one checked it returns false.
     */
    public boolean noWeekdaysSelected(CheckBox[] checkBoxes) {
        boolean result = true;

        for (CheckBox checkBox : checkBoxes) {
            if (checkBox.isChecked())
                result = false;
        }

        updateWeekdayErrorListeners(result, checkBoxes);
        return result;
    }

    /**
     * When nothing is selected, each box gets a click listener that turns the weekday label grey
     * again; otherwise those listeners are removed. Click listeners are separate from the
     * checked-change listeners set in setupWeekdayListeners, so both run on a tap.
     */
    private void updateWeekdayErrorListeners(boolean result, CheckBox[] checkBoxes) {
        for (CheckBox checkBox : checkBoxes) {
            if (result) { // Are all false?
                checkBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        selectWeekdaysLabel.setTextColor(ContextCompat.getColor(getContext(), R.color.crm_grey));
                    }
                });
            } else {
                checkBox.setOnClickListener(null);
            }
        }
    }

    public void onButtonPressed(boolean backButton) {
        // With no host listener, a press does nothing at all, not even validation.
        if (step2Listener != null) {

            if (backButton) {

                // Validate, before jumping back
                if (validateInput()) {
                    // Valid input goes through saveInput. Invalid input is stored by
                    // storeInputForBack, which keeps partial entries for loadInput to restore.
                    saveInput();
                } else {
                    storeInputForBack();
                }

                // Back always proceeds, whether or not the input passed validation.
                step2Listener.onBtnBackCdStep2();
            } else {
                if (validateInput()) {
                    saveInput();
                    step2Listener.onBtnNextCdStep2();
                    // Returns early so the error dialog below is only built on failure.
                    return;
                }

                // The dialog can only be shown when the host is a BaseActivity.
                if (getActivity() instanceof BaseActivity) {
                    ResourceManager rm = ResourceManager.getInstance(getContext());
                    BaseActivity baseActivity = (BaseActivity) getActivity();

                    String message = "";
                    for (String msg : validationErrors) {
                        // Each message ends with a newline, so two errors A and B give "A\nB\n".
                        message += msg + "\n";
                    }

                    baseActivity.showDialog(rm.getString(R.string.ERROR_VALIDATION_FAILED),
                            message,
                            rm.getString(R.string.BUTTON_OK), null);
                    // Clearing after the dialog makes the next Next attempt report only its own
                    // errors.
                    validationErrors.clear();
                }
            }
        }
    }

    @Override
    protected String getGoogleAnalyticsScreenName() {
        // Fixed screen name returned to BaseFragment's hook.
        return "CreateDealPageTwo";
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement ICreateDealsStep2 leaves step2Listener null.
        if (context instanceof ICreateDealsStep2) {
            step2Listener = (ICreateDealsStep2) context;
        }
    }

    /**
     * Differs from saveInput in three ways. It tolerates an unparseable limit, writes the
     * from/until dates even when they are null, and does not store the raw time strings.
     */
    public void storeInputForBack() {
        CreateShoppingPointDealsActivity activity = (CreateShoppingPointDealsActivity) this.getActivity();
        CreateDealSummary createDealSummary = activity.getCreateDealSummary();

        createDealSummary.setRedeemableUntil(redeemableUntilInput.getDate());
        try {
            createDealSummary.setLimitAmountTo(Integer.valueOf(limitAmountInput.getInput()));
        } catch (Exception ex) {
            // When parsing fails, the summary keeps its previous limit value.
            ex.printStackTrace();
        }

        createDealSummary.setLoyalCustomers(loyalCustomersCheckBox.isChecked());
        createDealSummary.setNewCustomers(newCustomersCheckBox.isChecked());

        createDealSummary.setMultipleRedeemable(multipleRedeemableCheckBox.isChecked());
        createDealSummary.setActiveDays(new boolean[]{
                mondayCheckBox.isChecked(),
                tuesdayCheckBox.isChecked(),
                wednesdayCheckBox.isChecked(),
                thursdayCheckBox.isChecked(),
                fridayCheckBox.isChecked(),
                saturdayCheckBox.isChecked(),
                sundayCheckBox.isChecked()
        });

        Log.d("CreateDealInput", "storing datetime: " + fromTimeInput.getDate());
        // Unlike saveInput, a null from or until date here overwrites the stored value.
        createDealSummary.setFromDayTime(fromTimeInput.getDate());
        createDealSummary.setUntiDaylTime(untilTimeInput.getDate());
    }

    private void setupEditorActionListener() {
        limitAmountInput.getEditText().setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                // Pressing Next on the keyboard in the limit field hides the keyboard. Returning
                // false leaves the action unconsumed, so default handling still runs.
                if (actionId == EditorInfo.IME_ACTION_NEXT)
                    Helper.hideKeyboard(getActivity());

                return false;
            }
        });
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Drops the host reference so button presses after detaching reach no callback.
        step2Listener = null;
    }

    /**
     * Implemented by the host activity. onBtnNextCdStep2 is called only after valid input has been
     * saved, and onBtnBackCdStep2 after either save path.
     */
    public interface ICreateDealsStep2 {
        void onBtnNextCdStep2();

        void onBtnBackCdStep2();
    }
}
