/*
 * Sends the stored offline turnovers of the logged-in dealer and user to the server and records
 * each outcome in the turnover repository. The constructor reads the dealer number and username,
 * then queues every stored turnover whose state is not FINISHED and sets pendingCount to that
 * count. startQueue drains the queue in one pass, copying each turnover into an
 * OfflineTurnoverSummary, marking it SENT and submitting it with a listener. Each listener answer
 * updates the turnover's state, then checks whether the queue is empty and pendingCount is zero.
 * At that point finished turnovers are deleted, the callback runs and a result toast may be shown.
 */
package net.valmeria.mterm.provider;

import android.content.Context;
import android.widget.Toast;

import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.Queue;
import java.util.concurrent.ArrayBlockingQueue;

import net.valmeria.mterm.R;
import net.valmeria.mterm.helper.AnalyticsHelper;
import net.valmeria.mterm.helper.JSONHelper;
import net.valmeria.mterm.helper.Log;
import net.valmeria.mterm.manager.DataManager;
import net.valmeria.mterm.manager.MTermManager;
import net.valmeria.mterm.manager.ResourceManager;
import net.valmeria.mterm.manager.UserManager;
import net.valmeria.mterm.manager.businessobjects.AuthenticatedDealerSummary;
import net.valmeria.mterm.manager.businessobjects.OfflineTurnoverErrorList;
import net.valmeria.mterm.manager.businessobjects.OfflineTurnoverSummary;
import net.valmeria.mterm.manager.businessobjects.enumerations.OfflineTurnoverState;
import net.valmeria.mterm.provider.dataobjects.SubmitOfflineTurnoversResponse;
import net.valmeria.mterm.provider.dataobjects.base.BaseResponse;
import net.valmeria.mterm.realm.Models.Turnover;
import net.valmeria.mterm.realm.Models.TurnoverRepository;

public class OfflineTurnoversHelper {

	/**
	 * Stays null when the repository returns no turnovers; the methods below treat null like an
	 * empty queue.
	 */
	private Queue<Turnover> turnoverQueue;
	/**
	 * Counts submitted turnovers still waiting for a response; it drops with every failure and
	 * with every success that is a SubmitOfflineTurnoversResponse.
	 */
	private int pendingCount = 0;
	/**
	 * These stay 0 and empty when no dealer is logged in, and initQueue2 still uses them as query
	 * keys in that case.
	 */
	private long dealerNumber = 0;
	private String username = "";
	private TurnoverRepository turnoverRepository;
	/**
	 * Both are overwritten on every poll in startQueue; fillSummary reads currentTurnover and
	 * writes summary.
	 */
	private OfflineTurnoverSummary summary;
	private Turnover currentTurnover;
	private Context context;
	private OfflineTurnoverCallback callback;


	public OfflineTurnoversHelper(Context context) {
		this.context = context;
		turnoverRepository = new TurnoverRepository();
		// loadDealer must run before initQueue2, which queries by dealerNumber and username.
		loadDealer();
		initQueue2();
	}

	public void setCallback(OfflineTurnoverCallback cb) {
		callback = cb;
	}

	public void refreshTokensForAllTurnoversExceptFinished() {
		turnoverRepository.refreshTokensForAllTurnoversExceptFinished();
	}

	private void loadDealer() {
		AuthenticatedDealerSummary ads = UserManager.getInstance(context).getDealer();
		if( ads != null ) {
			dealerNumber = ads.getDealerNumber();
			username = UserManager.getInstance(context).getUsername();
		}
	}

	private void initQueue2() {
		RealmResults<Turnover> offlineList = turnoverRepository.findAllTurnovers(dealerNumber, username);
		if (offlineList != null && offlineList.size() != 0) {
			// Capacity is the full result count, including FINISHED turnovers that are skipped, so
			// add never runs out of room.
			turnoverQueue = new ArrayBlockingQueue<>(offlineList.size());
			for (Turnover turnover : offlineList) {
				if(turnover.getState() != OfflineTurnoverState.getIntForOfflineState(OfflineTurnoverState.FINISHED)) {
					turnoverQueue.add(turnover);
				}
			}
			Log.d("SubmitOfflineTurnoverRequestBuild", "InitQueue: Added turnovers to queue's size: " + turnoverQueue.size());
			for (Turnover turnover : turnoverQueue) {
				Log.d("SubmitOfflineTurnoverRequestBuild", "RefNr From Turnover in initQueue(): " + turnover.getReferenceNumber());
			}
			// With five stored turnovers of which two are FINISHED, three are queued and
			// pendingCount starts at 3.
			pendingCount = turnoverQueue.size();
		} else {
			Log.d("OfflineHelper", "No elements to send");
		}
	}

	public void sendAllOfflineTurnovers() {
		Log.d("OfflineHelper", "About to start Queue now");
		startQueue();
	}

	public int itemsInQueue() {
		if (turnoverQueue != null) {
			return turnoverQueue.size();
		}
		return 0;
	}

	private void fillSummary() {
		summary = new OfflineTurnoverSummary();
		summary.setSegmentID(currentTurnover.getSegmentID());
		summary.setCustomerNumberOrCardNumber(currentTurnover.getCustomerNumberOrCardNumber());
		summary.setReferenceNumber(currentTurnover.getReferenceNumber());
		summary.setQuantity(currentTurnover.getQuantity());
		summary.setAmount(currentTurnover.getAmount());
		summary.setDealerLocationID(currentTurnover.getDealerLocationID());
		summary.setDealerNumber(currentTurnover.getDealerNumber());
		summary.setUserName(currentTurnover.getUserName());
		if (currentTurnover.getRecordTimeUTC() != null) {
			summary.setRecordTime(JSONHelper.DateToJSONDate(currentTurnover.getRecordTimeUTC()));
		}
		summary.setDistributedTransactionToken(currentTurnover.getDistributedTransactionToken());
		summary.setState(currentTurnover.getState());
		summary.setId(currentTurnover.getId());
	}

	public void startQueue() {
		if (turnoverQueue == null) {
			Log.d("OfflineHelper", "Queue is null not started transmitting");
			return;
		}
		// The loop drains the whole queue and submits each turnover without waiting for its
		// answer. A turnover whose answer never arrives stays SENT, and showResultToast reports
		// that as a partial failure.
		while ((currentTurnover = turnoverQueue.poll()) != null) {
			fillSummary();
			// Mark the turnover as sent before submitting it
			turnoverRepository.setStateForID(summary.getId(), OfflineTurnoverState.SENT);
			Log.d("SubmitOfflineTurnoverRequestBuild", "Will start turnover with id: " + currentTurnover.getId() + " and RefNr. " + currentTurnover.getReferenceNumber());
			AnalyticsHelper.sendEvent(context, "SubmitOfflineTurnovers", "SendOfflineTurnovers", "Send to Server", 0);
			MTermManager.getInstance(context).submitOfflineTurnovers(new DataManager.IDataManagerListener() {
				@Override
				public void onRequestSucceeded(BaseResponse response) {
					if (response instanceof SubmitOfflineTurnoversResponse) {
						// The ID comes from the response, not from currentTurnover, because later
						// loop iterations may already have moved that field to another turnover.
						turnoverRepository.setStateForID(((SubmitOfflineTurnoversResponse) response).getClientTurnoverID(), OfflineTurnoverState.FINISHED);
						turnoverRepository.setFailReasonForID(((SubmitOfflineTurnoversResponse) response).getClientTurnoverID(), null);
						Log.d("OfflineHelper", "Success Request: " + ((SubmitOfflineTurnoversResponse) response).toString());
						pendingCount--;
						AnalyticsHelper.sendEvent(context, "SubmitOfflineTurnovers", "SendOfflineTurnovers", "Submit Success", 0);
					}
					// notifyIfFinished runs before the toast, so when the callback is set,
					// finished turnovers are already deleted by the time showResultToast checks
					// the repository.
					notifyIfFinished();
					showResultToast();
				}

				@Override
				public void onRequestFailed(BaseResponse failResponse) {
					String validationErrors = "";
					// Every answer ends one pending submit, whatever type the failure response has.
					pendingCount--;
					if (failResponse instanceof SubmitOfflineTurnoversResponse) {
						Log.d("OfflineHelper", "Failed Request: " + ((SubmitOfflineTurnoversResponse) failResponse).toString());

						AnalyticsHelper.sendEvent(context, "SubmitOfflineTurnovers", "SendOfflineTurnovers", "Validation Error", 0);

						ArrayList<OfflineTurnoverErrorList> errorList = ((SubmitOfflineTurnoversResponse) failResponse).getErrorList();
						if (errorList != null) {
							// Messages are joined with newlines between them and none at the end:
							// messages A and B give "A\nB". A null or empty list leaves an empty
							// fail reason.
							for (int i = 0; i < errorList.size(); i++) {
								validationErrors += errorList.get(i).getErrorMessage();
								if (i < errorList.size() - 1) {
									validationErrors += "\n";
								}
							}
						}

						turnoverRepository.setStateForID(((SubmitOfflineTurnoversResponse) failResponse).getClientTurnoverID(), OfflineTurnoverState.FAILED);
						turnoverRepository.refreshTokenForID(((SubmitOfflineTurnoversResponse) failResponse).getClientTurnoverID());
						turnoverRepository.setFailReasonForID(((SubmitOfflineTurnoversResponse) failResponse).getClientTurnoverID(), validationErrors);
					}
					notifyIfFinished();
					showResultToast();
				}
			}, currentTurnover.getId(), summary);
		}
	}

	private void showResultToast() {
		if (isTransmissionFinished() && turnoverRepository != null && context != null) {
			ResourceManager mng = ResourceManager.getInstance(context);
			Log.d("OfflineHelper", "Will show Toast");
			// The first check covers only this dealer and the second covers all dealers. If this
			// dealer has no FAILED or SENT turnovers but another dealer does, no toast is shown.
			if (turnoverRepository.failedTurnoverExists(dealerNumber) || turnoverRepository.sentTurnoverExists(dealerNumber)) {
				Toast.makeText(context, mng.getString(R.string.CONTENT_OFFLINE_TURNOVERS_PARTIAL_FAILED), Toast.LENGTH_SHORT).show();
			} else if (!turnoverRepository.failedTurnoverExists() && !turnoverRepository.sentTurnoverExists()) {
				Toast.makeText(context, mng.getString(R.string.CONTENT_OFFLINE_TURNOVERS_SUCCESSFULLY_TRANSMITTED), Toast.LENGTH_SHORT).show();
			}
		}
	}

	private void notifyIfFinished() {
		Log.d("OfflineHelper", "try to send adpater update: queuesize " + pendingCount);
		Log.d("OfflineHelper", "try to send adpater update: isTransmitting finished " + String.valueOf(isTransmissionFinished()));
		if (isTransmissionFinished()) {
			if (callback!=null) {
				Log.d("OfflineHelper", "callback != null delete now all and call finish ");
				turnoverRepository.deleteAllFinishedTurnovers();
				callback.finished();
			} else {
				Log.d("OfflineHelper","callback == null");
			}
		}
	}

	private boolean isTransmissionFinished() {
		// A null queue counts as empty, so a helper that found nothing to send reports finished at
		// once.
		if ((turnoverQueue == null || (turnoverQueue.size()) == 0) && pendingCount == 0) {
			return true;
		}
		return false;
	}


	/**
	 * finished is invoked only from notifyIfFinished, once transmission is finished and a callback
	 * has been set.
	 */
	public interface OfflineTurnoverCallback {
		void finished();
	}
}
