/*
 * Base for managers that send requests: performRequest starts a DataAsyncTask and records the
 * caller's listener per task in pendingListeners. The task calls back into this class, which
 * forwards the outcome to that listener and drops the entry. cancelRequests cancels tasks by
 * listener and drops their entries at once. Start and success are also announced through local
 * broadcasts, and IExtendedDataManagerListener callers get extra started and finished callbacks.
 */
package net.valmeria.mterm.manager;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.support.v4.content.LocalBroadcastManager;

import com.crashlytics.android.Crashlytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.RejectedExecutionException;

import net.valmeria.mterm.helper.Log;
import net.valmeria.mterm.provider.dataobjects.base.BaseRequest;
import net.valmeria.mterm.provider.dataobjects.base.BaseResponse;

@SuppressWarnings("unused")
public abstract class DataManager implements DataAsyncTask.IDataAsyncTaskListener
{
    //region Constants
    public static final String ACTION_REQUEST_FINISHED = "mterm.intent.action.REQUEST_FINISHED";
    /**
     * ACTION_REQUEST_STARTED is sent on every performRequest call, and ACTION_REQUEST_FINISHED
     * only on success.
     */
    public static final String ACTION_REQUEST_STARTED = "mterm.intent.action.REQUEST_STARTED";
    //endregion Constants

    //region Fields
    private HashMap<DataAsyncTask, IDataManagerListener> pendingListeners = new HashMap<>();
    private Context appContext;
    //endregion Fields

    //region Constructor
    protected DataManager(Context context)
    {
        if (context == null)
        {
            Log.e(this, "given context was null!");
        }

        // The application context is kept instead of the given one, so this long-lived manager
        // does not hold on to an activity.
        appContext = context.getApplicationContext();
    }
    //endregion Constructor

    //region Methods
    @SuppressLint("NewApi")
    protected void performRequest(BaseRequest request, IDataManagerListener dataManagerListener)
    {
        prepareRequest(request);

        // Sent before the task starts, so it goes out even when the executor rejects the task.
        LocalBroadcastManager.getInstance(appContext).sendBroadcast(new Intent(ACTION_REQUEST_STARTED));

        DataAsyncTask task = new DataAsyncTask(this, appContext);

        if (dataManagerListener != null)
        {
            if (dataManagerListener instanceof IExtendedDataManagerListener)
            {
                IExtendedDataManagerListener extendedListener = (IExtendedDataManagerListener) dataManagerListener;
                extendedListener.onRequestStarted(request);
            }

            // Keyed by task because the callbacks receive only the task. With a null listener no
            // entry is made, and a result reaches only the onRequestSucceeded hook.
            pendingListeners.put(task, dataManagerListener);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
        {
            // only available for SDK 11 and above
            try
            {
                // THREAD_POOL_EXECUTOR lets requests run in parallel, whereas plain execute runs
                // tasks one after another on API 11 and later.
                task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, request);
            } catch (RejectedExecutionException executionException)
            {
                // On rejection the exception is only logged and reported to Crashlytics. The task
                // never runs, so no listener callback follows.
                Log.d("ThreadPool", executionException.toString());
                Crashlytics.getInstance().core.logException(executionException);
            }
        } else
        {
            task.execute(request);
        }
    }

    private void prepareRequest(BaseRequest request)
    {
    }

    /**
     * Order: subclass hook, finished broadcast, onRequestFinished for extended listeners, then
     * onRequestSucceeded, and last the entry is removed.
     */
    @Override
    public void onRequestSucceeded(DataAsyncTask responder, BaseResponse response)
    {
        onRequestSucceeded(response);

        LocalBroadcastManager.getInstance(appContext).sendBroadcast(new Intent(ACTION_REQUEST_FINISHED));

        IDataManagerListener listener = pendingListeners.get(responder);

        if (listener != null)
        {
            if (listener instanceof IExtendedDataManagerListener)
            {
                IExtendedDataManagerListener extendedListener = (IExtendedDataManagerListener) listener;
                extendedListener.onRequestFinished(response);
            }

            listener.onRequestSucceeded(response);

            pendingListeners.remove(responder);
        }
    }

    @Override
    public void onRequestFailed(DataAsyncTask responder, BaseResponse response)
    {
        // Unlike success, failure sends no finished broadcast and does not call the subclass hook.
        IDataManagerListener listener = pendingListeners.get(responder);

        if (listener != null)
        {
            if (listener instanceof IExtendedDataManagerListener)
            {
                IExtendedDataManagerListener extendedListener = (IExtendedDataManagerListener) listener;
                extendedListener.onRequestFinished(response);
            }

            listener.onRequestFailed(response);

            pendingListeners.remove(responder);
        }
    }

    @Override
    public void onRequestCancelled(DataAsyncTask responder)
    {
        // Extended listeners get onRequestFinished with null, and plain listeners hear nothing.
        // Tasks cancelled through cancelRequests have already lost their entry, so no listener is
        // found for them here.
        IDataManagerListener listener = pendingListeners.get(responder);

        if (listener != null)
        {
            if (listener instanceof IExtendedDataManagerListener)
            {
                IExtendedDataManagerListener extendedListener = (IExtendedDataManagerListener) listener;
                extendedListener.onRequestFinished(null);
            }

            pendingListeners.remove(responder);
        }
    }

    /**
     * Runs on each success before any listener, including for requests sent without a listener.
     */
    public abstract void onRequestSucceeded(BaseResponse response);

    public void cancelRequests(IDataManagerListener listener)
    {
        // Tasks are collected first and removed after the loop, because removing from the map
        // while iterating its keySet would throw ConcurrentModificationException.
        List<DataAsyncTask> requestsToCancel = new ArrayList<>();

        for (DataAsyncTask task : pendingListeners.keySet())
        {
            if (pendingListeners.get(task).equals(listener))
            {
                // cancel(true) may interrupt the background thread. The entry is removed below, so
                // the listener gets no further callback for this task.
                task.cancel(true);
                requestsToCancel.add(task);
            }
        }

        for (DataAsyncTask task : requestsToCancel)
        {
            pendingListeners.remove(task);
        }
    }

    public void cancelRequests(List<IDataManagerListener> listeners)
    {
        List<DataAsyncTask> requestsToCancel = new ArrayList<>();

        for (DataAsyncTask task : pendingListeners.keySet())
        {
            for (IDataManagerListener listener : listeners)
            {
                if (pendingListeners.get(task).equals(listener))
                {
                    task.cancel(true);
                    requestsToCancel.add(task);
                }
            }
        }

        for (DataAsyncTask task : requestsToCancel)
        {
            pendingListeners.remove(task);
        }
    }

    protected Context getContext()
    {
        return appContext;
    }
    //endregion Methods

    //region Inner Classes
    public interface IDataManagerListener
    {
        void onRequestSucceeded(BaseResponse response);

        void onRequestFailed(BaseResponse errorResponse);
    }

    public interface IExtendedDataManagerListener extends IDataManagerListener
    {
        void onRequestStarted(BaseRequest request);

        void onRequestFinished(BaseResponse response);
    }
    //endregion Inner Classes
}
