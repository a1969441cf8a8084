package net.valmeria.mterm.helper.validator.base;

/**
 * Abstract implementation of custom validator.
 * It provides two basic constructors :
 * <ul>
 *   <li>Default constructor without precondition.</li>
 *   <li>Constructor that takes a precondition that is evaluated before the actual validation.</li>
 * </ul>
 */
public abstract class AbstractValidator implements Validator
{
	/**Stores the precondition. Can be NULL to indicate that no precondition is specified.*/
	final Validator precondition;

	/**
	 * Default constructor.
	 * Creates a validator without a precondition.
	 */
	public AbstractValidator()
	{
		precondition = null;
	}

	/**
	 * Creates a validator with the given precondition. 
	 * @param precondition Specifies the precondition that has to be true by invoking {@link Validator#validate(String)}.
	 */
	public AbstractValidator(final Validator precondition)
	{
		this.precondition = precondition;
	}

	/**
	 * {@inheritDoc}
	 * <p><b>Note:</b> If the precondition wasn't set with a constructor, this method will return true.</p>
	 * <p><b>Important:</b> When overriding this method in children, you MUST call this method at the beginning.</p>
	 */
	@Override
	public boolean validate(String string)
	{
		//if precondition is null, return default value (true)
		return precondition != null ? precondition.validate(string) : true;		
	}

}
