/*
 * Reacts to network-change broadcasts and offers several reachability checks.
 * handleConnectionState reads the NetworkInfo carried by the broadcast intent. On DISCONNECTED it
 * switches the current activity to offline mode. On CONNECTED it calls probeEndpoint, whose
 * listener records the outcome in UserManager's online flag and then switches the activity online
 * or offline. The other static methods test reachability directly with a ping process, a TCP
 * connect or an HTTPS request; they block the calling thread, except
 * hasValidInternetConnectionAsynchTest, which runs the HTTPS check on an AsyncTask and also
 * updates the UserManager flag.
 */
package net.valmeria.mterm.helper;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;

import javax.net.ssl.SSLContext;

import net.valmeria.mterm.MTERMApplication;
import net.valmeria.mterm.manager.DataManager;
import net.valmeria.mterm.manager.MTermManager;
import net.valmeria.mterm.manager.UserConfig;
import net.valmeria.mterm.manager.UserManager;
import net.valmeria.mterm.provider.dataobjects.base.BaseResponse;

/**
 * Central connectivity handler for the app.
 */
public class ConnectivityHelper {

	/**
	 * Expects the intent to carry ConnectivityManager.EXTRA_NETWORK_INFO in its extras; both the
	 * extras and the NetworkInfo are dereferenced without a null check.
	 */
	public void handleConnectionState(final Context context, Intent intent, final MTERMApplication application) {
		Bundle extras = intent.getExtras();
		NetworkInfo networkInfo = extras.getParcelable(ConnectivityManager.EXTRA_NETWORK_INFO);
		NetworkInfo.State networkState = networkInfo.getState();
		Log.d("ConnectivityHelper", networkInfo.toString() + " " + networkState.toString());
		// Any other state, such as CONNECTING or SUSPENDED, leaves the mode and the flag
		// unchanged.
		if (networkState == NetworkInfo.State.DISCONNECTED) {
			// The mode is switched only when the application has a current activity; otherwise the
			// event is just logged.
			if (application.getCurrentActivity() != null) {
				Log.d("ConnectivityHelper", "ConnectivityState: " + "Disconnected ");
				application.getCurrentActivity().offlineMode();
			}
        } else if (networkState == NetworkInfo.State.CONNECTED) {
			// A CONNECTED network does not prove the backend answers, so the endpoint probe
			// decides the mode; each callback sets the UserManager flag before touching the UI.
			probeEndpoint(context, new DataManager.IDataManagerListener() {
				@Override
				public void onRequestSucceeded(final BaseResponse response) {
					UserManager.getInstance(context).setIsOnlineDueToLastEndpointProbe(true);
					if (application.getCurrentActivity() != null) {
						application.getCurrentActivity().onlineMode();
					}
					Log.d("ConnectivityHelper", "connectivityState: Probe: " + "Success");
				}

				@Override
				public void onRequestFailed(final BaseResponse response) {
					UserManager.getInstance(context).setIsOnlineDueToLastEndpointProbe(false);
					if (application.getCurrentActivity() != null) {
						application.getCurrentActivity().offlineMode();
					}
					Log.d("ConnectivityHelper", "connectivityState: Probe: " + "Fail ");
				}
			});
		}
	}
	/*
	 * Static Methods
	 */
	public static void probeEndpoint(final Context context, final DataManager.IDataManagerListener listener) {
		// With a caller's listener, the UserManager flag is not updated here; that listener must
		// do it, as the one in handleConnectionState does. Without a listener, a default one
		// records only the flag.
		if (listener != null) {
			Log.d("ConnectivityHelper", "connectivityState: Probe: " + "Started with provided listener");
			MTermManager.getInstance(context).probeEndpoint(listener, 0);
		}
		else {
			MTermManager.getInstance(context).probeEndpoint(new DataManager.IDataManagerListener() {
				@Override
				public void onRequestSucceeded(final BaseResponse response) {
					UserManager.getInstance(context).setIsOnlineDueToLastEndpointProbe(true);
					Log.d("ConnectivityHelper", "connectivityState: Probe: " + "Success");
				}

				@Override
				public void onRequestFailed(final BaseResponse response) {
					UserManager.getInstance(context).setIsOnlineDueToLastEndpointProbe(false);
					Log.d("ConnectivityHelper", "connectivityState: Probe: " + "Fail ");
				}
			}, 0);
		}
	}

	// Pings a public DNS server once and blocks until the ping process ends
	public static boolean hasValidInternetConnectionSlowTest() {
		Runtime runtime = Runtime.getRuntime();
		try {
		// The -c 1 option sends one echo request; ping exits with status 0 only when a reply
		// arrived, so any other exit status yields false. waitFor blocks until the process ends.
		Process ping = runtime.exec("/system/bin/ping -c 1 8.8.8.8");
		int ret = ping.waitFor();
		boolean isConnected  = (ret == 0);
		return isConnected;

		} catch (IOException e) {
		e.printStackTrace();
		} catch (InterruptedException e) {
		e.printStackTrace();
		}
		// Reached when the process cannot be started or the wait is interrupted; both cases report
		// no connection.
		return false;
	}
	
	/**
	 * Runs the HTTPS check off the main thread, then, in onPostExecute on the main thread, stores
	 * the result in UserManager and notifies the optional callback.
	 */
	public static void hasValidInternetConnectionAsynchTest(final Context context, final IConnectivityCallback callback) {
		AsyncTask<Object, Object, Object> task = new AsyncTask<Object, Object, Object>() {

			private boolean reachable = false;
			
			@Override
			protected Object doInBackground(Object... arg0) {
				reachable = isOnlineWithHttpUrlConnection();
				Log.d("Helper", "doInbackground: isActuallyOnline: " + reachable);
				return null;
			}
			
			@Override
			protected void onPostExecute(Object result) {
				// The flag is stored before the callback runs, so a callback reading UserManager
				// sees the new value.
				UserManager.getInstance(context).setIsOnlineDueToLastEndpointProbe(reachable);
				if (reachable) {
					if (callback != null){
						callback.isConnectedToInternet();
					}
					Log.d("Helper", "PostExecute: is Online");
				}
				else {
					if (callback != null){
						callback.isNotConnectedToInternet();
					}
					Log.d("Helper", "PostExecute: is NOT Online");
				}
			}
			
		};
		task.execute();
 
	}
	
	
	/**
	 * Tries a TCP connect to port 53 with a 1.5 second timeout. The host part of the configured
	 * URL plus "Login2" is used, so whether this succeeds depends on how that host resolves.
	 */
	public static boolean isOnline(final Context context) {
		boolean valid = false;
		try {
			Socket sock = new Socket();
			String connectUrl = new UserConfig(context).getCurrentDebugUrl() + "Login2";
			Log.d("Helper", "CheckInternet Connection for: " + connectUrl);
			// Only the host part of the URL is used, so the appended path has no effect.
			// MalformedURLException is an IOException, so a bad configured URL also ends in false.
			SocketAddress sockaddr = new InetSocketAddress(new URL(connectUrl).getHost(), 53);
			
		    sock.connect(sockaddr, 1500); // 1.5 seconds
		    sock.close();
		    valid = true;  
			 
		} catch (IOException psex) {
		    psex.printStackTrace();
		}
		 
		return valid;
	}


	/**
	 * Reachable means the server answered with 200 or 405; any other status, for example 404 or
	 * 500, and any exception give false.
	 */
	public static boolean isOnlineWithHttpUrlConnection() {
		boolean reachable = false; // not reachable by default

		try {
			URL url = new URL("https://service.example/V4/MTermService.svc/jsonhttps/Probe");
			Log.d("Helper", "Start HttpConnectionTest wirh Url: " + url.toString());
			// openConnection does not connect yet; the request is sent by getResponseCode below,
			// with the default GET method.
			HttpURLConnection urlc = (HttpURLConnection) url.openConnection();

			SSLContext sslcontext = SSLContext.getInstance("TLSv1");
			sslcontext.init(null,null,null);


			int statuscode = urlc.getResponseCode();
			Log.d("Helper", "Http Code: " + statuscode);
			if (statuscode == 200 || statuscode == 405) { // 200 = OK, 405 = Method Not Allowed; both mean the server answered
				reachable = true;
			}
		} catch (MalformedURLException mue) {
			mue.printStackTrace();
			Log.d("Helper", "MalformedURLException");
		} catch (IOException e) {
			e.printStackTrace();
			Log.d("Helper", "IOException");
		} catch (SecurityException s) {
			s.printStackTrace();
			Log.d("Helper", "SecurityException");
		} catch (KeyManagementException kme) {
			kme.printStackTrace();
			Log.d("Helper", "KeyManagementException");
		} catch (NoSuchAlgorithmException nsae) {
			nsae.printStackTrace();
			Log.d("Helper", "NoSuchAlgorithmException");
		}


		return reachable;
	}


    /**
     * Same TCP check as isOnline(Context), but against a fixed host, and any IOException is
     * swallowed without logging.
     */
    public static boolean isOnline() {
        boolean valid = false;
        try {
            Socket sock = new Socket();
			String determinedURL = "https://service.example/V4/MTermService.svc/jsonhttps/Login2";
            SocketAddress sockaddr = new InetSocketAddress(new URL(determinedURL).getHost(), 53);

            sock.connect(sockaddr, 1500); // 1.5 seconds
            sock.close();
            valid = true;

        } catch (IOException psex) {
        }

        return valid;
    }

	
}
