package net.valmeria.mterm.fragments;

import android.view.View;

import net.valmeria.mterm.R;
import net.valmeria.mterm.view.RegistrationInput;

/**
 * Address step for India (group G): street, an optional second address line, PIN code, city and
 * the state, picked from the regions. A valid PIN code fills in its city from the service.
 */
public class CustomerRegistrationAdressGFragment extends CustomerRegistrationAddressFFragment
{
    @Override
    protected int getLayoutId()
    {
        return R.layout.fragment_crm_address_g;
    }

    @Override
    protected RegistrationInput findSecondLine(View rootview)
    {
        riStreet2 = (RegistrationInput) rootview.findViewById(R.id.riStreet2);
        return riStreet2;
    }

    @Override
    protected int getSecondLineLabel()
    {
        return R.string.LABEL_STREET2;
    }

    @Override
    protected boolean isSecondLineRequired()
    {
        return false;
    }
}
