/*
 * Shows a PDF either from the bundled asset test.pdf or by downloading it over HTTP, chosen by the
 * mode string given to newInstance. onCreateView builds the PDFView and a progress dialog and
 * starts the chosen load. If the user manager has a dealer, it then opens a PDFDialogFragment for
 * the same URL as a child dialog; without one it only shows a toast. The download runs on an
 * OkHttp background thread, which then hands the bytes back to the main thread through
 * pdfView.post for loadPdfBytes. The progress dialog is created in onCreateView, then shown and
 * closed by downloadPdf.
 */
package net.valmeria.mterm.debug;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.listener.OnErrorListener;
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.github.barteksc.pdfviewer.listener.OnRenderListener;

import java.io.IOException;

import net.valmeria.mterm.R;
import net.valmeria.mterm.fragments.base.BaseFragment;
import net.valmeria.mterm.fragments.dialog.LargeDialogFragment;
import net.valmeria.mterm.fragments.dialog.PDFDialogFragment;
import net.valmeria.mterm.helper.Log;
import net.valmeria.mterm.manager.UserManager;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class PdfFragment extends BaseFragment {

    public static final String ASSETMODE = "asset";
    public static final String URLMODE = "url";
    /**
     * Asset mode is the default when the fragment is built through the empty constructor. The mode
     * is held only in this field and not in the fragment arguments, so an instance recreated by
     * the framework starts again in asset mode.
     */
    private String mode = ASSETMODE;
    public final static String TAG = "PDFFragment";
    public final static String PDF_URL = "https://cdn.example/download/public/infos/gtc-at.pdf";

    private PDFView pdfView;
    private ProgressDialog progressDialog;
    /**
     * Set only when a dealer exists and stays null otherwise; dismissDialog checks for that.
     */
    PDFDialogFragment dialog;

    public static PdfFragment newInstance(String mode) {
        PdfFragment fragment = new PdfFragment();
        fragment.mode = mode;
        return fragment;
    }

    public PdfFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Replaces the current thread's policy with one that permits everything, so StrictMode no
        // longer flags work such as disk or network access on this thread from here on.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_pdf, container, false);

        pdfView = (PDFView) view.findViewById(R.id.pdfView);
        progressDialog = new ProgressDialog(getContext());
        progressDialog.setTitle("Loading PDF!");
        progressDialog.setMessage("Please Wait ...");
        getActivity().getAssets();

        // The mode match ignores case, so "URL" also downloads. Any other string falls to the last
        // branch and loads the asset, as the default does.
        if (mode.equalsIgnoreCase(ASSETMODE)) {
            loadAssetPdf();
        } else if (mode.equalsIgnoreCase(URLMODE)) {
            // downloadPdf only queues the request, so this catch sees exceptions raised while
            // setting up the call. Transfer failures are reported in its callback instead.
            try {
                downloadPdf();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            loadAssetPdf();
        }

        // This null check is what guards the second getDealer call below, which reads the dealer
        // number.
        if (UserManager.getInstance(getContext()).getDealer() == null) {

            Toast.makeText(getContext(), "Please Login one time", Toast.LENGTH_LONG).show();

        } else {
            // Both acceptance callbacks only close the dialog, so accepting and declining behave
            // the same here.
            dialog = PDFDialogFragment
                    .newInstance("AT", "de-AT",
                            UserManager.getInstance(getContext()).getDealer().getDealerNumber(),
                            "Some Title or Dialog",
                            new LargeDialogFragment.IAcceptance() {
                                @Override
                                public void onAccept() {
                                    dismissDialog();
                                }

                                @Override
                                public void onDecline() {
                                    dismissDialog();
                                }
                            },
                            PDF_URL,
                            null);

            // Devices whose isTablet resource flag is true get the Holo light dialog theme; others
            // get the app's own theme.
            dialog.setStyle(DialogFragment.STYLE_NO_TITLE, getResources().getBoolean(R.bool.isTablet)? android.R.style.Theme_Holo_Light_Dialog : R.style.AppTheme);
            // Uses the child fragment manager, so the dialog belongs to this fragment rather than
            // to the activity.
            dialog.show(getChildFragmentManager(), "pdf");
        }


        return view;
    }
private void dismissDialog(){
        // Skips dismiss when the dialog was never created or is not currently visible.
        if(dialog != null && dialog.isVisible()) {
            dialog.dismiss();
        }
}

    @Override
    protected String getGoogleAnalyticsScreenName() {
        return null;
    }


    private void loadAssetPdf() {

        try {
            // Pages swipe horizontally here, unlike the vertical scrolling used for downloaded
            // bytes. Render errors go to the onError listener; the catch only covers exceptions
            // thrown while building or starting the load.
            pdfView.fromAsset("test.pdf")
                    .enableSwipe(true) // allows to block changing pages using swipe
                    .swipeHorizontal(true)
                    .enableDoubletap(true)
                    .defaultPage(0)
                .onLoad(new OnLoadCompleteListener() {
                    @Override
                    public void loadComplete(int nbPages) {
                        Log.d(TAG, "loadedPDF complete");
                    }
                })
                .onError(new OnErrorListener() {
                    @Override
                    public void onError(Throwable t) {
                        Log.d(TAG, "pdfLoad error: ");
                        t.printStackTrace();
                    }
                })
                    .enableAntialiasing(true)
                    .load();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Only building the client or request can throw out of this method. Network failures and
     * unsuccessful responses arrive later in the callback.
     */
    private void downloadPdf() throws Exception {

        progressDialog.show();

        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder()
                .url("https://cdn.example/download/public/infos/gtc-at.pdf")
                .build();

        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // On a network or I/O failure, the error is printed, the progress dialog is closed
                // and nothing is loaded.
                e.printStackTrace();
                progressDialog.dismiss();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // isSuccessful is false for status codes outside 200 to 299. In that case the
                // exception ends the callback before any bytes are read, so no PDF is loaded.
                if (!response.isSuccessful()) {
                    throw new IOException("Failed to download file: " + response);
                }
                progressDialog.dismiss();

                // The whole body is read into memory on the OkHttp callback thread; the view is
                // loaded on the main thread.
                final byte[] bytes = response.body().bytes();
                // PDFView has to be driven from the UI thread, so the render is posted to the
                // view's message queue instead of running on the OkHttp thread.
                pdfView.post(new Runnable() {
                    @Override
                    public void run() {
                        loadPdfBytes(bytes);
                    }
                });
            }
        });
    }

    private void loadPdfBytes(byte[] bytes) {

        // Downloaded pages scroll vertically. Once the first pages are drawn, fitToWidth scales
        // them to the view's width.
        pdfView.fromBytes(bytes)
                .enableSwipe(true) // allows to block changing pages using swipe
                .swipeHorizontal(false)
                .enableDoubletap(true)
                .defaultPage(0)
                .onRender(new OnRenderListener() {
                    @Override
                    public void onInitiallyRendered(int nbPages, float pageWidth, float pageHeight) {
                        pdfView.fitToWidth();
                    }
                })


                .onLoad(new OnLoadCompleteListener() {
                    @Override
                    public void loadComplete(int nbPages) {
                        Log.d(TAG, "loadedPDF complete");
                    }
                })
                .onError(new OnErrorListener() {
                    @Override
                    public void onError(Throwable t) {
                        Log.d(TAG, "pdfLoad error: ");
                        t.printStackTrace();
                    }
                })
                .enableAntialiasing(true)
                .load();
    }


}
