package net.valmeria.mterm.helper;

import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.widget.EditText;

import net.valmeria.mterm.helper.validator.DateOfBirthValidator;

/**
 * Keeps a fixed-width date mask in the EditText. Each keystroke overwrites one character instead
 * of shifting the text, and a deletion puts the hint character back at that spot, so the text
 * keeps the placeholder's length.
 */
public class DateOfBirthWatcher implements TextWatcher {

    private final InputFilter[] inputFilters = { new InputFilter.LengthFilter(10) };
    private String currentText = "";
    private String previousText = "";
    private String newText = "";
    private EditText editText;
    private DateOfBirthValidator validator;
    private CharSequence hint;

    private int changeStart = 0;
    private int firstSeparatorIndex = 0; // first Position of Date Separator (e.g D/M/Y or M/D/Y)
    private int secondSeparatorIndex = 0; // Second Position of Date Separator
    private int cursorPosition = 0; // Where the cursor should be after the "Action"

    private boolean fromDatePicker = false;
    private boolean isAmericaFormat = false;

    /**
     * setText inside applyFormatting fires this watcher again. This flag makes that nested pass
     * only restore the cursor instead of formatting a second time.
     */
    private boolean isReady = true;

    private IOnWatcherFinish listener;

    /**
     * A null placeHolder throws NullPointerException at the length check.
     */
    public DateOfBirthWatcher(String placeHolder) {
        hint = placeHolder;
        validator = new DateOfBirthValidator(placeHolder);

        // Placeholders shorter than 4 characters keep both separator indices at 0 and
        // isAmericaFormat false.
        if(placeHolder.length() >= 4) {
            // A '/' at index 2 (as in "DD/MM/YYYY") puts the separators at 2 and 5. Any other
            // placeholder puts them at 4 and 7.
            if(placeHolder.charAt(2) == '/') {
                firstSeparatorIndex = 2;
                secondSeparatorIndex = 5;
                isAmericaFormat = false;
            }
            else {
                firstSeparatorIndex = 4;
                secondSeparatorIndex = 7;
                isAmericaFormat = true;
            }
        }
        //Tell Validator which format to check
        validator.setIsAmericaFormat(isAmericaFormat);
    }

    public String getHint() {
        return hint.toString();
    }

    /**
     * Watcher change listener
     *
     * Active while entering data manually
     */
    public void setListener(IOnWatcherFinish listener) {
        this.listener = listener;
    }

    /**
     * Activates data entry from the picker
     *
     * Deactivates Watcher while picker active (to avoid unintentional formatting)
     */
    public void setInsertFromDatePicker(boolean insertFromDatePicker) {
        fromDatePicker = insertFromDatePicker;
    }

    /**
     * Must be called before the first text change, because every callback reads editText.
     */
    public void setEditText(EditText editText) {
        this.editText = editText;
        this.editText.setHint(hint);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        Log.d("TextWatcher", "Before TextChanged : " + s.toString());
        previousText = s.toString();
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        currentText = s.toString();
        changeStart = start;
        Log.d("TextWatcher", "onTextChanged Charseq s :" + currentText);
        Log.d("TextWatcher", "onTextChanged editText  :" + editText.getText());
        Log.d("TextWatcher", "start: " + start + " before: " + before + " count: " + count);
    }

    @Override
    public void afterTextChanged(Editable s) {
        // While the picker fills the field, the text is left exactly as set.
        if (fromDatePicker == false) {
            newText = s.toString();
            Log.d("TextWatcher", "AfterChange: " + s.toString());

            applyFormatting();

            // An emptied field is refilled with the hint so the mask never disappears. That
            // setText runs this watcher again with an empty previousText, which takes the
            // cursor-only path.
            if (s.toString().length() == 0) {
                editText.setText(hint);
            }

            if (s.toString().equalsIgnoreCase(hint.toString())) {
                editText.setSelection(0);
            }
        }
    }

    /**
     * Formats only when both the old and new text are non-empty and no nested pass is running.
     * isReady is cleared before setText so the callback that setText triggers takes the else
     * branch and sets it back.
     */
    private void applyFormatting(){
        //Check if not initialization or removal
        if (previousText != null && previousText.length() > 0 && newText != null && newText.length() > 0 && isReady) {
            isReady = false;

            // Past the 10-character mask, the edit is undone by restoring the previous text.
            if (isFullDateEntered()) {
                editText.setText(previousText);
            }
            else {
                String newString;
                String prefix = "";
                String suffix = "";
                Character currentChar;
                //Split the text into 3 Values:
                //The prefix, suffix and the new changed character
                //Deleting or Inserting determines the action

                //Deleting a character
                if (isDeleting()) {
                    //Deleting a Separator, then delete the Charakter before the Separator instead
                    if (changeStart == firstSeparatorIndex || changeStart == secondSeparatorIndex) {
                        // Example with hint "DD/MM/YYYY": backspace on the '/' in "12/05/1990"
                        // gives changeStart 2, so the result is "1" + 'D' + "/05/1990" and the
                        // length stays 10.
                        currentChar = hint.charAt(changeStart - 1);

                        if (changeStart > 0)
                            prefix = previousText.substring(0, changeStart - 1);
                        //The Prefix is everything before the Separator
                        if (changeStart < previousText.length() - 1)
                            suffix = previousText.toString().substring(changeStart, previousText.length());
                    //The Suffix is everything after the Separator
                    }
                    else {
                        //Get the Hint Value at the given Position to reset TextField
                        currentChar = hint.charAt(changeStart);

                        // Example: deleting the '5' in "12/05/1990" (changeStart 4) gives "12/0" +
                        // 'M' + "/1990".
                        if (changeStart > 0)
                            prefix = previousText.substring(0, changeStart);
                        //THe Prefix is everything before the Deleted Character

                        if (changeStart < previousText.length() - 1)
                            suffix = previousText.substring(changeStart + 1, previousText.length());
                        //The Suffix is everything after the Deleted Character
                    }
                }
                else {
                    //Typing at a Separator, then keep the Separator and put the Character after it
                    if (changeStart == firstSeparatorIndex || changeStart == secondSeparatorIndex) {
                        // Example: typing '0' at index 2 of "12/MM/YYYY" gives "12/" + '0' +
                        // "M/YYYY". The character after the separator is overwritten.
                        currentChar = newText.toString().charAt(changeStart);

                        if (changeStart > 0)
                            prefix = previousText.substring(0, changeStart + 1);

                        if (changeStart < previousText.length() - 1)
                            suffix = previousText.substring(changeStart + 2, previousText.length());
                    }
                    //Inserting a Character replaces the Character at the typed position
                    else {
                        // Example: typing '2' at index 1 of "1D/MM/YYYY" gives "1" + '2' +
                        // "/MM/YYYY" = "12/MM/YYYY".
                        currentChar = newText.toString().charAt(changeStart);

                        if (changeStart > 0)
                            prefix = previousText.substring(0, changeStart);

                        if (changeStart < previousText.length() - 1)
                            suffix = previousText.substring(changeStart + 1, previousText.length());
                    }
                }

                //Combine Prefix and CurrentChar and suffix
                newString = prefix + currentChar.toString() + suffix;

                Log.d("TextWatcher", "newString: " + newString);

                // Must run before setText: the nested callback that setText triggers applies
                // cursorPosition.
                updateCursorPosition();

                //Should update the EditText Field
                editText.setText(newString);

                notifyValidationStatus();
            }
        }
        else {
            // Reached by the nested callback from our own setText, or when either text is empty.
            // Re-arms formatting for the next user edit.
            isReady = true;

            //Change caused by our own setText or empty text: only restore the Cursor
            if(cursorPosition <= editText.getText().length())
                editText.setSelection(cursorPosition);
        }
    }

    /**
     * Whether the text already exceeds the length of a full date
     */
    private boolean isFullDateEntered() {
        // 10 is the full mask length, the same value as the LengthFilter above.
        return editText.getText().length() > 10 && changeStart >= 10;
    }

    /**
     * Checks if the user is deleting or inserting a character
     */
    private boolean isDeleting() {
        // Only length decides. A replacement that keeps the length counts as an insert.
        return newText.length() < previousText.length();
    }

    /**
     * Makes sure the cursor stays where the user typed it
     */
    private void updateCursorPosition() {
        //At a Separator position the cursor has to skip the Separator
        if (changeStart == firstSeparatorIndex || changeStart == secondSeparatorIndex) {
            //Deleting at a Separator, then move before the reset Character
            if (isDeleting()) {
                cursorPosition = changeStart - 1;
            }
            else {
                //Inserting at a Separator, then move behind the inserted Character
                cursorPosition = changeStart + 2;
            }
        }
        else{
            if (isDeleting()) {
                //Deleting a Number, cursor stays at the same position
                cursorPosition = changeStart;
            }
            else {
                //Inserting a Number, cursor should move to the next position
                cursorPosition = changeStart + 1;
            }
        }
    }

    /**
     * Status 1 means valid, 2 invalid, 0 still typing. Any other value notifies nothing. Each
     * branch runs the validator again.
     */
    private void notifyValidationStatus() {
        if (listener == null)
            return;

        //Valid Format entered
        if (validator.validateForStatus(newText) == 1) {
            listener.onWatcherFinish(true);
        }
        //Incorrect Format entered
        else if(validator.validateForStatus(newText) == 2) {
            listener.onWatcherFinish(false);
        }
        //Taking input
        else if(validator.validateForStatus(newText) == 0) {
            listener.onWatcherInProgress();
        }
    }
}
