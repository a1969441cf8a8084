package net.valmeria.mterm.helper.validator.base;

/**
 * Validator that additionally accepts empty strings.
 * A string is valid if the precondition accepts it or if it is empty (but not NULL).
 * Without a precondition every string is valid.
 * 
 * Have in mind that this validator doesn't validate the actual string, it only puts a validator in front of another
 * validator to accept empty, but valid strings.
 */
public class OptionalValidator extends AbstractValidator 
{
	/**
	 * Creates an "optional-validator" with no precondition. This means null strings or empty strings are always valid!
	 */
	public OptionalValidator()
	{
		super();
	}
	
	/**
	 * Creates a new "optional-validator" with a precondition.
	 * @param precondition Has to be validated first. If this is false, the string is only valid when it is empty.
	 */
	public OptionalValidator(final Validator precondition)
	{
		super(precondition);
	}

	@Override
	public boolean validate(String string) 
	{
		boolean resultWithoutNullOrEmpty = super.validate(string);
		// Without a precondition super returns true, so null passes too. With a precondition that
		// fails, only a non-null empty string is accepted.
		boolean resultWithNullAndEmpty = resultWithoutNullOrEmpty ? true : null != string && string.isEmpty();
		return resultWithNullAndEmpty;
	}
}
