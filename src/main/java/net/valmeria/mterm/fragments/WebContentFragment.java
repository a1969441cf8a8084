/*
 * Shows either a bundled HTML asset or a web page in a WebView, depending on the content type set
 * before the view is created. The license type loads the asset path resource. Every other type
 * uses the custom URL, first checking in a background task that it can be reached, and falls back
 * to the asset when one is set or otherwise just hides the progress indicator. The contentLoaded
 * flag, shared by the loading code and the WebViewClient, lets the first navigation load inside
 * the view and sends later links to another application. The Analytics screen name is also chosen
 * from the content type.
 */
package net.valmeria.mterm.fragments;

import android.content.res.AssetManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;
import java.util.UnknownFormatConversionException;

import net.valmeria.mterm.R;
import net.valmeria.mterm.fragments.base.BaseFragment;
import net.valmeria.mterm.helper.Helper;
import net.valmeria.mterm.helper.Log;
import net.valmeria.mterm.manager.ResourceManager;

public class WebContentFragment extends BaseFragment {
    public final static int TYPE_LICENSE = 1;
    /**
     * TYPE_TERMS and TYPE_PRIVACY load content the same way and differ only in their Analytics
     * screen name.
     */
    public final static int TYPE_TERMS = 2;
    public final static int TYPE_PRIVACY = 3;

    /* LAYOUT VIEWS */
    /**
     * Root layout, used for the progress indicator.
     */
    private RelativeLayout rootLayout;
    /**
     * View for the actual content.
     */
    private WebView webView;
    private TextView titleView;

    /* PRIVATE FIELDS */
    /**
     * Flag indicating whether or not content was loaded last time.
     */
    private boolean contentLoaded;
    /**
     * This is the remote address actually loaded, copied from customUrl only for types other than
     * TYPE_LICENSE.
     */
    private String url;
    private String customUrl;
    private String assetPath;
    /**
     * When non-empty, the asset HTML is passed through String.format with these arguments before
     * it is loaded.
     */
    private Object[] formatArgs;
    /**
     * This defaults to TYPE_LICENSE when setContentType is not called.
     */
    private int contentType = TYPE_LICENSE;
    /**
     * A null title hides the title view.
     */
    private String title = null;

    /* PUBLIC INSTANCING */

    public static WebContentFragment newInstance(String url) {
        WebContentFragment fragment = new WebContentFragment();
        // Only the custom URL is set, and the content type stays at its default unless it is set
        // separately.
        fragment.setCustomUrl(url);
        return fragment;
    }

    public static WebContentFragment newInstance(int contentType) {
        WebContentFragment fragment = new WebContentFragment();
        fragment.setContentType(contentType);
        return fragment;
    }

    /* PUBLIC METHODS */

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_web, container, false);
        if (view == null) {
            return null;
        }

        /* View assignment */
        this.rootLayout = (RelativeLayout) view.findViewById(R.id.rlRoot);
        this.webView = (WebView) view.findViewById(R.id.wvContent);
        this.webView.setBackgroundColor(Color.TRANSPARENT);
        this.webView.getSettings().setUseWideViewPort(false);
        // JavaScript is off and the cache is bypassed, so each load fetches the page again and
        // runs no scripts.
        this.webView.getSettings().setJavaScriptEnabled(false);
        this.webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

        this.webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                super.shouldOverrideUrlLoading(view, url);
                // The first navigation after a load stays in the WebView and flips the flag, and
                // every later one goes to Helper.openUri and returns true so the WebView does not
                // follow it.
                if (WebContentFragment.this.contentLoaded) {
                    // Other application should open this.
                    Helper.openUri(Uri.parse(url), WebContentFragment.this.getActivity());
                    return true;
                } else {
                    WebContentFragment.this.contentLoaded = true;
                    return false;
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The progress indicator is hidden on both finish and error, so it never stays up
                // after a failed load.
                WebContentFragment.this.hideProgress(
                        WebContentFragment.this.rootLayout);
                webView.setBackgroundColor(Color.TRANSPARENT);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                WebContentFragment.this.hideProgress(
                        WebContentFragment.this.rootLayout);
            }
        });

        /* Title assignment */
        this.titleView = (TextView) view.findViewById(R.id.tvTitle);

        /* Based on the type we need to redirection to different URLs */
        switch (this.contentType) {
            case TYPE_LICENSE:
                // url stays null here, so loadContent goes straight to the local asset.
                this.assetPath = getString(R.string.asset_path_html_licenses);
                break;
            case TYPE_TERMS:
            case TYPE_PRIVACY:
            default:
                this.url = customUrl;
                // loadContent resets this flag to false right afterwards, so the first navigation
                // still loads in the view.
                this.contentLoaded = true;
                this.assetPath = null;
                break;
        }
        this.loadContent();

        if (title == null) {
            this.titleView.setVisibility(View.GONE);
        } else {
            this.titleView.setText(this.title);
            this.titleView.setTypeface(ResourceManager.getInstance(this.getActivity()).getOpenSansLight());
        }

        return view;
    }

    /* PUBLIC PROPERTIES */

    public int getContentType() {
        return this.contentType;
    }

    public void setContentType(int contentType) {
        this.contentType = contentType;
    }

    public String getCustomUrl() {
        return this.customUrl;
    }

    public void setCustomUrl(String customUrl) {
        this.customUrl = customUrl;
    }

    public String getTitle() {
        return this.title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /* PRIVATE METHODS */

    private void loadContent() {
        // The reset lets the next navigation, the requested page, load inside the WebView.
        this.contentLoaded = false;
        this.showProgress(this.rootLayout);

        // A null or blank URL means local content only.
        if (this.url == null || this.url.trim().length() <= 0) {
            this.loadLocalContent();
        } else {
            AsyncTask<String, Integer, Boolean> task = new AsyncTask<String, Integer, Boolean>() {
                @Override
                protected Boolean doInBackground(String... params) {
                    return this.checkReachability(params);
                }

                @Override
                protected void onPostExecute(Boolean result) {
                    this.handleReachability(result);
                }

                // This runs on a background thread, since the reachability check may use the
                // network.
                protected Boolean checkReachability(String... params) {
                    if (WebContentFragment.this.url == null) return false;

                    return Helper.isUrlReachable(WebContentFragment.this.url);
                }

                protected void handleReachability(Boolean result) {
                    super.onPostExecute(result);

                    // A reachable link is loaded, otherwise the asset is used if one is set, and
                    // otherwise progress is simply hidden.
                    if (result) {
                        /* Link ok, use it */
                        Log.e("WebContentActivity", "Link is online.");
                        WebContentFragment.this.webView.loadUrl(WebContentFragment.this.url);
                    } else if (WebContentFragment.this.assetPath != null) {
                        /* Local exists, use it */
                        Log.e("WebContentActivity", "Link is offline, but local is available.");
                        WebContentFragment.this.loadLocalContent();
                    } else {
                        Log.e("WebContentActivity", "Link is offline. URL: " + WebContentFragment.this.url);
                        WebContentFragment.this.hideProgress(
                                WebContentFragment.this.rootLayout);
                    }
                }
            };
            // The URL passed here is ignored, because checkReachability reads the field directly.
            task.execute(this.url);
        }
    }

    private void loadLocalContent() {
        // Setting the flag before loading means any link clicked in local content opens in another
        // application.
        this.contentLoaded = true;

        if (this.formatArgs == null || this.formatArgs.length <= 0) {
            // With no format arguments, the asset is loaded directly through its android_asset
            // file URL.
            this.webView.loadUrl("file:///android_asset/" + this.assetPath);
        } else {
            /* Open the asset */
            AssetManager assets = getActivity().getAssets();
            try {
                InputStream stream = assets.open(this.assetPath);

                /* Retrieve the HTML and place the correct arguments in there */
                byte[] buffer = new byte[stream.available()];
                stream.read(buffer);
                stream.close();

                // Placeholders in the HTML such as %1$s are replaced by formatArgs in order.
                String html = String.format(new String(buffer), this.formatArgs);
                // The charset is given in the MIME type, and null encoding means the data is not
                // base64.
                this.webView.loadData(html, "text/html; charset=UTF-8", null);
            } catch (IOException ex) {
                /* We could not open the file :( */
                Log.e(this, ex.getMessage());
            } catch (UnknownFormatConversionException ex) {
                // A malformed format specifier in the HTML ends up here, and nothing is loaded
                // into the view.
                Log.e(this, "unknown conversion: " + ex.getConversion());
                ex.printStackTrace();
            }
        }
    }

    @Override
    protected String getGoogleAnalyticsScreenName() {
        String screenName;

        /* Switch on the type to determine the Screen Name */
        switch (this.contentType) {
            case TYPE_LICENSE:
                screenName = "Licenses";
                break;
            case TYPE_TERMS:
                screenName = "Terms and Conditions";
                break;
            case TYPE_PRIVACY:
                screenName = "Privacy";
                break;
            // Any unrecognised content type is reported as custom web content.
            default:
                screenName = "Custom Web Content";
                break;
        }

        return screenName;
    }
}
