/*
 * Accepts a string only when the precondition, if any, passes, the string is non-null, it holds
 * digits alone, and it is either longer than nine characters or matches 77, a nonzero digit and
 * nine or ten more digits. For example "1234567890" passes and "123456789" fails.
 */
package net.valmeria.mterm.helper.validator.base;

public class CustomerOrCardNumberValidator extends AbstractValidator
{
    public CustomerOrCardNumberValidator()
    {
        super();
    }

    public CustomerOrCardNumberValidator(final Validator precondition)
    {
        super(precondition);
    }
    @Override
    public boolean validate(final String string)
    {
        boolean result = false;

        if (super.validate(string) && null != string)
        {
            boolean startWith77 = string.matches("^77[1-9]\\d{9,10}$");
            boolean itsLongEnough = false;

            itsLongEnough = string.length() > 9;
            boolean itsNumberOnly = string.matches("\\d+");

            if (startWith77 || itsLongEnough)
            {
                if (itsNumberOnly)
                {
                    result = true;
                }
            }
        }

        return result;
    }
}
