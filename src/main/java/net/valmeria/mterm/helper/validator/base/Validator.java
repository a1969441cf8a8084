/*
 * Contract for validators: validate returns true when the string is accepted.
 */
package net.valmeria.mterm.helper.validator.base;

public interface Validator
{
	 public boolean validate(String string);
}
