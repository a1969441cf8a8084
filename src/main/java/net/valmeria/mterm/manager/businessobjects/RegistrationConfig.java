/*
 * Chooses, per country ID, a validator and a recommended Android input type for the personal or
 * tax ID field. with builds the object and immediately runs configureForCountry, whose chain of
 * checks ends in a default branch, so every object returned by with has both values set. The
 * getters only hand those choices out.
 */
package net.valmeria.mterm.manager.businessobjects;

import android.text.InputType;

import java.util.Arrays;

import net.valmeria.mterm.helper.validator.base.DigitOnlyValidator;
import net.valmeria.mterm.helper.validator.base.LengthValidator;
import net.valmeria.mterm.helper.validator.base.OptionalValidator;
import net.valmeria.mterm.helper.validator.base.Validator;

public class RegistrationConfig {

    /**
     * Compared with plain equals and contains, so IDs must match exactly, including case; for
     * example "tr" falls through to the default branch.
     */
    final String countryId;

    Validator personalOrTaxIdValidator;
    /**
     * This initial value is always replaced by configureForCountry, since every branch assigns the
     * keyboard.
     */
    int recommendedPersonalOrTaxIdKeyboard =
            InputType.TYPE_CLASS_TEXT;

    private RegistrationConfig(String countryId) {
        this.countryId = countryId;
    }

    /**
     * A null countryId is accepted: contains and "NZ".equals both return false for null, so it
     * gets the default configuration.
     */
    public static RegistrationConfig with(String countryId) {
        RegistrationConfig config = new RegistrationConfig(countryId);
        configureForCountry(config);

        return config;
    }

    private static void configureForCountry(RegistrationConfig config) {
        String[] onlyLengthValidationCountries = {"HR", "BR", "ME", "RS"};
        String[] shouldBeUsedAsTaxIdCountries = {"TR"};

        // Checks run top to bottom and the first match wins; for example "TR" misses the first
        // list, matches the second, and gets a number keyboard with a digit-only validator of
        // length 11.
        if (Arrays.asList(onlyLengthValidationCountries).contains(config.countryId)) {
            config.recommendedPersonalOrTaxIdKeyboard = InputType.TYPE_CLASS_TEXT;
            config.personalOrTaxIdValidator = new LengthValidator(1, 20);
        } else if (Arrays.asList(shouldBeUsedAsTaxIdCountries)
                .contains(config.countryId)) {
            config.recommendedPersonalOrTaxIdKeyboard = InputType.TYPE_CLASS_NUMBER;
            config.personalOrTaxIdValidator = new DigitOnlyValidator(new LengthValidator(11));
        } else if ("NZ".equals(config.countryId)) {
            config.recommendedPersonalOrTaxIdKeyboard = InputType.TYPE_CLASS_NUMBER;
            config.personalOrTaxIdValidator = new OptionalValidator(
                    new DigitOnlyValidator(new LengthValidator(13)));
        } else if ("PT".equals(config.countryId)) {
            config.recommendedPersonalOrTaxIdKeyboard = InputType.TYPE_CLASS_TEXT;
            config.personalOrTaxIdValidator = new OptionalValidator(
                    new DigitOnlyValidator(new LengthValidator(1, 20))
            );
        } else if ("PL".equals(config.countryId)) {
            config.recommendedPersonalOrTaxIdKeyboard = InputType.TYPE_CLASS_NUMBER;
            config.personalOrTaxIdValidator = new OptionalValidator(
                    new DigitOnlyValidator(new LengthValidator(1, 20))
            );
        } else if ("RO".equals(config.countryId)) {
            config.recommendedPersonalOrTaxIdKeyboard = InputType.TYPE_CLASS_TEXT;
            config.personalOrTaxIdValidator = new OptionalValidator(
                    new LengthValidator(1, 20)
            );
        } else {
            // Any ID not named above, such as "DE", gets a text keyboard and LengthValidator(1,
            // -1).
            config.recommendedPersonalOrTaxIdKeyboard = InputType.TYPE_CLASS_TEXT;
            config.personalOrTaxIdValidator = new LengthValidator(1, -1);
        }
    }

    public Validator getPersonalOrTaxIdValidator() {
        return this.personalOrTaxIdValidator;
    }

    public int getRecommendedPersonalOrTaxIdKeyboard() {
        return recommendedPersonalOrTaxIdKeyboard;
    }
}
