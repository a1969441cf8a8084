package net.valmeria.mterm.fragments.dialog;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.listener.OnErrorListener;
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.github.barteksc.pdfviewer.listener.OnRenderListener;

import java.io.IOException;

import net.valmeria.mterm.R;
import net.valmeria.mterm.activities.BaseActivity;
import net.valmeria.mterm.helper.Helper;
import net.valmeria.mterm.manager.DataManager;
import net.valmeria.mterm.manager.MTermManager;
import net.valmeria.mterm.manager.ResourceManager;
import net.valmeria.mterm.provider.dataobjects.GetPDFUrlsResponse;
import net.valmeria.mterm.provider.dataobjects.base.BaseResponse;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Shows a legal PDF either from a given url or from one resolved via the server, with
 * accept/decline and retry on load failure.
 */
public class PDFDialogFragment extends DialogFragment implements View.OnClickListener {

    public enum LegalText {
        GTC,
        ADDITIONAL_GTC,
        PRIVACY_TEXT,
        DATA_SHARING_AGREEMENT_TEXT,
        ESIGN_TEXT,
        GTC_ADDITIONAL_AND_PRIVACY,
        LOTTERY_TEXT
    }

    private PDFView pdfView;
    private ViewGroup contentParent;
    private TextView titleView;
    private TextView errorView;
    private Button acceptButton;
    private Button declineButton;
    private Button retryButton;
    private LargeDialogFragment.IAcceptance callback;
    private LegalText legalText;
    private String customerCultureId;
    private String countryID;
    private String title;
    private String url;
    private long dealerNumber;

    /**
     * Fields are set directly rather than via arguments, so they do not survive fragment
     * recreation.
     */
    public static PDFDialogFragment newInstance(String customerCultureId, String countryID, long dealernumber, String title, final LargeDialogFragment.IAcceptance callback, String url, LegalText textToDisplay) {
        PDFDialogFragment result = new PDFDialogFragment();
        result.setCustomerCultureId(customerCultureId);
        result.setCountryID(countryID);
        result.setCallback(callback);
        result.setTitle(title);
        result.setUrl(url);
        result.setTextToDisplay(textToDisplay);
        result.setDealerLoginID(dealernumber);
        return result;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Sized in onResume because the dialog window exists only once the dialog is shown.
        resizeDialog();
    }

    /**
     * Resizes the dialog
     */
    private void resizeDialog() {
        // Phones keep the default dialog size; tablets fill the screen less fixed margins, e.g.
        // 1280x800 px with margins 20/40 px gives 1260x760.
        if (getResources().getBoolean(R.bool.isTablet)) {
            int width = getResources().getDisplayMetrics().widthPixels;
            int height = getResources().getDisplayMetrics().heightPixels;
            int widthMargin = getResources().getDimensionPixelSize(R.dimen.twenty_dp);
            int heightMargin = getResources().getDimensionPixelSize(R.dimen.fourty_dp);

            int dialogWidth = width - widthMargin;
            int dialogHeight = height - heightMargin;

            getDialog().getWindow().setLayout(dialogWidth, dialogHeight);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View result = inflater.inflate(R.layout.dialog_pdf, container, false);
        ResourceManager resources = ResourceManager.getInstance(getContext());

        contentParent = (ViewGroup) result.findViewById(R.id.rlDialogRoot);
        pdfView = (PDFView) result.findViewById(R.id.pdfView);
        acceptButton = (Button) result.findViewById(R.id.btnAccept);
        declineButton = (Button) result.findViewById(R.id.btnDecline);
        retryButton = (Button) result.findViewById(R.id.btnRetry);
        titleView = (TextView) result.findViewById(R.id.tvTitle);
        errorView = (TextView) result.findViewById(R.id.tvPdfLoadingError);

        if (title != null) {
            titleView.setText(Html.fromHtml(title));
            titleView.setTypeface(ResourceManager.getInstance(getActivity()).getOpenSansSemibold());
        } else {
            titleView.setVisibility(View.GONE);
        }

        errorView.setText(resources.getString(R.string.ERROR_LOAD_PDF));
        errorView.setTypeface(ResourceManager.getInstance(getActivity()).getOpenSansSemibold());
        errorView.setVisibility(View.GONE);

        acceptButton.setOnClickListener(this);
        declineButton.setOnClickListener(this);
        acceptButton.setText(resources.getString(R.string.BUTTON_ACCEPT));
        acceptButton.setTypeface(ResourceManager.getInstance(getActivity()).getOpenSansRegular());
        declineButton.setText(resources.getString(R.string.BUTTON_DECLINE));
        declineButton.setTypeface(ResourceManager.getInstance(getActivity()).getOpenSansRegular());

        retryButton.setText(resources.getString(R.string.BUTTON_RETRY));
        retryButton.setTypeface(ResourceManager.getInstance(getActivity()).getOpenSansRegular());
        // Retry reruns the same path as the first load, including resolving the url if it is still
        // empty.
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadDocument();
                retryButton.setVisibility(View.GONE);
                errorView.setVisibility(View.GONE);
            }
        });
        loadDocument();

        return result;
    }

    private void loadDocument() {
        showLoading();
        // With no url yet, the url is looked up first by legalText, then downloaded.
        if (Helper.isNullOrEmpty(url)) {
            requestPdfUrls();
        } else {
            downloadPdf();
        }
    }

    private void showLoading() {
        // Progress is shown only when hosted by BaseActivity; other hosts get no spinner.
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).showProgress(contentParent);
        }
    }

    private void hideLoading() {
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).hideProgress(contentParent);
        }
    }

    @Override
    public void onClick(View view) {
        // Distinguishes buttons by the clicked view; anything but accept is a decline.
        if (view == acceptButton) {
            if (callback != null) {
                callback.onAccept();
            }
        } else {
            if (callback != null) {
                callback.onDecline();
            }
        }

        dismiss();
    }

    @Override
    public void onDestroyView() {
        contentParent = null;
        callback = null;
        // Releases renderer resources tied to the PDFView before the view is torn down.
        pdfView.recycle();
        super.onDestroyView();
    }

    private void requestPdfUrls() {
        MTermManager.getInstance(getContext()).loadPdfUrls(new DataManager.IDataManagerListener() {
            @Override
            public void onRequestSucceeded(BaseResponse data) {
                // A success of another response type does nothing, leaving the loading state
                // shown.
                if (data instanceof GetPDFUrlsResponse) {
                    setUrlFromResponse((GetPDFUrlsResponse) data);
                    downloadPdf();
                }
            }

            @Override
            public void onRequestFailed(BaseResponse data) {
                showLoadFailed();
            }
        }, countryID, customerCultureId, dealerNumber);
    }

    private void downloadPdf() {
        // An empty url after lookup, e.g. for GTC_ADDITIONAL_AND_PRIVACY or LOTTERY_TEXT, which
        // the switch does not map, ends in the error state.
        if (Helper.isNullOrEmpty(url)) {
            showLoadFailed();
        } else {
            OkHttpClient client = new OkHttpClient();
            Request request = new Request.Builder().url(url).build();

            // OkHttp calls back on a background thread, so failures are routed through
            // showLoadFailed, which switches to the UI thread.
            client.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    showLoadFailed();
                    e.printStackTrace();
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    if (!response.isSuccessful()) {
                        showLoadFailed();
                    } else {
                        // Reads the whole PDF into memory before rendering.
                        renderPdf(response.body().bytes());
                    }
                }
            });
        }
    }

    private void showLoadFailed() {
        // Requires the fragment to still be attached; getActivity() is null after detach.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                hideLoading();
                showErrorState();
            }
        });
    }

    private void renderPdf(byte[] bytes) {
        pdfView.fromBytes(bytes).enableSwipe(true) // allows to block changing pages using swipe
                .swipeHorizontal(false).enableDoubletap(true).defaultPage(0)
                .onRender(new OnRenderListener() {

                    @Override
                    public void onInitiallyRendered(int nbPages, float pageWidth, float pageHeight) {
                        pdfView.fitToWidth();
                    }
                })
                .onLoad(new OnLoadCompleteListener() {
                    @Override
                    public void loadComplete(int nbPages) {
                        hideLoading();
                    }
                }).onError(new OnErrorListener() {
            @Override
            public void onError(Throwable t) {
                showErrorState();
                t.printStackTrace();
            }
        }).enableAntialiasing(true) // improve rendering a little bit on low-res screens
                .load();
    }

    private void showErrorState() {
        if (!Helper.isNullOrEmpty(url)) {
            // The text check keeps retries from appending the link again each time.
            if (errorView.getText() != null && !errorView.getText().toString().contains(url)) {
                String urlHtml = buildLinkHtml();
                // Concatenating the Spanned into a String keeps only its text, so the url appears
                // as plain text rather than a link.
                errorView.setText(errorView.getText() + "\n" + Html.fromHtml(urlHtml));
            }
        }

        errorView.setVisibility(View.VISIBLE);
        retryButton.setVisibility(View.VISIBLE);
    }

    private String buildLinkHtml() {
        return "<a href=\"" + url + "\">" + url + "</a>";
    }

    private void setUrlFromResponse(GetPDFUrlsResponse data) {
        // Only five LegalText values map to a url; the others leave url unchanged.
        switch (legalText) {
            case GTC:
                setUrl(data.getGtcUrl());
                break;
            case ADDITIONAL_GTC:
                setUrl(data.getAdditionalGtcUrl());
                break;

            case DATA_SHARING_AGREEMENT_TEXT:
                setUrl(data.getDataSharingAgreementUrl());
                break;

            case PRIVACY_TEXT:
                setUrl(data.getPrivacyUrl());
                break;
            case ESIGN_TEXT:
                setUrl(data.getEsignUrl());
                break;
            default:
                break;
        }
    }


    public void setTextToDisplay(LegalText textToDisplay) {
        this.legalText = textToDisplay;
    }

    public void setCustomerCultureId(String customerCultureId) {
        this.customerCultureId = customerCultureId;
    }

    public void setDealerLoginID(long dealerLoginID) {
        this.dealerNumber = dealerLoginID;
    }

    public void setCountryID(String countryID) {
        this.countryID = countryID;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setCallback(LargeDialogFragment.IAcceptance callback) {
        this.callback = callback;
    }
}
