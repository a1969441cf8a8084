package net.valmeria.mterm.helper;

import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Formats input as it is typed. Text starting with "7" (or "77") is kept unformatted and limited
 * to 13 characters. All other input is grouped in threes with dots, for example "123456789"
 * becomes "123.456.789", and limited to 15 characters.
 */
public class CustomerOrCardWatcher implements TextWatcher {

    private int groupSize = 3; // Every 3 characters after the group start, insert a separator
    private String separator = "."; // The separator after each group of 3 digits

    private int maxLength = 15; // Max total length of the input
    private int fixedLength = 15; // Fixed characters amount in input

    private EditText editText;

    private final InputFilter[] shortLengthFilters = new InputFilter[] {new InputFilter.LengthFilter(13)};
    private final InputFilter[] longLengthFilters = new InputFilter[] {new InputFilter.LengthFilter(15)};
    private final InputFilter[] fixedLengthFilters = new InputFilter[] {new InputFilter.LengthFilter(fixedLength)};

    public CustomerOrCardWatcher(EditText editText) {
        this.editText = editText;
    }

    @Override
    public void onTextChanged(CharSequence sequence, int start, int before, int count) {
        // Do on text changed AFTER the text updated in the EditText

        // Get the current cursor position before changing text
        int cursorPosition = start;
        // A single "7" already selects the short mode, so the second character can still be
        // checked against "77".
        if ((sequence.length() == 1 && sequence.toString().startsWith("7"))
                || (sequence.length() >= 2 && sequence.toString().startsWith("77"))){
            editText.setFilters(shortLengthFilters);
            if(sequence.toString().contains(separator)) {
                // The watcher is removed while setText runs, because setText fires onTextChanged
                // again and would otherwise recurse.
                editText.removeTextChangedListener(this);
                editText.setText(sequence.toString().replace(separator, ""));
                editText.addTextChangedListener(this);
            }
        } else {
            editText.setFilters(longLengthFilters);
            // This compares against EditText.toString(), not its text, so it is effectively always
            // true.
            if(!sequence.toString().equals(editText.toString())) {

                // Disable this watcher before updating the text
                editText.removeTextChangedListener(this);

                // Remove all separators

                String cleanString = sequence.toString().replace(separator, "");

                StringBuilder formattedString = new StringBuilder();


                for (int i = 0; i < cleanString.length(); i++) {
                    // Add a separator every groupSize characters except when we are at the end of the string (and this won't add a separator if it's undoing the last delete key press)
                    if (i % groupSize == (groupSize - 1) && ( i != (cleanString.length() - 1) || count != 0)) {

                        formattedString.append(cleanString.charAt(i) + separator);

                    } else{
                        formattedString.append(cleanString.charAt(i));
                    }

                }

                // 15 characters is five groups of three plus four dots.
                if(formattedString.length() > maxLength) {
                    formattedString = new StringBuilder(formattedString.substring(0, maxLength));
                }


                // Write the formatted string to the EditText
                editText.setText(formattedString.toString());

                // Change cursor position
                cursorPosition = adjustCursorPosition(cursorPosition, count, formattedString.length());
                editText.setSelection(cursorPosition);

                // Re-enable this watcher
                editText.addTextChangedListener(this);
            }
        }

    }

    /**
     * formattedString is the length of the new text, used to clamp the cursor to the range 0 to
     * length.
     */
    private int adjustCursorPosition(int cursorPosition,
                                     int count,
                                     int formattedString) {

        // A single typed character that completes a group also skips the inserted separator;
        // a deletion right after a separator keeps the cursor where it is
        if (count == 1 && cursorPosition % (groupSize + 1) == groupSize - 1) {
            cursorPosition += count + 1;
        } else if (count != 0 || cursorPosition % (groupSize + 1) != groupSize) {
            cursorPosition += count;
        }


        // Check if the cursor is moved outside the edittext before or after setting new text
        if (cursorPosition < 0) {
            cursorPosition = 0;
        }
        else{
            if (cursorPosition > formattedString) {
                cursorPosition = formattedString;
            }
        }

        return cursorPosition;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

}
