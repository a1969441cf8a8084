/*
 * Shows one stored offline turnover, found by the id passed in the fragment arguments, and lets
 * its owner fix and resave a failed turnover or delete it. onCreate loads the turnover into the
 * shared field before any view exists, and nearly every later method reads that field.
 * onCreateView binds the layout, fills it, locks or unlocks the two number fields by state, wires
 * keyboard actions and the delete button, and finally hides both buttons for turnovers recorded by
 * another user. After a save or delete, the optional listener is asked to refresh its adapter so a
 * surrounding list reflects the change.
 */
package net.valmeria.mterm.activities;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;

import net.valmeria.mterm.R;
import net.valmeria.mterm.fragments.base.BaseFragment;
import net.valmeria.mterm.helper.Helper;
import net.valmeria.mterm.helper.ValmeriaHelper;
import net.valmeria.mterm.manager.ResourceManager;
import net.valmeria.mterm.manager.UserManager;
import net.valmeria.mterm.manager.businessobjects.AuthenticatedDealerSummary;
import net.valmeria.mterm.manager.businessobjects.SegmentSummary;
import net.valmeria.mterm.manager.businessobjects.enumerations.OfflineTurnoverState;
import net.valmeria.mterm.realm.Models.Turnover;
import net.valmeria.mterm.realm.Models.TurnoverRepository;

public class OfflineTurnoverDetailFragment extends BaseFragment {
    /**
     * Argument keys: the turnover id is read as a String and the list position as an int.
     */
    public static final String TURNOVER_ID = "item_id";
    public static final String TURNOVER_POSITION = "item_position";

    /**
     * Callback the host sets so this fragment can ask it to refresh its list after the stored data
     * changes.
     */
    interface OfflineTurnoverListener {
        public void notifyAdapter();
    }

    /**
     * Optional; every use is guarded by a null check, so saving and deleting still work when no
     * host has registered.
     */
    private OfflineTurnoverListener listener;

    /**
     * Loaded once in onCreate; populateViews, applyStateRules, setupDeleteButton and isOwnTurnover
     * all dereference it, so the id argument must be present.
     */
    private Turnover turnover;

    /**
     * Stays 0 when the position argument is absent.
     */
    private int turnoverPosition;

    private TextView customerNumberLabel;
    private EditText customerNumberEdit;
    private TextView referenceNumberLabel;
    private EditText referenceNumberEdit;
    private TextView statusLabel;
    private TextView statusValue;
    private TextView reasonLabel;
    private TextView reasonValue;
    private TextView amountLabel;
    private TextView amountValue;
    private TextView segmentLabel;
    private TextView segmentValue;
    private TextView dateLabel;
    private TextView dateValue;
    private TextView usernameLabel;
    private TextView usernameValue;
    private TextView titleView;
    private RelativeLayout contentLayout;

    private Button saveButton;
    private Button deleteButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Loading here guarantees the turnover is available before onCreateView builds and fills
        // the views.
        loadArguments();
    }

    public void setOfflineTurnoverSignal(OfflineTurnoverListener signal) {
        this.listener = signal;
    }

    /**
     * Each key is read only when present; getArguments() itself must be non-null or this throws.
     */
    private void loadArguments() {
        if (getArguments().containsKey(TURNOVER_ID)) {
            TurnoverRepository turnoverRepository = new TurnoverRepository();
            this.turnover = turnoverRepository.findSingleTurnoverForID(getArguments().getString(TURNOVER_ID));
        }
        if (getArguments().containsKey(TURNOVER_POSITION)) {
            turnoverPosition = getArguments().getInt(TURNOVER_POSITION);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        View rootView = inflater.inflate(R.layout.offlineturnover_detail, container, false);

        bindViews(rootView);
        // Views are filled before the state rules run because applyStateRules strips field
        // backgrounds and may attach the save listener to views that must already be bound.
        populateViews();

        applyStateRules();

        setupEditorActions();

        setupDeleteButton();

        // Runs last so it overrides any visibility set earlier: a non-owner never sees save or
        // delete, even for a failed turnover.
        updateButtonVisibility();

        return rootView;
    }

    private void setupEditorActions() {
        // Both fields show a Next key, and the listeners below decide what Next actually does.
        customerNumberEdit.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        referenceNumberEdit.setImeOptions(EditorInfo.IME_ACTION_NEXT);

        customerNumberEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // With a non-empty reference, Next jumps to that field and puts the cursor after
                // its last character; with an empty reference it only closes the keyboard.
                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    boolean refNrIsEmpty = Helper.isNullOrEmpty(referenceNumberEdit.getText());
                    if (!refNrIsEmpty) {
                        referenceNumberEdit.requestFocus();
                        referenceNumberEdit.setSelection(referenceNumberEdit.getText().length());
                    }
                    else {
                        hideKeyboard();
                    }
                    // Returning true consumes the action so the system's own focus traversal does
                    // not also run.
                    return true;
                }
                return false;
            }
        });

        referenceNumberEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_NEXT) {

                    // The reference field is the last input, so Next here simply dismisses the
                    // keyboard.
                    hideKeyboard();
                    return true;
                }
                return false;
            }
        });
    }

    private void setupDeleteButton() {
        // The id is captured once so the click handler deletes the turnover shown when the button
        // was wired.
        final String turnoverId = turnover.getId();
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TurnoverRepository turnoverRepository = new TurnoverRepository();
                // After deleting, the fragment stays open but hides its content and the delete
                // button, leaving the host to refresh via the listener.
                turnoverRepository.deleteTurnoverWithID(turnoverId);

                if (listener != null)
                    listener.notifyAdapter();
                deleteButton.setVisibility(View.GONE);
                contentLayout.setVisibility(View.GONE);
            }
        });

        if (!isOwnTurnover()) {
            deleteButton.setVisibility(View.GONE);
        }
    }

    private void updateButtonVisibility() {
        if (!isOwnTurnover()) {
            deleteButton.setVisibility(View.GONE);
            saveButton.setVisibility(View.GONE);
        }
    }

    private void applyStateRules() {
        // Maps the stored int state to the enum; only FAILED makes the fields editable and wires
        // the save button, and every other state locks them.
        OfflineTurnoverState oState = OfflineTurnoverState.OfflineTurnoverStateForInt(turnover.getState());

        // only failed turnovers of the current user can be edited and saved again
        switch (oState) {
            case UNTOUCHED:
                setFieldsEditable(false);
                break;
            case SENT:
                setFieldsEditable(false);
                break;
            case FAILED:
                // A failed turnover of another user stays locked; its save listener is still
                // attached, but updateButtonVisibility hides the button.
                setFieldsEditable(isOwnTurnover());
                setupSaveButton();
                break;
            case FINISHED:
                setFieldsEditable(false);
                break;
            case UNDEFINED:
                setFieldsEditable(false);
                break;
        }
    }

    /**
     * Returns the localized label for known states; UNDEFINED and any other value fall to the
     * default branch and show the enum's toString text.
     */
    private String getStatusText() {
        ResourceManager rm = ResourceManager.getInstance(getContext());
        OfflineTurnoverState oState = OfflineTurnoverState.OfflineTurnoverStateForInt(turnover.getState());

        String result = null;
        switch (oState) {
            case UNTOUCHED:
                result = rm.getString(R.string.LABEL_OFFLINE_TYPE_UNTOUCHED);
                break;
            case SENT:
                result = rm.getString(R.string.LABEL_OFFLINE_TYPE_SEND);
                break;
            case FAILED:
                result = rm.getString(R.string.LABEL_OFFLINE_TYPE_ERROR);
                break;
            case FINISHED:
                result = rm.getString(R.string.LABEL_OFFLINE_TYPE_FINISHED);
                break;
            default:
                result = OfflineTurnoverState.OfflineTurnoverStateForInt(turnover.getState()).toString();
                break;
        }

        return result;
    }

    /**
     * Clickable, focusable and focusable-in-touch-mode are all switched so a tap cannot focus the
     * field or open the keyboard. Locking is one-way: passing true later does not restore the
     * field backgrounds or the save button's drawable.
     */
    private void setFieldsEditable(boolean isEditable) {
        if(!isEditable)
            saveButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_green));
        customerNumberEdit.setClickable(isEditable);
        customerNumberEdit.setFocusable(isEditable);
        customerNumberEdit.setFocusableInTouchMode(isEditable);
        if(!isEditable)
            customerNumberEdit.setBackgroundDrawable(null);
        referenceNumberEdit.setClickable(isEditable);
        referenceNumberEdit.setFocusable(isEditable);
        referenceNumberEdit.setFocusableInTouchMode(isEditable);
        if(!isEditable)
            referenceNumberEdit.setBackgroundDrawable(null);
    }

    /**
     * Casts must match the widget types declared in the offlineturnover_detail layout, or a
     * ClassCastException is thrown here.
     */
    private void bindViews(View container) {
        customerNumberLabel = (TextView)container.findViewById(R.id.tvCustomerNumberLabel);
        customerNumberEdit = (EditText)container.findViewById(R.id.etCustomerNumberValue);
        referenceNumberLabel = (TextView)container.findViewById(R.id.tvReferenceNumberLabel);
        referenceNumberEdit = (EditText)container.findViewById(R.id.etReferenceNumberValue);
        reasonLabel = (TextView)container.findViewById(R.id.tvReasonlabel);
        reasonValue = (TextView)container.findViewById(R.id.tvReasonValue);
        statusLabel = (TextView)container.findViewById(R.id.tvOfflineTurnoverStatusLabel);
        statusValue = (TextView)container.findViewById(R.id.tvOfflineTurnoverStatusValue);
        amountLabel = (TextView)container.findViewById(R.id.tvAmountLabel);
        amountValue = (TextView)container.findViewById(R.id.tvAmountValue);
        segmentLabel = (TextView)container.findViewById(R.id.tvSegmentLabel);
        segmentValue = (TextView)container.findViewById(R.id.tvSegmentValue);
        dateLabel = (TextView)container.findViewById(R.id.tvDateLabel);
        dateValue = (TextView)container.findViewById(R.id.tvDateValue);
        usernameLabel = (TextView)container.findViewById(R.id.tvUsernameLabel);
        usernameValue = (TextView)container.findViewById(R.id.tvUsernameValue);

        contentLayout = (RelativeLayout)container.findViewById(R.id.rlContent);
        titleView = (TextView)container.findViewById(R.id.tvTitle);

        saveButton = (Button)container.findViewById(R.id.btnSave);
        deleteButton = (Button)container.findViewById(R.id.btnDelete);
    }

    private void populateViews() {
        ResourceManager rm = ResourceManager.getInstance(getContext());
        Typeface openSansLight = rm.getOpenSansLight();
        Typeface openSansRegular = rm.getOpenSansRegular();

        // Line breaks are stripped from the shared label so it renders on a single line in this
        // form.
        String customerNumberOrCardNumberTitle = rm.getString(R.string.LABEL_MEMBERID_OR_CARD).replace("\n", "");
        customerNumberLabel.setText(customerNumberOrCardNumberTitle);
        customerNumberLabel.setTypeface(openSansRegular);
        customerNumberEdit.setText(turnover.getCustomerNumberOrCardNumber());
        customerNumberEdit.setTypeface(openSansLight);
        referenceNumberLabel.setText(rm.getString(R.string.LABEL_REFERENCE));
        referenceNumberLabel.setTypeface(openSansRegular);

        // a missing reference shows a placeholder text unless the turnover failed and may still be edited
        String referenceText = turnover.getReferenceNumber();
        // Example: a missing reference on a SENT turnover shows the "empty" placeholder text,
        // while on a FAILED turnover it becomes "" so the user types into an empty field instead
        // of editing placeholder text.
        if(Helper.isNullOrEmpty(referenceText) && turnover.getState() != OfflineTurnoverState.getIntForOfflineState(OfflineTurnoverState.FAILED))
            referenceText = rm.getString(R.string.LABEL_REFERENCE_EMPTY);
        else
            if(Helper.isNullOrEmpty(referenceText))
                referenceText = "";
        referenceNumberEdit.setText(referenceText);

        referenceNumberEdit.setTypeface(openSansLight);

        // Only a null reason hides the reason rows; an empty string still shows the label with a
        // blank value.
        if(turnover.getFailReason() != null){
            reasonLabel.setText(rm.getString(R.string.LABEL_OFFLINE_TURNOVER_INFO));
            reasonLabel.setTypeface(openSansRegular);
            reasonValue.setText(turnover.getFailReason());
            reasonValue.setTypeface(openSansLight);
        }
        else {
            reasonValue.setVisibility(View.GONE);
            reasonLabel.setVisibility(View.GONE);
        }

        statusLabel.setText(rm.getString(R.string.LABEL_OFFLINE_TURNOVER_STATE));
        statusLabel.setTypeface(openSansRegular);
        statusValue.setText(getStatusText());
        statusValue.setTypeface(openSansLight);

        amountLabel.setTypeface(openSansRegular);
        amountLabel.setText(rm.getString(R.string.LABEL_AMOUNT));
        amountValue.setTypeface(openSansLight);
        // Uses the device locale's grouping and decimal marks with at least two fraction digits,
        // e.g. 12.5 becomes "12.50" or "12,50", followed by a space and the currency id.
        NumberFormat nf = DecimalFormat.getNumberInstance();
        nf.setMinimumFractionDigits(2);
        amountValue.setText(nf.format(new BigDecimal(turnover.getAmount())) + " " + turnover.getCurrencyID());

        usernameLabel.setTypeface(openSansRegular);
        usernameLabel.setText(rm.getString(R.string.LABEL_USERNAME));
        usernameValue.setTypeface(openSansLight);
        usernameValue.setText(turnover.getUserName());

        segmentLabel.setTypeface(openSansRegular);
        segmentValue.setTypeface(openSansLight);
        populateSegment();

        dateLabel.setTypeface(openSansRegular);
        dateLabel.setText(rm.getString(R.string.LABEL_DATE));
        dateValue.setTypeface(openSansLight);
        java.text.DateFormat dateFormat = DateFormat.getDateFormat(getContext());

        java.text.DateFormat timeformat = DateFormat.getDateFormat(getContext());

        // A fixed pattern puts 12-hour time with the AM/PM marker before day.month.year, using the
        // locale returned by ValmeriaHelper for month and marker text.
        SimpleDateFormat sdf = new SimpleDateFormat("h:mm a dd.MM.yyyy", ValmeriaHelper.getLocaleForGeocoder("", getContext()));
        dateValue.setText(sdf.format(turnover.getRecordTimeUTC()));

        titleView.setText(rm.getString(R.string.TITLE_OFFLINE_TURNOVER_OVERVIEW));
        titleView.setTypeface(openSansRegular);

        deleteButton.setText(rm.getString(R.string.BUTTON_DELETE));
        deleteButton.setTypeface(openSansRegular);

        // Fetches the ResourceManager instance again instead of reusing rm.
        saveButton.setText(ResourceManager.getInstance(getContext()).getString(R.string.BUTTON_SAVE));
        saveButton.setTypeface(openSansRegular);
    }

    /**
     * Exact, case-sensitive match between the logged-in username and the name stored on the
     * turnover; the current username must be non-null.
     */
    private boolean isOwnTurnover() {
        String currentUserName = UserManager.getInstance(getContext()).getUsername();
        return currentUserName.equals(turnover.getUserName());
    }

    private void setupSaveButton() {
        // Full opacity marks the button active; after a click it is dimmed to 0.3 as a sign the
        // change was stored.
        saveButton.setAlpha(1f);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveChanges();
                saveButton.setAlpha(0.3f);
                if (listener != null)
                    listener.notifyAdapter();
                // Rerunning the state rules reads the in-memory turnover's state, so if it is
                // still FAILED the fields stay editable and the save listener is attached again.
                applyStateRules();
                hideKeyboard();
            }
        });
    }

    private void populateSegment() {
        AuthenticatedDealerSummary dealer = UserManager.getInstance(getContext()).getDealer();

        // Without dealer segments both segment rows are hidden; with segments but no matching id
        // they keep whatever text the layout defines.
        if (dealer != null && dealer.getSegments() != null && dealer.getSegments().size() > 0) {
            for (SegmentSummary summary : dealer.getSegments()) {
                // Ids match case-insensitively; the segment name goes into the label and its
                // discount text into the value, and if several segments match, the last one wins.
                if (summary.getSegmentID().equalsIgnoreCase(turnover.getSegmentID())) {
                    segmentLabel.setText(summary.getSegmentName());
                    segmentValue.setText(summary.getDiscountPercentages());
                }
            }
        }
        else {
            segmentLabel.setVisibility(View.GONE);
            segmentValue.setVisibility(View.GONE);
        }
    }

    private void saveChanges() {
        TurnoverRepository turnoverRepository = new TurnoverRepository();

        // Empty inputs are stored as null rather than "", so a cleared field removes the stored
        // value.
        String referenceNumber = Helper.isNullOrEmpty(referenceNumberEdit.getText()) ? null : referenceNumberEdit.getText().toString();
        String customerNumbeR = Helper.isNullOrEmpty(customerNumberEdit.getText()) ? null : customerNumberEdit.getText().toString();

        turnoverRepository.storeTurnoverChanges(turnover.getId(), referenceNumber, customerNumbeR);
    }

    @Override
    protected String getGoogleAnalyticsScreenName() {
        // No screen name is supplied for this fragment.
        return null;
    }
}
