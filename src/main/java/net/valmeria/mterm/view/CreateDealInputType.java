/*
 * Input kinds that CreateDealInputField.setType turns into a date, time, text, multiline or
 * numeric field.
 */
package net.valmeria.mterm.view;

public enum CreateDealInputType {
    DATE, NUMERIC, TEXT, TIME, TEXT_MULTILINE;
}
