/*
 * Collects a customer's e-mail address, phone number and date of birth during registration, checks
 * each field, and saves them into the shared registration view model before moving on.
 * onCreateView wires listeners and then calls setResources, which restores earlier input from the
 * view model and picks the layout for the chosen registration flow. Submitting runs every field
 * check, parses the date text in the country's pattern, stores the data, and hands the view model
 * to the listener with a next-step value. The date can be typed or picked; a picked date is
 * written back into the text field and submission is tried at once.
 */
package net.valmeria.mterm.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import net.valmeria.mterm.R;
import net.valmeria.mterm.activities.CustomerRegistrationMainActivity;
import net.valmeria.mterm.activities.CustomerRegistrationSmartphoneActivity;
import net.valmeria.mterm.fragments.base.BaseCustomerRegistrationFragment;
import net.valmeria.mterm.helper.DateOfBirthWatcher;
import net.valmeria.mterm.helper.Helper;
import net.valmeria.mterm.helper.Log;
import net.valmeria.mterm.helper.ValmeriaHelper;
import net.valmeria.mterm.helper.WhiteLabelHelper;
import net.valmeria.mterm.helper.validator.DateOfBirthValidator;
import net.valmeria.mterm.helper.validator.MailValidator;
import net.valmeria.mterm.manager.ColorProvider;
import net.valmeria.mterm.manager.ResourceManager;
import net.valmeria.mterm.view.RegistrationInput;
import net.valmeria.mterm.view.RegistrationInputPhone;

public class CustomerRegistrationEnterContactDataFragment extends BaseCustomerRegistrationFragment {

    protected CheckBox cbTerms;
    protected CheckBox cbContact;
    protected CheckBox cbRegular;
    protected CheckBox cbEsign;
    protected CheckBox cbPrivacyAndAdditionalTerms;
    protected TextView tvTerms;
    protected TextView tvRegular;
    protected TextView tvEsign;
    protected TextView tvPrivacyAndAdditionalTerms;
    protected TextView tvContact;
    private CustomerRegistrationTermsFragment termsFragment;
    private RegistrationInput mailInput;
    private RegistrationInput dateOfBirthInput;
    private RegistrationInputPhone phoneInput;
    private ImageView promoImage;
    private Button continueButton;
    private RelativeLayout termsLayout;
    private TextView confirmationEmailNotice;

    private DateOfBirthValidator dateOfBirthValidator;
    /**
     * Compared with the view model's max step: once storeFormData has raised max step to 2, a
     * later visit re-validates restored fields and hides the keyboard instead of focusing the
     * phone field.
     */
    private final int stepNumber = 2;
    private String datePattern;
    private String datePlaceholder;
    /**
     * Results of the last submitForm run; phoneValid is also rewritten by each validatePhone call.
     */
    private boolean mailValid = false;
    private boolean dateOfBirthValid = false;
    private boolean phoneValid = false;
    /**
     * True once a date was picked in the dialog or restored from the view model; it decides
     * whether showDatePicker starts from this date or from a default.
     */
    private boolean dateOfBirthSet = false;
    private boolean legacyFlag = false;
    /**
     * Kept in UTC and overwritten by every successful parseDateOfBirth and by each picked date;
     * storeFormData saves this object into the view model.
     */
    private Calendar dateOfBirthCalendar = Calendar
            .getInstance(ValmeriaHelper.getUTCTimeZone());

    /**
     * Shows or hides the confirmation notice after every edit of the mail or phone number text; it
     * is attached only in short registration.
     */
    private TextWatcher emailConfirmationWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            Log.d("Watcher", "afterchanged");
            setEmailConfirmationText();
        }
    };

    @Override
    protected String getGoogleAnalyticsScreenName() {
        return "CustomerRegistrationStep2";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_crm_enter_contact_data, container, false);

        // When the view model is gone, no field is set up and the bare view is returned, so later
        // callbacks meet null fields.
        if (!checkIfCRMViewModelIsStillPresent()) {
            Log.d("SmartphoneActivity", "crmviewmodel is not present anymore - CustomerEnterContactData");
        } else {
            if (getActivity() instanceof CustomerRegistrationSmartphoneActivity) {
                ((CustomerRegistrationSmartphoneActivity) getActivity()).setRoadMapStep(5, view);
                view.setOnTouchListener(((CustomerRegistrationSmartphoneActivity)getActivity()).swipeListener);
            }

            mailInput = (RegistrationInput) view.findViewById(R.id.riMail);
            dateOfBirthInput = (RegistrationInput) view.findViewById(R.id.riDateOfBirth);
            phoneInput = (RegistrationInputPhone) view.findViewById(R.id.riPhone);

            // validate input after user has edited it
            mailInput.getEditText().setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if(!hasFocus) {
                        validateEmail();
                    }
                }
            });

            // Any key on the mail field restarts the host activity's inactivity countdown;
            // returning false lets the key be handled as usual.
            mailInput.getEditText().setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    restartCountDown();
                    return false;
                }
            });

            // The phone number is checked only when its text field loses focus, so the user is not
            // shown errors while typing.
            phoneInput.getSecondEditText().setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if(!hasFocus) {
                        validatePhone();
                    }
                }
            });
            // The same placeholder feeds the validator, the input watcher, and the checks in
            // restoreFormData and formatDateOfBirth, which compare the field text against it.
            datePlaceholder = ResourceManager.getInstance(getContext()).getString(R.string.PLACEHOLDER_DATE_OF_BIRTH);
            dateOfBirthValidator = new DateOfBirthValidator(datePlaceholder);
            dateOfBirthInput.addOnTextChangeListener(new DateOfBirthWatcher(datePlaceholder));

            // only allow numbers as input
            dateOfBirthInput.getEditText().setInputType(InputType.TYPE_CLASS_NUMBER);
            dateOfBirthInput.getEditText().setImeOptions(EditorInfo.IME_ACTION_DONE);
            // Pressing Done on the date field submits the whole form, not only the date.
            dateOfBirthInput.getEditText().setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    boolean handled = false;
                    if (actionId == EditorInfo.IME_ACTION_DONE) {
                        submitForm();
                        handled = true;
                    }
                    return handled;
                }
            });
            dateOfBirthInput.disableContextMenu();

            // The pattern is fixed here for the fragment's lifetime: case-insensitive "US" gives
            // year first, any other country gives day first. Dots in the pattern are shown as
            // slashes in the field and turned back into dots before parsing.
            if (getCrmViewModel().getRegisterCustomerData().getRegistrationCountryID().equalsIgnoreCase("US")) {
                datePattern = "yyyy.MM.dd";
            } else {
                datePattern = "dd.MM.yyyy";
            }

            dateOfBirthInput.setOnClickListenerForIcon(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showDatePicker();
                }
            });

            mailInput.getEditText().setImeOptions(EditorInfo.IME_ACTION_NEXT);

            // Next on the mail keyboard moves focus straight to the date of birth field.
            mailInput.getEditText().setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                    boolean handled = false;
                    if (i == EditorInfo.IME_ACTION_NEXT) {
                        dateOfBirthInput.requestFocus();
                        handled = true;
                    }
                    return handled;
                }
            });

            continueButton = (Button) view.findViewById(R.id.btnContinue);
            continueButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    submitForm();
                }
            });

            mailInput.getEditText().addTextChangedListener(this);
            phoneInput.getSecondEditText().addTextChangedListener(this);

            mailInput.getEditText().setInputType(InputType.TYPE_CLASS_TEXT
                    | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
                    | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
            // Only in short registration does the fragment find the notice view; with it left
            // null, setEmailConfirmationText does nothing.
            if (WhiteLabelHelper.isShortRegistrationAvailable(getContext())) {
                confirmationEmailNotice = (TextView) view.findViewById(R.id.tvConfirmationEmailNotice);

                mailInput.getEditText().addTextChangedListener(emailConfirmationWatcher);
                phoneInput.getSecondEditText().addTextChangedListener(emailConfirmationWatcher);
                // Changing the dialling prefix also refreshes the notice, because the prefix is
                // part of the shown number.
                phoneInput.getSpinner().setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                        setEmailConfirmationText();
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> adapterView) {
                    }
                });
                setEmailConfirmationText();
            }

            setResources(view);
        }
        return view;
    }

    /**
     * Rebuilds the notice that names where confirmation goes. It hides the notice first and shows
     * it again only when prefix, number and mail are all non-empty, so clearing any one of them
     * hides it. The number is built as plus, prefix, space, number; a prefix "12" and number
     * "3456" give "+12 3456". Both values are wrapped in bold HTML tags and rendered through
     * Html.fromHtml.
     */
    public void setEmailConfirmationText() {
        if (confirmationEmailNotice != null) {
            confirmationEmailNotice.setVisibility(View.INVISIBLE);
            if (!Helper.isNullOrEmpty(phoneInput.getSpinnerValue())
                    && !Helper.isNullOrEmpty(phoneInput.getSecondInput())
                    && !Helper.isNullOrEmpty(mailInput.getInput())) {
                ResourceManager resourceManager = ResourceManager.getInstance(getContext());
                confirmationEmailNotice.setVisibility(View.VISIBLE);
                String notice = resourceManager.getFormattedString(R.string.CONFIRMATION_EMAIL_NOTICE,
                        "<b> +" + phoneInput.getSpinnerValue() + " " + phoneInput.getSecondInput() + "</b>",
                        "<b>" + mailInput.getInput() + "</b>");
                confirmationEmailNotice.setVisibility(View.VISIBLE);
                confirmationEmailNotice.setText(Html.fromHtml(notice));
                confirmationEmailNotice.setTypeface(resourceManager.getOpenSansRegular());
                confirmationEmailNotice.setTextColor(ColorProvider.getWrongInputColor(getContext()));
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // A step already completed means the user came back, so the keyboard is hidden; on a
            // first visit the phone number field gets focus and the keyboard. If setup was
            // skipped, the null fields throw here and the catch absorbs it.
            if (crmViewModel.getMaxStep() >= stepNumber) {
                Helper.hideKeyboard(getActivity());
            } else {
                phoneInput.getSecondEditText().requestFocus();
                Helper.showKeyboard(phoneInput.getSecondEditText());
            }
        } catch (Exception e) { e.printStackTrace(); }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
    }

    /**
     * Each check is assigned on its own line, so every field is checked and marked even when an
     * earlier one fails. The date text is parsed again in the condition, because
     * validateDateOfBirth ignores the parse result.
     */
    private void submitForm() {
        mailValid = validateEmail();
        phoneValid = validatePhone();
        dateOfBirthValid = validateDateOfBirth();
        boolean allTermsAccepted = true;
        // termsFragment exists only in the tablet short-registration layout; otherwise terms count
        // as accepted.
        if (termsFragment != null) {
            allTermsAccepted = termsFragment.acceptedAllTerms();
        }
        if (phoneValid && mailValid && dateOfBirthValid && parseDateOfBirth() && allTermsAccepted) {
            storeFormData();

            Log.d("DatePicker", "We have stored: ConvertedString: " + formatDateOfBirth());
            // Routing: short registration on a tablet finishes the registration here, short
            // registration on a phone passes 7 to the listener, and the full flow passes 6.
            if (WhiteLabelHelper.isShortRegistrationAvailable(getContext())) {
                if (getContext().getResources().getBoolean(R.bool.isTablet)) {
                    completeRegistration();
                } else {
                    listener.onSubmit(7, crmViewModel);
                }
            } else {
                listener.onSubmit(6, crmViewModel);
            }
        }
    }

    /**
     * Writes the terms choices first, then the field values. The date goes into the model only
     * when the text parses; otherwise the earlier stored date stays. Raising max step to 2 changes
     * how restoreFormData and onResume behave on the next visit.
     */
    private void storeFormData() {
        if (termsFragment != null) {
            termsFragment.storeCustomerData();
        }
        crmViewModel.getRegisterCustomerData().setEmailAddress(mailInput.getInput());
        crmViewModel.getRegisterCustomerData().setPhoneNumber(phoneInput.getSecondInput());
        crmViewModel.getRegisterCustomerData().setPhonePredial(phoneInput.getSpinnerValue());
        crmViewModel.getRegisterCustomerData().setPreDialCountryID(phoneInput.getSpinnerCountry());

        if (parseDateOfBirth()) {
            crmViewModel.getRegisterCustomerData().setDateOfBirth(dateOfBirthCalendar);
            Log.d("DatePicker", "Stored datetime to crmModel");
        } else {
            Log.d("DatePicker", "Couldnt Store datetime...");
        }
        crmViewModel.getRegisterCustomerData().setDateOfBirthSet(dateOfBirthSet);
        crmViewModel.setMaxStep(stepNumber);
    }

    /**
     * Fills fields from the view model. With no stored date the field gets the placeholder and
     * keeps its status; a real date gets status 1, which validateDateOfBirth needs before it will
     * parse. Checks run only if this step was completed before, so a first visit shows no error
     * marks.
     */
    private void restoreFormData() {
        mailInput.setInput(crmViewModel.getRegisterCustomerData().getEmailAddress());
        phoneInput.setSecondInput(crmViewModel.getRegisterCustomerData().getPhoneNumber());
        dateOfBirthSet = crmViewModel.getRegisterCustomerData().isDateOfBirthSet();
        phoneInput.setSpinnerValueByKeyValue(crmViewModel.getRegisterCustomerData().getPhonePredial(),
                crmViewModel.getRegisterCustomerData().getPreDialCountryID());

        String formattedString = formatDateOfBirth();

        dateOfBirthInput.setInput(formattedString);

        if (!formattedString.equalsIgnoreCase(datePlaceholder)) {
            dateOfBirthInput.setStatus(1);
        }
        if (crmViewModel.getMaxStep() >= stepNumber) {
            validateEmail();
            validatePhone();
            validateDateOfBirth();
        }
    }

    /**
     * Writes the picked date into the field: it is formatted with the country pattern in UTC and
     * the dots become slashes, so "dd.MM.yyyy" appears as "dd/MM/yyyy". setInput is bracketed by
     * deactivateWatcher and activateWatcher, so the text is written while the watcher is off.
     */
    private void applyDateOfBirth() {
        if (dateOfBirthSet && getActivity() != null) {
            DateFormat dateFormat = android.text.format.DateFormat
                    .getDateFormat(getActivity());
            dateFormat.setTimeZone(ValmeriaHelper.getUTCTimeZone());
            Log.d("DatePicker", "Wanted to set: " + dateFormat.format(dateOfBirthCalendar.getTime()));
            if (dateOfBirthCalendar != null) {
                SimpleDateFormat sdf = new SimpleDateFormat(datePattern);
                sdf.setTimeZone(ValmeriaHelper.getUTCTimeZone());
                dateOfBirthInput.deactivateWatcher();
                Log.d("DateOfBirth", "time: " + dateOfBirthCalendar.getTime() + "  date: " + sdf.format(dateOfBirthCalendar.getTime()));
                dateOfBirthInput.setInput(sdf.format(dateOfBirthCalendar.getTime()).replace(".", "/"));
                dateOfBirthInput.activateWatcher();
                dateOfBirthInput.setStatus(1);
            } else {
                dateOfBirthInput.setInput(datePlaceholder);
            }
            validateDateOfBirth();
        }
    }

    @Override
    protected void setResources(View view) {
        super.setResources(view);
        //Fill fields with actual data.
        restoreFormData();

        ResourceManager rm = ResourceManager.getInstance(getActivity());

        mailInput.setLabel(rm.getString(R.string.LABEL_ENTER_EMAIL));
        mailInput.setIcon("v");
        phoneInput.setLabel(rm.getString(R.string.LABEL_PHONE_NUMBER));
        phoneInput.setIcon("\u00a8");
        dateOfBirthInput.setLabel(rm.getString(R.string.LABEL_DATE_OF_BIRTH));
        dateOfBirthInput.setIcon("?");

        continueButton.setText(rm.getString(R.string.BUTTON_NEXT));
        continueButton.setTypeface(rm.getOpenSansSemibold());

        setBtnBackground(continueButton);

        // The dealer's card image loads only in the main activity and only when dealer info is
        // present.
        if (getActivity() instanceof CustomerRegistrationMainActivity &&
                getAuthDealerSummary() != null && getAuthDealerSummary().getDealerInfo() != null) {
            Picasso.with(getActivity())
                    .load(getAuthDealerSummary().getDealerInfo().getFullBrandedCashBackCardDesign())
                    .fit()
                    .centerInside()
                    .placeholder(R.drawable.ic_placeholder_cachbackcard)
                    .into((ImageView) view.findViewById(R.id.ivPromo));
        }

        // Tablets in short registration get the terms section and register button; the full flow
        // pins the button holder to the bottom; phones in short registration keep the layout as
        // inflated.
        if (WhiteLabelHelper.isShortRegistrationAvailable(getContext())) {
            if (getContext().getResources().getBoolean(R.bool.isTablet)) {
                setupRegisterButton(view);
            }
        } else {
            RelativeLayout btnHolder = (RelativeLayout) view.findViewById(R.id.rlbtnHolder);
            if(btnHolder != null) {
                RelativeLayout.LayoutParams btnHolderLayoutParams = (RelativeLayout.LayoutParams) btnHolder.getLayoutParams();
                btnHolderLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            }
        }
    }

    /**
     * Places the button holder below the terms area, shows terms, relabels the button to register,
     * and hides the promo image while keeping its space. A transaction id is created only when
     * none exists, so returning to this step keeps the same id. Each call puts a new terms
     * fragment into the terms area, sharing this view model.
     */
    private void setupRegisterButton(View view) {
        // terms and conditions fragment is added above the button
        RelativeLayout btnHolder = (RelativeLayout) view.findViewById(R.id.rlbtnHolder);
        RelativeLayout.LayoutParams btnHolderLayoutParams = (RelativeLayout.LayoutParams) btnHolder.getLayoutParams();
        btnHolderLayoutParams.addRule(RelativeLayout.BELOW, R.id.rlTerms);

        if (crmViewModel.getRegisterCustomerData().getTransactionId() == null) {
            crmViewModel.getRegisterCustomerData().setTransactionId(ValmeriaHelper.getRandomUUID());
        }

        termsLayout = (RelativeLayout) view.findViewById(R.id.rlTerms);
        promoImage = (ImageView) view.findViewById(R.id.ivPromo);
        termsLayout.setVisibility(View.VISIBLE);
        continueButton.setText(ResourceManager.getInstance(getActivity()).getString(R.string.BUTTON_REGISTER));
        promoImage.setVisibility(View.INVISIBLE);
        termsFragment = CustomerRegistrationTermsFragment.newInstance();
        termsFragment.setCrmViewModel(crmViewModel);
        getChildFragmentManager().beginTransaction().replace(R.id.rlTerms,
                termsFragment).commit();
    }

    //validation means check, if user entered any input. If not, make it red. If so, make it green and confirm that it's valid.
    private boolean validatePhone() {
        // Passes only with a non-empty prefix and a number of at least 4 characters: "123" fails
        // and "1234" passes. Status 1 is set on a pass and status 2, with the error animation, on
        // a fail.
        boolean valid = true;
        if (!Helper.isNullOrEmpty(phoneInput.getSpinnerValue()) && isPhoneSet()
                && phoneInput.getSecondInput().length() >= 4) {
            phoneInput.setStatus(1);
            phoneValid = true;
        } else {
            phoneInput.setStatus(2);
            phoneValid = false;
            animateFaultyInput(phoneInput);
            valid = false;
        }
        return valid;
    }

    /**
     * Depends on the field's status being 1, set by applyDateOfBirth, restoreFormData or the field
     * itself. When it is, the text is parsed to update dateOfBirthCalendar, but the parse outcome
     * does not change the return value.
     */
    private boolean validateDateOfBirth() {
        boolean valid = true;
        if (dateOfBirthInput.getStatus() == 1) {
            parseDateOfBirth();
        } else {
            animateFaultyInput(dateOfBirthInput);
            valid = false;
        }
        return valid;
    }

    /**
     * Non-lenient parsing rejects out-of-range parts such as month 13 instead of rolling them into
     * the next year. Slashes in the field are turned back into dots to match the pattern. On
     * failure the calendar keeps its previous value and false is returned.
     */
    private boolean parseDateOfBirth() {
        SimpleDateFormat dateOfBirthFormatter = new SimpleDateFormat(datePattern);
        dateOfBirthFormatter.setTimeZone(ValmeriaHelper.getUTCTimeZone());
        dateOfBirthFormatter.setLenient(false);
        boolean valid = false;

        try {
            Log.d("DatePicker", "DateOfBirth field convertDateStringToDateObject :  " + dateOfBirthInput.getInput());
            Date dateOfBirth = dateOfBirthFormatter.parse(dateOfBirthInput.getInput().toString().replace("/", "."));
            dateOfBirthCalendar.setTime(dateOfBirth);
            valid = true;
        } catch (ParseException e) {
            e.printStackTrace();

        }
        return valid;
    }

    /**
     * Turns the stored date into field text in the country pattern with slashes, or returns the
     * placeholder when nothing is stored. It sets the stored calendar's own time zone to UTC
     * before reading it.
     */
    private String formatDateOfBirth() {
        String formattedDateOfBirth;
        Calendar calendar = crmViewModel.getRegisterCustomerData().getDateOfBirth();


        if (calendar != null) {
            calendar.setTimeZone(ValmeriaHelper.getUTCTimeZone());
            Date dateOfBirth = calendar.getTime();
            SimpleDateFormat dateOfBirthFormatter = new SimpleDateFormat(datePattern);
            dateOfBirthFormatter.setTimeZone(ValmeriaHelper.getUTCTimeZone());
            formattedDateOfBirth = dateOfBirthFormatter.format(dateOfBirth.getTime()).replace(".", "/");
        } else {
            formattedDateOfBirth = datePlaceholder;
        }

        return formattedDateOfBirth;
    }

    private boolean validateEmail() {
        // Status 1 marks a passing address, status 2 plus the error animation a failing one.
        boolean valid = new MailValidator().validate(mailInput.getInput());
        if (valid) {
            mailInput.setStatus(1);
        } else {
            mailInput.setStatus(2);
            animateFaultyInput(mailInput);
        }
        return valid;
    }

    public boolean isPhoneSet() {
        boolean isPhoneSet = false;
        if (phoneInput.getSecondInput().length() > 0) {
            isPhoneSet = true;
        }
        return isPhoneSet;
    }

    /**
     * Joins prefix and number, with a space only for display: prefix "12" and number "3456" give
     * "12 3456" for display and "123456" otherwise.
     */
    public String getPhoneNumber(boolean forDisplay) {
        StringBuilder stringBuilder = new StringBuilder(phoneInput.getSpinnerValue());

        if (forDisplay) {
            stringBuilder.append(" ");
        }
        return stringBuilder.append(phoneInput.getSecondInput()).toString();
    }

    private void restartCountDown() {
        // Restart the inactivity countdown of the hosting activity.
        if (getActivity() != null) {
            if (getActivity() instanceof CustomerRegistrationMainActivity) {
                ((CustomerRegistrationMainActivity) getActivity()).reStartCountDown();
            } else if (getActivity() instanceof CustomerRegistrationSmartphoneActivity) {
                ((CustomerRegistrationSmartphoneActivity) getActivity()).reStartCountDown();
            }
        }
    }

    /**
     * Checks the mail field before the dialog opens. With no date set, the dialog starts at
     * midnight UTC on today's day and month, in the year 30 before the year in
     * dateOfBirthCalendar, which is the current year unless a parse has changed it. A set date is
     * passed as the same calendar object.
     */
    public void showDatePicker() {
        validateEmail();
        Calendar initialDate = java.util.Calendar.getInstance(TimeZone
                .getTimeZone("UTC"));
        if (!dateOfBirthSet) {
            initialDate.set(Calendar.YEAR, dateOfBirthCalendar.get(Calendar.YEAR) - 30);
            initialDate.set(Calendar.HOUR_OF_DAY, 00);
            initialDate.set(Calendar.MINUTE, 00);
            initialDate.set(Calendar.SECOND, 00);
            initialDate.set(Calendar.MILLISECOND, 00);
        } else {
            initialDate = dateOfBirthCalendar;
        }
        datePickerDialog = DatePickerFragment.newInstance(R.string.LABEL_DATE_OF_BIRTH);
        // A picked date replaces the calendar, is written into the field, restarts the countdown,
        // and goes straight into a submit attempt.
        datePickerDialog.setDatePickerListener(new DatePickerFragment.DatePickerListener() {
            @Override
            public void datePicked(Calendar calendar) {
                dateOfBirthCalendar = calendar;
                dateOfBirthSet = true;
                applyDateOfBirth();
                restartCountDown();
                submitForm();
            }
        });
        datePickerDialog.setCalendar(initialDate);
        datePickerDialog.show(getFragmentManager(), "datepicker");
    }

    @Override
    public boolean needsBack() {
        return true;
    }

    /**
     * Saves the current input before going back, passing 2 to the listener, so the values are
     * restored when the user returns.
     */
    @Override
    public void onBack() {
        super.onBack();
        storeFormData();
        listener.onSubmit(2, crmViewModel);
    }
}
