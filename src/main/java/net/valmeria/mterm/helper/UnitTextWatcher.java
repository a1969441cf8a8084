package net.valmeria.mterm.helper;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Keeps a number field in the form "&lt;number&gt; &lt;unit&gt;", for example "12,5 EUR", while the
 * user types. Only digits and one decimal separator ('.' or ',') are kept, with no thousands
 * separators, so Helper.convertUnitStringToBigDecimal can read the value back. An empty number
 * leaves the field empty, and the cursor stays in front of the unit.
 * <p>
 * Callers attach a new watcher whenever the unit may change and leave the earlier ones attached;
 * only the watcher created last for a field formats it, so two units never fight over the text.
 */
public class UnitTextWatcher implements TextWatcher {

    private static final Map<EditText, WeakReference<UnitTextWatcher>> CURRENT = new WeakHashMap<>();

    private final EditText editText;
    /** " " and the unit, or "" without a unit. */
    private final String suffix;
    private boolean formatting = false;

    private UnitTextWatcher(EditText editText, String unit) {
        this.editText = editText;
        this.suffix = unit == null || unit.isEmpty() ? "" : " " + unit;
    }

    /**
     * A watcher showing the given unit in the given field; it replaces the field's earlier unit
     * watchers once the caller adds it.
     */
    public static UnitTextWatcher forEditTextAndUnit(EditText editText, String unit) {
        UnitTextWatcher watcher = new UnitTextWatcher(editText, unit);
        CURRENT.put(editText, new WeakReference<>(watcher));
        return watcher;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        WeakReference<UnitTextWatcher> current = CURRENT.get(editText);
        if (formatting || current == null || current.get() != this) {
            return;
        }

        String text = s.toString();
        String number = toNumber(text);
        String formatted = number.isEmpty() ? "" : number + suffix;
        if (formatted.equals(text)) {
            return;
        }

        int cursor = editText.getSelectionStart();
        formatting = true;
        try {
            s.replace(0, s.length(), formatted);
        } finally {
            formatting = false;
        }
        editText.setSelection(Math.max(0, Math.min(cursor, number.length())));
    }

    /**
     * The number part of the text: the unit is taken out (or, when the user broke it, everything
     * from the first blank on), then every character but digits and the first separator is
     * dropped.
     */
    private String toNumber(String text) {
        String body = text;
        if (!suffix.isEmpty()) {
            int unitAt = body.indexOf(suffix);
            if (unitAt >= 0) {
                body = body.substring(0, unitAt) + body.substring(unitAt + suffix.length());
            } else if (body.indexOf(' ') >= 0) {
                body = body.substring(0, body.indexOf(' '));
            }
        }

        StringBuilder number = new StringBuilder();
        boolean separatorSeen = false;
        for (char c : body.toCharArray()) {
            if (c >= '0' && c <= '9') {
                number.append(c);
            } else if ((c == '.' || c == ',') && !separatorSeen) {
                number.append(c);
                separatorSeen = true;
            }
        }
        return number.toString();
    }
}
