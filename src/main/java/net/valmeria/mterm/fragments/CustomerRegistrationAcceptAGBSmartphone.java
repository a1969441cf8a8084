/*
 * Shows the terms-acceptance step of the smartphone customer registration. It marks road map step
 * 7 and attaches the swipe listener when hosted by CustomerRegistrationSmartphoneActivity. Binding
 * and data loading are left to the base address fragment. Customer data is stored before the base
 * completes the registration.
 */
package net.valmeria.mterm.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import net.valmeria.mterm.R;
import net.valmeria.mterm.activities.CustomerRegistrationSmartphoneActivity;
import net.valmeria.mterm.fragments.base.BaseCustomerRegistrationAddressFragment;
import net.valmeria.mterm.helper.Log;

public class CustomerRegistrationAcceptAGBSmartphone extends BaseCustomerRegistrationAddressFragment
{
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View rootView = inflater.inflate(R.layout.fragment_customer_registration_accept_agbsmartphone, container, false);

        if(getActivity() instanceof CustomerRegistrationSmartphoneActivity)
        {
            ((CustomerRegistrationSmartphoneActivity) getActivity()).setRoadMapStep(7, rootView);
            rootView.setOnTouchListener(((CustomerRegistrationSmartphoneActivity) getActivity()).swipeListener);
        }

        // Returning here skips super.onCreateView and setResources, so the layout is shown without
        // any bound customer data.
        if(!checkIfCRMViewModelIsStillPresent())
        {
            Log.d("SmartphoneActivity", "crmviewmodel is not present anymore- CustomerAcceptAGBFragment");
            return rootView;
        }

        super.onCreateView(rootView);
        setResources(rootView);
        return rootView;

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    protected void completeRegistration()
    {
        // Stored first so the entered data is saved before the base class completes the
        // registration.
        storeCustomerData();
        super.completeRegistration();
    }

    @Override
    protected void storeCustomerData()
    {
        super.storeCustomerData();

    }

    @Override
    protected void loadCustomerData()
    {
        super.loadCustomerData();
    }



    @Override
    protected void setResources(View rootView)
    {
        super.setResources(rootView);
        // Data is loaded only after the base has bound the views it fills.
        loadCustomerData();
    }
}
