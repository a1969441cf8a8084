package net.valmeria.mterm.helper.validator.base;

/**
 * Validator that checks if a string contains ONLY digits (0-9). 
 */
public class DigitOnlyValidator extends AbstractValidator
{
	/**
	 * Creates a new validator without a precondition.
	 */
	public DigitOnlyValidator()
	{
		super();
	}
	
	/**
	 * Creates a new validator with a precondition.
	 * @param precondition Has to be validated first.
	 */
	public DigitOnlyValidator(final Validator precondition) 
	{
		super(precondition);
	}

	@Override
	public boolean validate(final String string) 
	{		
		// An empty string fails because "\\d+" needs at least one digit. Null is rejected after
		// the precondition has been asked.
		return super.validate(string) && null != string && string.matches("\\d+");		
	}

}
