package net.valmeria.mterm.helper.validator.base;

/**
 * Validator that checks for the length of a string if it is a) between a min and a max length or 
 * b) exactly of a certain length.
 */
public class LengthValidator extends AbstractValidator
{
	/**Specifies the min length of a string to validate. Use "0" for no minimum length.*/
	final int minLength;
	/**
	 * Specifies the max length of a string to validate. 
	 * Use "Integer.MAX_VALUE" or any value lower than minLength for no max limit.
	 */
	final int maxLength;
	
	/**
	 * Creates a new length validator with a min and a max length.
	 * @param minLength Specifies the min length. If a string is shorter than this value, it is invalid.
	 * @param maxLength Specifies the max length. If a string is longer than this value, it is invalid.
	 * @param precondition Specifies the precondition that has to validate true on every validate() call. 
	 */
	public LengthValidator(final int minLength, final int maxLength, final Validator precondition)
	{
		super(precondition);
		this.minLength = minLength;
		this.maxLength = maxLength;
	}

    public LengthValidator(final int minLength, final int maxLength)
    {
        super();
        this.minLength = minLength;
        this.maxLength = maxLength;
    }

	/**
	 * Creates a new length validator with an exact length.
	 * @param length Specifies the length that should be checked for.
	 */
	public LengthValidator(final int length)
	{
		super();
		this.minLength = length;
		this.maxLength = length;
	}
	
	/**
	 * Creates a new length validator with an exact length and a precondition.
	 * @param length Specifies the length that should be checked for.
	 * @param precondition Specifies the precondition that has to validate true on every validate() call.
	 */
	public LengthValidator(final int length, final Validator precondition)
	{
		super(precondition);
		this.minLength = length;
		this.maxLength = length;
	}
	
	@Override
	public boolean validate(final String string) 
	{		
		// Null is rejected before the precondition runs, so preconditions never see null here.
		if( null == string || !super.validate(string) )
		{
			return false;
		}
		
		if( string.length() >= minLength )
		{
			// When the max is less than the min there is no upper bound. Otherwise the length has
			// to be inside [min, max].
			return maxLength < minLength || string.length() <= maxLength;
		}
		
		return false;
	}

}
