package net.valmeria.mterm.helper.validator;

import android.util.Patterns;

import net.valmeria.mterm.helper.validator.base.AbstractValidator;

/**
 * Validator that checks if a string is an e-mail address. Null and empty strings are invalid,
 * since the e-mail address is required.
 */
public class MailValidator extends AbstractValidator
{
	public MailValidator()
	{
		super();
	}

	@Override
	public boolean validate(final String string)
	{
		return super.validate(string) && null != string && Patterns.EMAIL_ADDRESS.matcher(string).matches();
	}
}
