/*
 * Runs one BaseRequest off the main thread through a new data provider and routes the response to
 * an IDataAsyncTaskListener, which DataManager implements. doInBackground performs the request,
 * and onPostExecute then classifies the result as success or failure. When the task is cancelled,
 * onCancelled reports that instead.
 */
package net.valmeria.mterm.manager;

import android.content.Context;
import android.os.AsyncTask;

import java.util.concurrent.locks.ReentrantLock;

import net.valmeria.mterm.helper.Log;
import net.valmeria.mterm.provider.DataProviderFactory;
import net.valmeria.mterm.provider.dataobjects.base.BaseRequest;
import net.valmeria.mterm.provider.dataobjects.base.BaseResponse;

public class DataAsyncTask extends AsyncTask<BaseRequest, Integer, BaseResponse>
{

    //region Fields
    private static final ReentrantLock requestLock = new ReentrantLock();
    /**
     * AsyncTask invokes the listener callbacks on the main thread.
     */
    IDataAsyncTaskListener listener;
    Context context;
    //endregion Fields

    //region Constructor
    public DataAsyncTask(IDataAsyncTaskListener listener, Context context)
    {
        this.listener = listener;
        this.context = context;
    }
    //endregion Constructor

    //region Overrides
    @Override
    protected BaseResponse doInBackground(BaseRequest... baseRequests)
    {
        // Stays null when execute was given no request, and onPostExecute then reports this as a
        // failure.
        BaseResponse result = null;
        if (baseRequests.length > 0)
        {
            // Only the first request is run; any further arguments are ignored.
            BaseRequest request = baseRequests[0];

            Log.d(this, "-------------- DataAsyncTask started --------------");
            Log.d(this, "DataAsyncTask started for URL: " + request.getUrlString());
            Log.d(this, "DataAsyncTask started for request: " + request);

            result = executeRequest(request);
        }

        return result;
    }

    @Override
    protected void onPostExecute(BaseResponse response)
    {
        super.onPostExecute(response);

        Log.d(this, "-------------- DataAsyncTask executed --------------");
        Log.d(this, "DataAsyncTask executed with response: " + response);

        if (response != null)
        {
            // Only RESULT_CODE_SUCCESS counts as success. Every other code, like a null response,
            // goes to onRequestFailed, with the response passed through even when it is null.
            switch (response.getResultCode())
            {
                case RESULT_CODE_SUCCESS:
                    listener.onRequestSucceeded(this, response);
                    break;

                default:
                    listener.onRequestFailed(this, response);
                    break;
            }
        } else
        {
            listener.onRequestFailed(this, response);
        }
    }

    @Override
    protected void onCancelled()
    {
        super.onCancelled();

        listener.onRequestCancelled(this);
    }
    //endregion Overrides

    //region Methods
    private BaseResponse executeRequest(BaseRequest request)
    {
        // A fresh provider is taken from the factory for each request, using the context given at
        // construction.
        return DataProviderFactory.getNewInstance(context).performRequest(request);
    }
    //endregion Methods

    //region Inner Classes
    public interface IDataAsyncTaskListener
    {
        void onRequestSucceeded(DataAsyncTask responder, BaseResponse response);

        void onRequestFailed(DataAsyncTask responder, BaseResponse response);

        void onRequestCancelled(DataAsyncTask responder);
    }
    //endregion Inner Classes
}
