package net.valmeria.mterm.helper.validator;

import java.util.Calendar;

import net.valmeria.mterm.helper.Log;
import net.valmeria.mterm.helper.validator.base.AbstractValidator;
import net.valmeria.mterm.helper.validator.base.Validator;

/**
 * Scores a partly typed date of birth for live feedback. It handles "DD/MM/YYYY", or "YYYY/MM/DD"
 * when the American flag is set, by fixed character positions.
 */
public class DateOfBirthValidator extends AbstractValidator implements Validator
{
    private String dateText = "";
    boolean americaFormat = false;
    private Calendar mCalendar;
    private String formatHint;

    public DateOfBirthValidator(String formatHint)
    {
        this.formatHint = formatHint;
        mCalendar = Calendar.getInstance();
    }

    /**
     * Stores the text so that validate() and hasAnyHintChar() read the same input, then returns
     * the 0/1/2 status.
     */
    public int validateForStatus(final String dateText)
    {
        this.dateText = dateText;
        return validate();
    }

    public void setIsAmericaFormat(boolean isAmerica)
    {
        americaFormat = isAmerica;
    }

    /**
     * Splits the hint on "/" and reports whether the entered text still holds the first letter of
     * any segment. For example, with hint "DD/MM/YYYY" it looks for 'D', 'M' and 'Y'. An empty
     * hint segment would throw from charAt(0).
     */
    private boolean hasAnyHintChar()
    {
        boolean containsChar = false;

        String[] splitValues = formatHint.split("/");
        for(int i=0; i<splitValues.length; i++)
        {
            String toFind = String.valueOf(splitValues[i].charAt(0));
            if(dateText.contains(toFind))
            {
                containsChar = true;
                break;
            }
        }

        return containsChar;
    }

    /**
     * @return 0 if nothing is entered yet or the text still contains placeholder characters of the hint,
     * 1 if the date is complete and valid, 2 if any part of the date is invalid
     */
    public int validate()
    {
        int day = -1;
        int month = -1;
        int year = -1;

        int stripedDay = -1;
        int stripedMonth = -1;

        // A fresh calendar is taken on each call so that month and year set by an earlier call
        // cannot affect the maximum day. It starts on day 1, so today's day cannot roll a shorter
        // month over into the next one.
        mCalendar = Calendar.getInstance();
        mCalendar.set(Calendar.DAY_OF_MONTH, 1);

        try
        {
            if (americaFormat)
            {
                day = Integer.parseInt(dateText.substring(8, 10));
            }
            else
            {
                day = Integer.parseInt(dateText.substring(0, 2));
            }
        }
        catch(Exception ex)
        {
            // When the two-digit field does not parse, only its first digit is kept. This lets a
            // half-typed day be checked without counting it as a full day.
            try
            {
                if (americaFormat)
                {
                    stripedDay = Integer.parseInt(dateText.substring(8, 9));
                    day = -1;
                }
                else
                {
                    stripedDay = Integer.parseInt(dateText.substring(0, 1));
                    day = -1;
                }
            }
            catch(Exception exepinside)
            {
                stripedDay = -1;
                day = -1;
            }
        }

        try
        {
            if (americaFormat)
            {
                month = Integer.parseInt(dateText.substring(5, 7));
            }
            else
            {
                month = Integer.parseInt(dateText.substring(3, 5));
            }
        }
        catch(Exception ex)
        {
            try
            {
                if (americaFormat)
                {
                    stripedMonth = Integer.parseInt(dateText.substring(5, 6));
                    month = -1;
                }
                else
                {
                    stripedMonth = Integer.parseInt(dateText.substring(3, 4));
                    month = -1;
                }
            }
            catch(Exception exepinside)
            {
                stripedMonth = -1;
                month = -1;
            }
        }

        // The year has no one-digit fallback. A partial year stays -1 and is left out of the
        // checks.
        try
        {
            if (americaFormat)
            {
                year = Integer.parseInt(dateText.substring(0, 4));
            }
            else
            {
                year = Integer.parseInt(dateText.substring(6, 10));
            }
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
            year = -1;
        }

        boolean validMonth = true;
        // A month of -1 also reaches the else branch. January is then used, so that a day up to 31
        // is allowed while the month is still being typed.
        if (month != -1 && (0 == month || month > 12))
        {
            //month is invalid from the beginning, regardless of the existence of the year
            validMonth = false;
        }
        else
        {
            validMonth = true;
            mCalendar.set(Calendar.MONTH, month == -1 ? Calendar.JANUARY : month - 1);
        }

        if(stripedMonth != -1)
        {
            // A first month digit above 1 cannot begin a valid month. For example, "2" can only
            // mean month 2 when typed as "02".
            if(stripedMonth > 1)
            {
                validMonth = false;
            }
        }

        boolean validYear = true;
        // Years up to and including 1900 are rejected, and so are years after the current one.
        if(year != -1 && (1900 >= year || year > mCalendar.get(Calendar.YEAR)))
        {
            //provided 1900 as minimum limit
            validYear = false;
        }
        else
        {
            // When the year is -1 the calendar year is set to -1. The maximum day then reflects
            // that year's month length.
            mCalendar.set(Calendar.YEAR, year);
        }

        Log.d("DateValidator", "maxDay: "+mCalendar.getActualMaximum(Calendar.DAY_OF_MONTH)+" set year: "+year + " set date: "+mCalendar.get(Calendar.MONTH));

        boolean validDay = true;
        if (day != -1)
        {
            // February of a leap year allows 29 and of other years 28. This is only right once
            // month and year have both been set above.
            if (0 == day || day > mCalendar.getActualMaximum(Calendar.DAY_OF_MONTH))
            {
                //date is invalid from the beginning,
                // regardless of the existence - validation of the month
                validDay = false;
            }
        }

        int maxDay = mCalendar.getActualMaximum(Calendar.DAY_OF_MONTH);

        if(stripedDay != -1)
        {
            // With a 30-day month maxDay/10 is 3, so a first digit of 4 or more is rejected.
            // February gives 2.
            if(stripedDay > maxDay/10)
            {
                //the first digit of the day cannot exceed the first digit of the month's last day
                validDay = false;
            }
        }

        boolean nothingSet = day == -1 && month == -1 && year == -1 && stripedDay == -1 && stripedMonth == -1;

        if(!nothingSet)
        {
            //is any part of the date invalid
            boolean hasInvalidValues = !(validDay && validMonth && validYear);

            // Invalid parts return 2 at once. Otherwise 1 is returned only when no hint
            // placeholder letters are left, and 0 while typing continues.
            if(hasInvalidValues || !hasAnyHintChar())
            {
                return hasInvalidValues ? 2 : 1;
            }
        }

        return 0;
    }

}
