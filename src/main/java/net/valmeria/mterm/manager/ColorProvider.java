/*
 * Resolves theme colors from hex strings based on two conditions: whether WhiteLabelHelper reports
 * a white-label build and, if not, whether the R.bool.isTablet resource is true. White-label
 * branches also compare the cooperation partner, though only getAccentColor reads a different
 * field in that case. Each int getter passes a stored hex string through Color.parseColor on every
 * call; getPrimaryDarkColorHex returns the string itself.
 */
package net.valmeria.mterm.manager;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;

import net.valmeria.mterm.R;
import net.valmeria.mterm.helper.WhiteLabelHelper;
import net.valmeria.mterm.manager.businessobjects.enumerations.CooperationTypeID;

public class ColorProvider
{
    /**
     * Hex strings in #rrggbb form, which Color.parseColor accepts. They are static but not final,
     * so reassigning one changes every later result.
     */
    private static String whiteLabelPrimaryDarkHex = "#505050";
    private static String phonePrimaryDarkHex = "#505050";
    private static String primaryDarkHex = "#005551";

    private static String mtermGreenHex = "#76b72a";
    private static String phoneButtonTextHex = "#5bb784";
    private static String tabletButtonTextHex = "#5bb784";

    private static String whiteLabelPrimaryHex = "#e6e6e6";
    private static String primaryWhiteHex = "#ffffff";

    private static String whiteLabelAccentHex = "#000000";
    private static String phoneAccentHex = "#f3a7b6";
    private static String tabletAccentHex = "#f3a7b6";
    private static String pinkRedHex = "#ef4e78";

    private static String phoneWrongInputHex = "#f3a7b6";
    private static String wrongInputHex = "#f3a7b6";

    private static String greyHex = "#505050";
    private static String lightGreyHex = "#e6e6e6";
    private static String limeGreenHex = "#76b72a";

    private static String whiteLabelMotoAccentHex = "#000000";
    private static String accentRedHex = "#ef4e78";

    /**
     * Returns the string rather than a parsed color. It decides on white-label alone, with no
     * partner or tablet check.
     */
    @SuppressWarnings("deprecation")
    public static String getPrimaryDarkColorHex(Context context)
    {
        if(!WhiteLabelHelper.isWhiteLabel(context))
        {
            return primaryDarkHex;
        }
        else
        {
            return whiteLabelPrimaryDarkHex;
        }
    }

    /**
     * White-label builds get primaryDarkHex whatever the partner. Otherwise phones, where isTablet
     * is false, get phonePrimaryDarkHex and tablets get primaryDarkHex.
     */
    @SuppressWarnings("deprecation")
    public static int getPrimaryDarkColor(Context context)
    {
        if(WhiteLabelHelper.isWhiteLabel(context))
        {
            if(WhiteLabelHelper.getWhitelabelCooperationPartner(context) == CooperationTypeID.MOTO_GP)
            {
                return Color.parseColor(primaryDarkHex);
            }
            else
            {
                return Color.parseColor(primaryDarkHex);
            }
        }
        else
        {
            // isTablet is a boolean resource, so its value follows the resource qualifiers Android
            // selects for the current device configuration.
            if(!context.getResources().getBoolean(R.bool.isTablet))
            {
                return Color.parseColor(phonePrimaryDarkHex);
            }
            else
            {
                return Color.parseColor(primaryDarkHex);
            }
        }
    }

    /**
     * Same decision tree as getPrimaryDarkColor: white-label builds and tablets use
     * tabletButtonTextHex, and phones use phoneButtonTextHex.
     */
    @SuppressWarnings("deprecation")
    public static int getButtonTextColor(@NonNull Context applicationContext)
    {
        if(WhiteLabelHelper.isWhiteLabel(applicationContext))
        {
            if(WhiteLabelHelper.getWhitelabelCooperationPartner(applicationContext) == CooperationTypeID.MOTO_GP)
            {
                return Color.parseColor(tabletButtonTextHex);
            }
            else
            {
                return Color.parseColor(tabletButtonTextHex);
            }
        }
        else
        {
            if(!applicationContext.getResources().getBoolean(R.bool.isTablet))
            {
                return Color.parseColor(phoneButtonTextHex);
            }
            else
            {
                return Color.parseColor(tabletButtonTextHex);
            }
        }
    }

    /**
     * The context is not read; the result is always whiteLabelPrimaryDarkHex.
     */
    public static int getRegistrationFooterDeviderColor(Context context)
    {
        return Color.parseColor(whiteLabelPrimaryDarkHex);
    }

    /**
     * Only the white-label check matters here. White-label builds get whiteLabelPrimaryHex in
     * either partner branch and all others get primaryWhiteHex, with no phone or tablet
     * distinction.
     */
    @SuppressWarnings("deprecation")
    public static int getPrimaryColor(Context context)
    {
        if(WhiteLabelHelper.isWhiteLabel(context))
        {
            if(WhiteLabelHelper.getWhitelabelCooperationPartner(context) == CooperationTypeID.MOTO_GP)
            {
                return Color.parseColor(whiteLabelPrimaryHex);
            }
            else
            {
                //whitelabel
                return Color.parseColor(whiteLabelPrimaryHex);
            }
        }
        else
        {
            return Color.parseColor(primaryWhiteHex);
        }
    }

    /**
     * The one getter whose partner branch reads its own field, whiteLabelMotoAccentHex. Other
     * white-label builds use whiteLabelAccentHex, and non-white-label builds choose between the
     * phone and tablet accent fields.
     */
    @SuppressWarnings("deprecation")
    public static int getAccentColor(Context context)
    {
        if(WhiteLabelHelper.isWhiteLabel(context))
        {
            if (WhiteLabelHelper.getWhitelabelCooperationPartner(context) == CooperationTypeID.MOTO_GP)
            {
                return Color.parseColor(whiteLabelMotoAccentHex);
            } else //whitelabel
            {
                return Color.parseColor(whiteLabelAccentHex);
            }
        }
        else
        {
            if(!context.getResources().getBoolean(R.bool.isTablet))
            {
                return Color.parseColor(phoneAccentHex);
            }
            else
            {
                return Color.parseColor(tabletAccentHex);
            }
        }
    }

    /**
     * White-label builds and tablets read wrongInputHex; phones read phoneWrongInputHex.
     */
    @SuppressWarnings("deprecation")
    public static int getWrongInputColor(Context context)
    {
        if(WhiteLabelHelper.isWhiteLabel(context))
        {
            if (WhiteLabelHelper.getWhitelabelCooperationPartner(context) == CooperationTypeID.MOTO_GP)
            {
                return Color.parseColor(wrongInputHex);
            } else //whitelabel
            {
                return Color.parseColor(wrongInputHex);
            }
        }
        else
        {
            if(!context.getResources().getBoolean(R.bool.isTablet))
            {
                return Color.parseColor(phoneWrongInputHex);
            }
            else
            {
                return Color.parseColor(wrongInputHex);
            }
        }
    }
}
