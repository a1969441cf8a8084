/*
 * Downloads a URL synchronously into the app's external files directory. The method checks
 * external storage, opens an HttpURLConnection, copies the response to the target file in 2 KB
 * chunks, and closes the streams and connection in finally. On a normal return the result is
 * SUCCESS; every failure reaches the caller as an IOException.
 */
package net.valmeria.mterm.helper;

import android.content.Context;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class DownloadHelper {

    private static final String TAG = DownloadHelper.class.getSimpleName();

    /**
     * Simple SYNC Download File for external storage
     * @param urlString to download
     * @param fileName name of the file which saved on local storage
     * @param context context of activity
     * @return download result
     */
    public static Result downloadFileAndSaveExternalSync(String urlString, String fileName, Context context) throws IOException {
        OutputStream outputStream = null;
        InputStream inputStream = null;
        HttpURLConnection httpURLConnection = null;

        Result returnValue = Result.SUCCESS;

        // Without external storage an IOException carrying the enum name is thrown before any
        // network work.
        if (!MemoryHelper.externalMemoryAvailable()){
            returnValue = Result.ERROR_EXTERNAL_STORAGE_NOT_AVAILABLE;
            throw new IOException(Result.ERROR_EXTERNAL_STORAGE_NOT_AVAILABLE.toString());
        }

        // FileOutputStream overwrites any existing file of the same name in the app-specific
        // external directory.
        File downloadFile = new File(context.getExternalFilesDir(null), fileName);

        try {

            URL url = new URL(urlString);
            httpURLConnection = (HttpURLConnection) url.openConnection();
            //Connect
            inputStream = httpURLConnection.getInputStream();
            outputStream     = new FileOutputStream(downloadFile);

            byte data[] = new byte[2048];

            int count;

            // read() returns -1 at end of stream, which ends the loop.
            while ((count = inputStream.read(data)) > 0) {
                outputStream.write(data, 0, count);
            }
        } catch (IOException e) {
            // Malformed URLs and missing resources count as ERROR_DEFAULT and any other I/O error
            // as ERROR_NO_CONNECTION, before the exception is rethrown.
            if (!(e instanceof MalformedURLException) && !(e instanceof FileNotFoundException))
                returnValue = Result.ERROR_NO_CONNECTION;
            else returnValue = Result.ERROR_DEFAULT;

            Log.e(TAG, "Error: " + e);

            throw e;
        } finally {
            // Closes output, then input, then disconnects; a close failure is printed instead of
            // thrown, so it cannot hide the original exception.
            try {
                if (outputStream != null) {
                    outputStream.close();
                }

                if (inputStream  != null) {
                    inputStream.close();
                }

                if (httpURLConnection != null) {
                    httpURLConnection.disconnect();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return returnValue;
    }

    public enum Result {
        SUCCESS,
        ERROR_EXTERNAL_STORAGE_NOT_AVAILABLE,
        ERROR_EXTERNAL_STORAGE_WRITE_FAILED,
        ERROR_NO_CONNECTION,
        ERROR_DEFAULT
    }



}
