/*
 * Compound input row for the create-deal form, with a label, a hinted text field and an error
 * state. setType configures the field as date, time, text, multiline or numeric. Date and time
 * types open pickers instead of the keyboard and store the choice as a UTC Calendar, which getDate
 * returns. Callers mark invalid input with setStatus(FAILED), and any text change or picker tap
 * clears that state again. Numeric fields with a currency show a unit suffix and strip it again,
 * which requires setCurrency before setType.
 */
package net.valmeria.mterm.view;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.design.widget.TextInputEditText;
import android.support.design.widget.TextInputLayout;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.DatePicker;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import java.util.Calendar;
import java.util.Date;

import net.valmeria.mterm.R;
import net.valmeria.mterm.helper.Helper;
import net.valmeria.mterm.helper.Log;
import net.valmeria.mterm.helper.ValmeriaHelper;
import net.valmeria.mterm.helper.UnitTextWatcher;
import net.valmeria.mterm.manager.ResourceManager;

public class CreateDealInputField extends RelativeLayout implements DatePickerDialog.OnDateSetListener, TimePickerDialog.OnTimeSetListener {

    /**
     * Validation states used by setStatus; any other value is treated as NORMAL.
     */
    public static final int NORMAL = 0;
    public static final int FAILED = -1;

    private TextInputEditText inputField;
    private TextView labelView;
    private TextInputLayout inputLayout;
    private CreateDealInputType inputType;

    /**
     * Shared by the date and time types; null until a picker choice is made or setDate is called.
     */
    private Calendar selectedDate = null;
    /**
     * Unit shown after numeric input and removed again by getInput; it must be set before setType.
     */
    private String currency = null;
    private int status = NORMAL;
    private String hint = "";

    public CreateDealInputField(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Only this constructor inflates the layout and looks up the child views; the other
     * constructors leave them unset.
     */
    public CreateDealInputField(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater.from(context).inflate(R.layout.create_deal_input_field, this, true);
        inputField = (TextInputEditText)findViewById(R.id.etInputField);
        labelView = (TextView)findViewById(R.id.tvLabelInput);
        inputLayout = (TextInputLayout)findViewById(R.id.cdInputLayout);

        inputField.setTypeface(ResourceManager.getInstance(context).getOpenSansRegular());
        labelView.setTypeface(ResourceManager.getInstance(context).getOpenSansRegular());
        inputLayout.setTypeface(ResourceManager.getInstance(context).getOpenSansRegular());

        // Every edit clears a failed state, so an error stays shown only until the user changes
        // the text.
        addInputWatcher();
    }

    public CreateDealInputField(Context context) {
        super(context);
    }

    private void applyInputType() {
        switch (inputType) {
            case DATE:
                setupDateInput();
                break;
            case TIME:
                setupTimeInput();
                break;
            case TEXT:
                setupTextInput();
                break;
            case TEXT_MULTILINE:
                setupMultilineInput();
                break;
            case NUMERIC:
                setupNumericInput();
                break;
        }
    }

    private void addInputWatcher() {
        inputField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable s) {
                clearErrorStatus();
            }
        });
    }

    /**
     * Making the field unfocusable keeps the keyboard closed, so a tap opens the picker instead.
     */
    private void setupTimeInput() {
        inputField.setInputType(InputType.TYPE_CLASS_DATETIME);
        inputField.setFocusable(false);
        inputField.setGravity(Gravity.CENTER);
        inputField.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearErrorStatus();
                // The picker always opens at 12:30 in 24-hour mode, whatever was chosen before.
                TimePickerDialog time = new TimePickerDialog(getContext(), CreateDealInputField.this, 12, 30, true);
                time.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        // Cancelling empties the text and drops any stored date or time.
                        inputField.setText(null);
                        selectedDate = null;
                    }
                });
                time.show();
            }
        });
    }

    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        // Hours and minutes are padded to two digits, so 9 and 5 become "09:05".
        String hourString = hourOfDay < 10 ? "0" + String.valueOf(hourOfDay) : String.valueOf(hourOfDay);
        String minuteString = minute < 10 ? "0" + String.valueOf(minute) : String.valueOf(minute);
        inputField.setText(hourString +":"+minuteString);

        view.getCurrentHour();
        // The Calendar keeps today's date in UTC with the chosen hour and minute, and seconds and
        // milliseconds set to zero.
        Calendar cal = Calendar.getInstance();
        cal.setTimeZone(ValmeriaHelper.getUTCTimeZone());
        cal.set(Calendar.HOUR_OF_DAY, hourOfDay);
        cal.set(Calendar.MINUTE, minute);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        Log.d("TimeZone", "datetime: " + cal.getTime().getTime());
        selectedDate = cal;
    }

    /**
     * Setup input field as date input
     */
    private void setupDateInput() {
        inputField.setInputType(InputType.TYPE_CLASS_DATETIME);
        inputField.setFocusable(false);
        inputField.setGravity(Gravity.CENTER);
        inputField.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearErrorStatus();
                // The picker starts at today's date.
                int year = Calendar.getInstance().get(Calendar.YEAR);
                int month = Calendar.getInstance().get(Calendar.MONTH);
                int day = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
                DatePickerDialog datePicker = new DatePickerDialog(getContext(), CreateDealInputField.this, year, month, day);
                datePicker.show();
            }
        });
    }

    public String getLabelText() {
        // Returns an empty string when the layout was not inflated.
        return labelView != null ? labelView.getText().toString() : "";
    }

    public void showLabel(boolean show) {
        labelView.setVisibility(show ? VISIBLE : GONE);
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        // The picker's month is zero-based, so month 2 and day 5 give the year followed by "/3/5"
        // when the America country check passes, and "5/3/" followed by the year otherwise.
        if(ValmeriaHelper.isAmericaCountryID(getContext())){
            inputField.setText(year + "/" + (month + 1) + "/" + dayOfMonth);
        }else{
            inputField.setText(dayOfMonth + "/" + (month + 1) + "/" + year);
        }


        // Only year, month and day are set, so the time of day stays at the moment of selection,
        // read in UTC.
        Calendar cal = Calendar.getInstance(ValmeriaHelper.getUTCTimeZone());
        cal.set(year, month, dayOfMonth);
        Log.d("TimeZone", "time selected: " + cal.getTimeInMillis());
        selectedDate = cal;
    }

    /**
     * Setup input field as numeric input
     */
    private void setupNumericInput() {
        inputField.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        inputField.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        inputField.setGravity(Gravity.CENTER);

        // The unit watcher is added only if a currency is already set when the type is applied.
        if(currency != null){
            inputField.addTextChangedListener(UnitTextWatcher.forEditTextAndUnit(inputField, currency));
        }
    }

    /**
     * Setup input field as text input
     */
    private void setupTextInput() {
        inputField.setInputType(InputType.TYPE_CLASS_TEXT);
        inputField.setHorizontallyScrolling(false);
        inputField.setMaxLines(10);
        inputField.setImeOptions(EditorInfo.IME_ACTION_NEXT);
    }

    /**
     * Setup input field as multiline text input
     */
    private void setupMultilineInput() {
        inputField.setHorizontallyScrolling(false);
        inputField.setMaxLines(10);
        inputField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        // No enter action is requested, so the enter key can insert line breaks in this multiline
        // field.
        inputField.setImeOptions(EditorInfo.IME_FLAG_NO_ENTER_ACTION);
        inputField.setSingleLine(false);
    }

    /**
     * Called when entered input is invalid
     */
    private void showErrorState() {
        int errorColor = ContextCompat.getColor(getContext(), R.color.crm_red);
        labelView.setTextColor(errorColor);
        inputField.setTextColor(errorColor);
        inputField.setHintTextColor(errorColor);
        // When the label is hidden, the layout's hint is shown as its error text, so the failure
        // is still visible.
        if (labelView.getVisibility() == View.GONE) {
            inputLayout.setEnabled(true);
            inputLayout.setError(inputLayout.getHint());
        }
    }

    /**
     * Called when entered input is valid
     */
    private void clearErrorState() {
        int defaultColor = ContextCompat.getColor(getContext(), R.color.crm_grey);
        labelView.setTextColor(defaultColor);
        inputField.setTextColor(defaultColor);
        inputField.setHintTextColor(defaultColor);
        // Turning error display off removes any error text set by showErrorState.
        inputLayout.setErrorEnabled(false);
    }

    /**
     * @return Selected date if type is DATE
     */
    public Calendar getDate() {
        return selectedDate;
    }

    /**
     * @return Entered input if type is TEXT/NUMERIC
     */
    public String getInput() {
        // Empty input is returned as null rather than as an empty string.
        if(inputField == null || inputField.getText() == null || Helper.isNullOrEmpty(inputField.getText())){
            return null;
        }
        // With a currency, the unit suffix is removed and commas become dots, so "12,50 EUR" with
        // currency "EUR" gives "12.50".
        return currency!=null ? inputField.getText().toString().replace(" "+currency, "").replace(",", ".") : inputField.getText().toString();
    }

    /**
     * Sets input validation status
     *
     * @param state Sets validation state
     */
    public void setStatus(int state) {
        switch (state) {
            case FAILED:
                status = FAILED;
                showErrorState();
                break;
            case NORMAL:
                status = NORMAL;
                clearErrorState();
                break;
            default:
                status = NORMAL;
                clearErrorState();
                break;
        }
    }

    /**
     * Sets text hint for input field
     */
    public void setHint(String text) {
        this.hint = text;
        inputLayout.setHint(text);
    }

    /**
     * Sets entered input
     */
    public void setInput(String text) {
        inputField.setText(text);
    }

    /**
     * Sets date for input
     */
    public void setDate(Date date) {
        // The calendar is switched to UTC before the time is set, so it holds the given instant
        // with its fields read in UTC.
        selectedDate = Calendar.getInstance();
        selectedDate.setTimeZone(ValmeriaHelper.getUTCTimeZone());
        selectedDate.setTime(date);
    }

    public void setLabel(String text) {
        labelView.setText(text);
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    /**
     * Applies the matching field setup at once, so for numeric fields the currency must be set
     * before this call.
     */
    public void setType(CreateDealInputType inputType) {
        this.inputType = inputType;
        applyInputType();
    }

    /**
     * Only a FAILED status is reset, so a field in NORMAL state keeps its colours untouched.
     */
    private void clearErrorStatus() {
        if (status == FAILED) {
            setStatus(NORMAL);
            status = NORMAL;
        }
    }

    public TextInputEditText getEditText() {
        return inputField;
    }
}
