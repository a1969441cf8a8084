/*
 * Sends a BaseRequest over HttpURLConnection and turns the outcome into a BaseResponse that the
 * request builds itself. performRequest builds the URL, appending a query string for GET requests,
 * then opens the connection with connect and read timeouts and applies headers. It writes the body
 * for POST requests, then hands either the success stream or a result code and message to the
 * request's getResponse methods. Exceptions raised while sending are caught and mapped to result
 * codes rather than thrown, and all but the offline unknown-host case are reported to Crashlytics.
 * readResponseBody supplies error text, falling back from the input stream to the error stream and
 * then to a localized connectivity message.
 */
package net.valmeria.mterm.provider;

import android.content.Context;

import com.crashlytics.android.Crashlytics;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLHandshakeException;

import net.valmeria.mterm.ConfigSettings;
import net.valmeria.mterm.R;
import net.valmeria.mterm.helper.Helper;
import net.valmeria.mterm.helper.Log;
import net.valmeria.mterm.manager.ResourceManager;
import net.valmeria.mterm.provider.dataobjects.ICustomTimeout;
import net.valmeria.mterm.provider.dataobjects.base.BaseGetRequest;
import net.valmeria.mterm.provider.dataobjects.base.BasePostRequest;
import net.valmeria.mterm.provider.dataobjects.base.BaseRequest;
import net.valmeria.mterm.provider.dataobjects.base.BaseResponse;

import org.apache.http.conn.ConnectTimeoutException;

public class WebserviceDataProvider implements DataProvider {

    /**
     * Used only to look up localized error strings through ResourceManager; the success path never
     * touches it.
     */
    private Context context;

    /**
     * Protected, so instances come from code in this package or from subclasses.
     */
    protected WebserviceDataProvider(Context context) {
        this.context = context;
    }

    @Override
    public BaseResponse performRequest(BaseRequest request) {

        // Stays null when the request has no URL string, so callers get null rather than an error
        // response in that case.
        BaseResponse result = null;
        String urlString = request.getUrlString();

        OutputStream outStream = null;

        if (urlString != null) {

            if (request instanceof BaseGetRequest) {
                // GET parameters travel in the query string: a URL string base with parameter
                // string a=1&b=2 becomes base?a=1&b=2. The question mark is added even when the
                // parameter string is empty.
                urlString += "?" + ((BaseGetRequest) request).getRequestParameterString();
            }

            // Declared outside the try so the catch blocks can read an error body from it and the
            // finally block can disconnect it.
            HttpURLConnection conn = null;

            try {
                URL url = new URL(urlString);

                // handle https connections
                if (url.getProtocol().equalsIgnoreCase("https")) {
                    Log.i(this, "HANDLE HTTPS with url:" + urlString);
                    HttpsURLConnection conns = (HttpsURLConnection) url.openConnection();

                    SSLContext sc = SSLContext.getInstance("TLSv1");
                    sc.init(null, null, null);

                    conn = conns;
                } else {
                    Log.i(this, "HANDLE HTTP with url:" + urlString);
                    conn = (HttpURLConnection) url.openConnection();
                }

                // connect timeout is 10 seconds
                conn.setConnectTimeout(10000);

                // requests implementing ICustomTimeout use their own read timeout
                if (request instanceof ICustomTimeout) {
                    // Timeouts are in milliseconds and 0 means wait indefinitely. A negative value
                    // makes setReadTimeout throw IllegalArgumentException, which ends in the
                    // general-error branch below.
                    conn.setReadTimeout(((ICustomTimeout) request).getTimeoutTime());
                    Log.d(this, String.format("%s: Increasing ReadTimeOut: %d for Url %s",
                            request.getClass().getSimpleName(),
                            ((ICustomTimeout) request).getTimeoutTime(), url.toString()));

                } else {
                    Log.d(this, String.format("%s: Normal ReadTimeOut: %d for Url %s",
                            request.getClass().getSimpleName(),
                            10000, url.toString()));
                    // Without a custom value, reads wait 10000 ms, the same as the connect
                    // timeout.
                    conn.setReadTimeout(10000);
                }

                if (request != null && request.getHeaderFields() != null) {
                    for (String key : request.getHeaderFields().keySet()) {
                        // setRequestProperty replaces rather than appends, so each key ends with
                        // one value. Values are cast to String, so a non-string value throws
                        // ClassCastException and lands in the general-error branch.
                        conn.setRequestProperty(key, (String) request.getHeaderFields().get(key));
                    }
                }
                //force to disable gzip changes
                conn.setRequestProperty("Accept-Encoding", "identity");
                // getRequestProperties may only be called before the connection is made, and
                // nothing has connected yet here. The Accept-Encoding line above runs after the
                // request's own headers, so it overrides any value they set.
                Log.i(this, "Headerfields:" + conn.getRequestProperties().toString());

                if (request instanceof BasePostRequest) {

                    BasePostRequest postRequest = (BasePostRequest) request;
                    // setDoOutput must come before getOutputStream, which also opens the
                    // connection, so no request property can change after this point.
                    conn.setDoOutput(true);

                    outStream = new BufferedOutputStream(conn.getOutputStream());

                    // get request body and write in outstream (write post request)
                    Log.d("SubmitOfflineTurnoverRequestBuild", "perform request print body now");
                    String body = postRequest.getRequestBody();

                    // A null body still sends a POST with an empty payload, because the flush and
                    // the response read run regardless.
                    if (body != null) {
                        Log.i(this, "Body:"+body);
                        outStream.write(body.getBytes());
                    }

                    //in every case flush the outstream
                    outStream.flush();

                }

                // Reading the status sends the buffered request and waits for the reply, so read
                // timeouts usually surface here.
                int httpCode = conn.getResponseCode();
                Log.d(this, String.format("%s: HttpResponseCode: %d for Url %s",
                        request.getClass().getSimpleName(),
                        httpCode, url.toString()));

                // Only 200 and 202 count as success. For example, 401 maps to AUTH_FAILED, while
                // 500, 404 and even 201 or 204 map to CONNECTION_ERROR, with the server's error
                // text as the message.
                if (httpCode != HttpURLConnection.HTTP_OK && httpCode != HttpURLConnection.HTTP_ACCEPTED) {

                    final String body = readResponseBody(conn);

                    Log.e(this, String.format("Status: %d Message: %s", httpCode,
                            body));

                    if (httpCode == HttpURLConnection.HTTP_UNAUTHORIZED) {

                        result = request.getResponse(BaseResponse.ResultCode.RESULT_CODE_AUTH_FAILED, body);

                    } else {

                        result = request.getResponse(BaseResponse.ResultCode.RESULT_CODE_CONNECTION_ERROR, body);
                    }
                } else {
                    //everything is ok...

                    result = request.getResponse(conn.getInputStream());
                }

            } catch (final java.net.SocketTimeoutException e) {

                // The three timeout-style catches behave alike: the log message falls back to
                // generated text when empty, the connection is asked for any body, and the result
                // is CONNECTION_TIMEOUT.
                Log.e(this, e.getMessage() != null && e.getMessage().length() > 0 ? e.getMessage() : String.format("An SocketTimeoutException occured while trying to post \"%s\".", request.getClass().getSimpleName()));

                // After a timeout getInputStream usually fails again, so readResponseBody
                // typically falls back to the error stream or the localized message.
                final String body = readResponseBody(conn);

                //GIVE CONNECTION TIMEOUT
                result = request.getResponse(BaseResponse.ResultCode.RESULT_CODE_CONNECTION_TIMEOUT, body);

                // report to Crashlytics
                Crashlytics.getInstance().core.logException(e);


            } catch (final ConnectTimeoutException e) {

                Log.e(this, e.getMessage() != null && e.getMessage().length() > 0 ? e.getMessage() : String.format("An ConnectTimeoutException occured while trying to post \"%s\".", request.getClass().getSimpleName()));

                final String body = readResponseBody(conn);

                //GIVE CONNECTION TIMEOUT
                result = request.getResponse(BaseResponse.ResultCode.RESULT_CODE_CONNECTION_TIMEOUT, body);

                // report to Crashlytics
                Crashlytics.getInstance().core.logException(e);


            } catch (final ConnectException e) {

                // A refused connection is reported with the same CONNECTION_TIMEOUT code as a real
                // timeout.
                Log.e(this, e.getMessage() != null && e.getMessage().length() > 0 ? e.getMessage() : String.format("An ConnectException occured while trying to post \"%s\".", request.getClass().getSimpleName()));

                final String body = readResponseBody(conn);

                //GIVE CONNECTION TIMEOUT
                result = request.getResponse(BaseResponse.ResultCode.RESULT_CODE_CONNECTION_TIMEOUT, body);

                // report to Crashlytics
                Crashlytics.getInstance().core.logException(e);

            } catch (final UnknownHostException e) {
                // In offline mode an unresolved host is treated as expected: there is no
                // Crashlytics report, and HOST_UNKNOWN with the offline message lets the caller
                // tell offline apart from failure.
                if (ConfigSettings.OFFLINE_MODE_ACTIVE) {
                    Log.e(this, e.getMessage());
                    Log.d(this.getClass().getSimpleName(), "UnknownHostException thrown");
                    result = request.getResponse(BaseResponse.ResultCode.RESULT_CODE_HOST_UNKNOWN,
                            ResourceManager.getInstance(context).getString(R.string.CONTENT_YOU_ARE_OFFLINE));
                } else {
                    // report to Crashlytics
                    Crashlytics.getInstance().core.logException(e);
                    Log.e(this, e.getMessage());
                    // Outside offline mode the same exception yields AUTH_FAILED with the generic
                    // connectivity message.
                    result = request.getResponse(BaseResponse.ResultCode.RESULT_CODE_AUTH_FAILED,
                            ResourceManager.getInstance(context).getString(R.string.ERROR_CONNECTIVITY));
                }
            } catch (final SSLHandshakeException e) {

                // report to Crashlytics
                Crashlytics.getInstance().core.logException(e);
                Log.e(this, e.getMessage());
                // TLS handshake failures give GENERAL_ERROR; this catch must stay before
                // Throwable, which would otherwise claim them.
                result = request.getResponse(BaseResponse.ResultCode.RESULT_CODE_GENERAL_ERROR,
                        ResourceManager.getInstance(context).getString(R.string.ERROR_CONNECTIVITY));
            } catch (Throwable e) {
                Log.e(this, e.getMessage() != null && e.getMessage().length() > 0 ? e.getMessage() : String.format("An general Exception occured while trying to post \"%s\".", request.getClass().getSimpleName()));
                // Matching ignores case, so a message containing Authentication gives AUTH_FAILED.
                // A null message skips the check and gives GENERAL_ERROR.
                if (e.getMessage() != null && e.getMessage().toLowerCase().contains("authentication")) {
                    result = request.getResponse(BaseResponse.ResultCode.RESULT_CODE_AUTH_FAILED, ResourceManager.getInstance(context).getString(R.string.ERROR_CONNECTIVITY));
                } else {

                    result = request.getResponse(BaseResponse.ResultCode.RESULT_CODE_GENERAL_ERROR, ResourceManager.getInstance(context).getString(R.string.ERROR_CONNECTIVITY));
                }

                // report to Crashlytics
                Crashlytics.getInstance().core.logException(new Exception(e));

            } finally {

                // The output stream is closed before disconnecting, and a close failure is only
                // logged, so disconnect still runs.
                if (outStream != null) {
                    try {
                        outStream.close();
                    } catch (final IOException e) {
                        Log.e(this, e.getMessage() != null ? e.getMessage() : "Error occured while trying to close OutputStream.");
                    }
                }

                // This runs after getResponse has returned, so the request must fully consume the
                // success stream inside getResponse before the connection is dropped.
                if (conn != null) {
                    conn.disconnect();
                }
            }

        }
        // Null only when the URL string was null; every other path assigns a result unless a catch
        // block itself throws.
        return result;
    }

    /**
     * Returns the text of a failed exchange, preferring the input stream, then the error stream,
     * then the localized connectivity message.
     */
    private String readResponseBody(final HttpURLConnection conn) {
        InputStream is = null;
        String body = null;
        try {
            // getInputStream throws IOException for status 400 and above; it is swallowed so the
            // error stream is tried instead.
            try {
                is = conn.getInputStream();
            } catch (final IOException e) {
                // fall back to the error stream below
            }

            // getErrorStream returns null when the server sent no error body or no response
            // arrived, which leaves body null.
            if (is == null) {
                is = conn.getErrorStream();
            }

            if (is != null) {
                // Only one of the two streams is read, and the finally block closes it even if
                // conversion throws.
                body = Helper.convertStreamToString(is);
                Log.w(this, body);
            }
        } finally {
            // close the stream that was read
            if (is != null) {
                try {
                    is.close();
                } catch (IOException ex) {
                    Log.e(this, "Closing Error stream failed");
                }
            }
        }

        // Reached with null when neither stream yielded text, for example after a timeout before
        // any response.
        if (body == null) {
            body = ResourceManager.getInstance(context).getString(R.string.ERROR_CONNECTIVITY);
        }

        return body;
    }
}
