/*
 * Shows a large dialog titled with the terms-and-conditions string and fills it with the general
 * terms and privacy text fetched for a culture id and country id. createContent sets the title and
 * starts the request, which covers contentParent with a progress indicator until a reply arrives.
 * On success the texts are joined into one HTML string, with an extra terms section appended when
 * the ConfigSettings flag is on. On failure the result message is shown instead. Replies that
 * arrive after getActivity() turns null are ignored.
 */
package net.valmeria.mterm.fragments.dialog;

import android.text.Html;
import android.view.View;

import net.valmeria.mterm.ConfigSettings;
import net.valmeria.mterm.R;
import net.valmeria.mterm.activities.BaseActivity;
import net.valmeria.mterm.manager.DataManager;
import net.valmeria.mterm.manager.MTermManager;
import net.valmeria.mterm.manager.ResourceManager;
import net.valmeria.mterm.provider.dataobjects.GetGtcAndPrivacyResponse;
import net.valmeria.mterm.provider.dataobjects.base.BaseResponse;

public class TermsDialogFragment extends LargeDialogFragment implements View.OnClickListener {

    private String termsText;
    private String cultureId;
    private String countryId;

    public static TermsDialogFragment newInstance(String cultureId, String countryId) {
        TermsDialogFragment fragment = new TermsDialogFragment();
        fragment.setCultureId(cultureId);
        fragment.setCountryId(countryId);
        return fragment;
    }

    @Override
    protected void createContent() {
        ResourceManager instance = ResourceManager.getInstance(getActivity());

        tvTitle.setText(instance.getString(R.string.TITLE_TERMS_AND_CONDITIONS));
        loadTerms();
    }

    private void loadTerms() {
        ((BaseActivity) getActivity()).showProgress(contentParent);
        MTermManager.getInstance(getActivity()).getTermsAndPrivacy(new DataManager.IDataManagerListener() {
            @Override public void onRequestSucceeded(BaseResponse response) {
                if(getActivity() != null) {
                    termsText = ((GetGtcAndPrivacyResponse)response).getGtcText();
                    // Three <br /> tags separate the sections, so the result reads like "GTC<br
                    // /><br /><br />Privacy" and renders with blank lines between them.
                    termsText += "<br /><br /><br />";
                    termsText += ((GetGtcAndPrivacyResponse)response).getPrivacyText();

                    // When the flag is off, the additional terms text is never read from the
                    // response.
                    if(ConfigSettings.ADDITIONAL_AGREEMENT_TEXT) {
                        termsText += "<br /><br /><br />";
                        termsText += ((GetGtcAndPrivacyResponse) response).getAdditionalTermsText();
                    }

                    tvContent.setText(Html.fromHtml(termsText));

                    ((BaseActivity) getActivity()).hideProgress(contentParent);
                }
            }

            @Override public void onRequestFailed(BaseResponse response) {
                if(getActivity() != null) {
                    // termsText is overwritten here, so nothing from an earlier reply is kept.
                    termsText = response.getResultMessage();
                    tvContent.setText(Html.fromHtml(termsText));

                    ((BaseActivity) getActivity()).hideProgress(contentParent);
                }
            }
        }, cultureId, countryId);
    }

    public String getCultureId() {
        return cultureId;
    }

    public void setCultureId(String cultureId) {
        this.cultureId = cultureId;
    }

    public String getCountryId() {
        return countryId;
    }

    public void setCountryId(String countryId) {
        this.countryId = countryId;
    }
}
