/*
 * Large dialog that shows the e-sign agreement text, fetched through MTermManager for the customer
 * culture id and country id given to newInstance. createContent sets the title and starts the
 * request, with a progress indicator over the content area. The reply's text, or on failure the
 * response's result message, is rendered as HTML into tvContent. Accept and decline handling comes
 * unchanged from LargeDialogFragment.
 */
package net.valmeria.mterm.fragments.dialog;

import android.text.Html;
import android.view.View;

import net.valmeria.mterm.R;
import net.valmeria.mterm.activities.BaseActivity;
import net.valmeria.mterm.manager.DataManager;
import net.valmeria.mterm.manager.MTermManager;
import net.valmeria.mterm.manager.ResourceManager;
import net.valmeria.mterm.provider.dataobjects.GetEsignAgreementTextResponse;
import net.valmeria.mterm.provider.dataobjects.base.BaseResponse;

public class ESignAgreementDialogFragment extends LargeDialogFragment implements View.OnClickListener {

    private String agreementText;
    private String customerCultureId;
    private String countryID;

    /**
     * The two ids live in plain fields, not the arguments Bundle. They must be set before
     * createContent runs, because they are passed straight to the request.
     */
    public static ESignAgreementDialogFragment newInstance(String customerCultureId, String countryID) {
        ESignAgreementDialogFragment result = new ESignAgreementDialogFragment();
        result.setCustomerCultureId(customerCultureId);
        result.setCountryID(countryID);
        return result;
    }

    @Override
    protected void createContent() {
        ResourceManager resourceManager = ResourceManager.getInstance(getActivity());
        tvTitle.setText(resourceManager.getString(R.string.TITLE_ESIGN_AGREEMENT));
        loadAgreementText();
    }

    private void loadAgreementText() {
        ((BaseActivity) getActivity()).showProgress(contentParent);

        MTermManager.getInstance(getContext()).getESignAgreementText(new DataManager.IDataManagerListener() {
            @Override
            public void onRequestSucceeded(BaseResponse data) {
                // A successful reply is assumed to be a GetEsignAgreementTextResponse, because the
                // cast has no check.
                GetEsignAgreementTextResponse castedData = (GetEsignAgreementTextResponse) data;
                agreementText = castedData.geteSignText();

                // The reply can arrive after the dialog has left its activity. The text is still
                // kept in agreementText, but the progress and view updates are skipped.
                if (getActivity() == null) {
                    return;
                }
                ((BaseActivity) getActivity()).hideProgress(contentParent);
                tvContent.setText(Html.fromHtml(agreementText));
            }

            @Override
            public void onRequestFailed(BaseResponse data) {
                // On failure the server's result message takes the place of the agreement and is
                // rendered as HTML the same way.
                agreementText = data.getResultMessage();
                tvContent.setText(Html.fromHtml(agreementText));

                if (getActivity() == null) {
                    return;
                }
                ((BaseActivity) getActivity()).hideProgress(contentParent);
            }
        }, customerCultureId, countryID);
    }

    public void setCustomerCultureId(String customerCultureId) {
        this.customerCultureId = customerCultureId;
    }

    public void setCountryID(String countryID) {
        this.countryID = countryID;
    }
}
