/*
 * Shows a large dialog titled with the data-forwarding text and fills its body with an agreement
 * fetched for a customer culture id and dealer number. newInstance keeps both values in fields
 * through the setters, and the overridden createContent hook sets the title and starts the
 * request. The request covers contentParent with a progress indicator. Either callback replaces it
 * with rendered HTML: the agreement on success, or the result message on failure. Both callbacks
 * leave the views alone once getActivity() is null, so a late reply to a detached fragment is
 * dropped.
 */
package net.valmeria.mterm.fragments.dialog;

import android.text.Html;
import android.view.View;

import net.valmeria.mterm.R;
import net.valmeria.mterm.activities.BaseActivity;
import net.valmeria.mterm.manager.DataManager;
import net.valmeria.mterm.manager.MTermManager;
import net.valmeria.mterm.manager.ResourceManager;
import net.valmeria.mterm.provider.dataobjects.GetDataSharingAgreementResponse;
import net.valmeria.mterm.provider.dataobjects.base.BaseResponse;

public class SharingAgreementDialogFragment extends LargeDialogFragment implements View.OnClickListener {

    private String agreementText;
    private String customerCultureId;
    private long dealerNumber;

    public static SharingAgreementDialogFragment newInstance(String customerCultureId, long dealerNumber) {
        SharingAgreementDialogFragment fragment = new SharingAgreementDialogFragment();
        fragment.setCustomerCultureId(customerCultureId);
        fragment.setDealerNumber(dealerNumber);
        return fragment;
    }

    @Override
    protected void createContent() {
        ResourceManager instance = ResourceManager.getInstance(getActivity());

        tvTitle.setText(instance.getString(R.string.TITLE_DATA_FORWARDING));
        loadAgreement();
    }

    private void loadAgreement() {
        ((BaseActivity) getActivity()).showProgress(contentParent);
        // Runs asynchronously; the listener is handed to MTermManager together with the culture id
        // and dealer number stored by newInstance.
        MTermManager.getInstance(getActivity()).getDataSharingAgreement(new DataManager.IDataManagerListener() {
            @Override
            public void onRequestSucceeded(BaseResponse response) {
                if(getActivity() != null) {
                    // The cast holds only if the manager answers this request with a
                    // GetDataSharingAgreementResponse.
                    agreementText = ((GetDataSharingAgreementResponse) response).getAgreementText();
                    tvContent.setText(Html.fromHtml(agreementText));

                    ((BaseActivity) getActivity()).hideProgress(contentParent);
                }
            }

            @Override
            public void onRequestFailed(BaseResponse response) {
                if(getActivity() != null) {
                    agreementText = response.getResultMessage();
                    tvContent.setText(Html.fromHtml(agreementText));

                    ((BaseActivity) getActivity()).hideProgress(contentParent);
                }
            }
        }, customerCultureId, dealerNumber);
    }

    public String getCustomerCultureId() {
        return customerCultureId;
    }

    public void setCustomerCultureId(String customerCultureId) {
        this.customerCultureId = customerCultureId;
    }

    public long getDealerNumber() {
        return dealerNumber;
    }

    public void setDealerNumber(long dealerNumber) {
        this.dealerNumber = dealerNumber;
    }
}
