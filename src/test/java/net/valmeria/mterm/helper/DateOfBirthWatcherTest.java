package net.valmeria.mterm.helper;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Typing a date of birth into the registration's date field: digits replace the placeholder,
 * the separators are skipped, and the field reports the date as valid or not.
 */
@RunWith(RobolectricTestRunner.class)
public class DateOfBirthWatcherTest {

    /** Last report of the watcher: "valid", "invalid" or "typing". */
    private String status;

    @Test
    public void typedDigitsFillThePlaceholderAndTheDateIsJudged() {
        EditText field = fieldWithWatcher("DD/MM/YYYY");

        type(field, "1506");
        assertEquals("15/06/YYYY", field.getText().toString());
        assertEquals("typing", status);

        type(field, "1988");
        assertEquals("15/06/1988", field.getText().toString());
        assertEquals("valid", status);

        field = fieldWithWatcher("DD/MM/YYYY");
        type(field, "31041990");
        assertEquals("31/04/1990", field.getText().toString());
        assertEquals("invalid", status);
    }

    private EditText fieldWithWatcher(String placeholder) {
        EditText field = new EditText(RuntimeEnvironment.getApplication());
        DateOfBirthWatcher watcher = new DateOfBirthWatcher(placeholder);
        watcher.setEditText(field);
        watcher.setListener(new IOnWatcherFinish() {
            @Override
            public void onWatcherFinish(boolean result) {
                status = result ? "valid" : "invalid";
            }

            @Override
            public void onWatcherInProgress() {
                status = "typing";
            }
        });
        field.addTextChangedListener(watcher);
        field.setText(placeholder);
        return field;
    }

    /** Types each digit at the cursor, as the keyboard does. */
    private static void type(EditText field, String digits) {
        for (char digit : digits.toCharArray()) {
            field.getText().insert(field.getSelectionStart(), String.valueOf(digit));
        }
    }
}
