package net.valmeria.mterm.helper;

import android.app.Activity;

import net.valmeria.mterm.manager.DataManager;
import net.valmeria.mterm.manager.MTermManager;
import net.valmeria.mterm.provider.dataobjects.base.BaseResponse;

/*
 * Testing helper: validates a list of cashback card numbers one after another
 * and logs the valid and invalid ones.
 */
public class CheckCashBackCardNumbersForTesting {

	/**
	 * The card numbers are checked in this order; the list can be replaced with
	 * setCardNumbersToTest.
	 */
	private String[] cardNumbers = new String[]{"7770210388139", "7770210388146", "7770210388153", "7770210388160",
			"7770210388177", "7770210388184", "7770210388191", "7770210388207", "7770210388214", "7770210388221",
			"7770210388238", "7770210388245", "7770210388252", "7770210388269", "7770210388276", "7770210388283",
			"7770210388290", "7770210388306", "7770210388313", "7770210388320", "7770210388337", "7770210388344",
			"7770210388351", "7770210388368", "7770210388375", "7770210388382", "7770210388399", "7770210388405",
			"7770210388412", "7770210388429", "7770210388436", "7770210388443", "7770210388450", "7770210388467",
			"7770210388474", "7770210388481", "7770210388498", "7770210388504", "7770210388511", "7770210388535",
			"7770210388542", "7770210388559", "7770210388566", "7770210388573", "7770210388580", "7770210388597",
			"7770210388603", "7770210388610", "7770210388627", "7770210388634", "7770210388641", "7770210388658",
			"7770210388665", "7770210388672", "7770210388689", "7770210388696", "7770210388702", "7770210388719",
			"7770210388726", "7770210388733", "7770210388740", "7770210388757", "7770210388764", "7770210388771",
			"7770210388788", "7770210388795", "7770210388801", "7770210388818", "7770210388825", "7770210388832",
			"7770210388856", "7770210388863", "7770210388870", "7770210388887", "7770210388900", "7770210388917",
			"7770210388924", "7770210388931", "7770210388948", "7770210388955", "7770210388962", "7770210388979",
			"7770210388986", "7770210388993", "7770210389006", "7770210389013", "7770210389020", "7770210389037",
			"7770210389044", "7770210389051", "7770210389068", "7770210389075", "7770210389099", "7770210389105",
			"7770210389112", "7770210389129", "7770210389136", "7770210389143", "7770210389150", "7770210389167",
			"7770210389174", "7770210389181", "7770210389198", "7770210389204", "7770210389211", "7770210389228",
			"7770210389235", "7770210389242", "7770210389259", "7770210389266", "7770210389273", "7770210389280",
			"7770210389297", "7770210389303", "7770210389310", "7770210389327", "7770210389334", "7770210389341",
			"7770210389358", "7770210389365", "7770210389372", "7770210389389", "7770210389396", "7770210389402",
			"7770210389419", "7770210389426", "7770210389433", "7770210389440", "7770210389457", "7770210389464",
			"7770210389471", "7770210389488", "7770210389495", "7770210389501", "7770210389518", "7770210389525",
			"7770210389532", "7770210389549", "7770210389556", "7770210389563", "7770210389570", "7770210389587",
			"7770210389600", "7770210389617", "7770210389624", "7770210389631", "7770210389648", "7770210389655",
			"7770210389662", "7770210389679", "7770210389686", "7770210389693", "7770210389709", "7770210389716",
			"7770210389723", "7770210389730", "7770210389747", "7770210389754", "7770210389761", "7770210389778",
			"7770210389785", "7770210389792", "7770210389808", "7770210389815", "7770210389822", "7770210389839",
			"7770210389846", "7770210389853", "7770210389860", "7770210389877", "7770210389884", "7770210389891",
			"7770210389907", "7770210389914", "7770210389921", "7770210389938", "7770210389945", "7770210389952",
			"7770210389969", "7770210389976", "7770210389983", "7770210389990", "7770210390002", "7770210390026",
			"7770210390033", "7770210390040", "7770210390057", "7770210390064", "7770210390071", "7770210390088",
			"7770210390095", "7770210390101", "7770210390118", "7770210390125"};

	private Activity activity;
	private int currentIndex;
	/**
	 * Starts true so the first request is sent at once; the listener sets it back to true after
	 * each response.
	 */
	private boolean requestPending;
	private int cardCount;
	private String validCardNumbers = "";
	private String invalidCardNumbers = "";
	private String removeStatements = "";

	/* Constructor
	 * @param Activity activityInc      Activity
	 */
	public CheckCashBackCardNumbersForTesting(Activity activityInc) {
		activity = activityInc;
		cardCount = cardNumbers.length;
		requestPending = true;
		currentIndex = 0;
	}

	/*
	 * Set CardNumbers to test
	 * param String[] cardNumbers      Cardnumbers for testing
	 */
	public void setCardNumbersToTest(String[] cardNumbers) {
		this.cardNumbers = cardNumbers;
		// cardCount must follow the array, otherwise the loop would index past the new list or
		// stop early.
		cardCount = cardNumbers.length;
	}

	/* testing
	 * Validates all card numbers one after another and logs the results
	 */
	public void testingAllCardnumbersInCardProvider() {
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {

				// Throws ArrayIndexOutOfBoundsException on the worker thread if the list is empty.
				Log.d("CardCheck", "Starting while " + cardNumbers[currentIndex]);

				// Busy-waits until the current request answers, so only one validation is in
				// flight at a time.
				while (currentIndex < cardCount) {

					android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);

					// Clearing the flag before sending blocks a second request until a callback
					// sets it again.
					if (requestPending && (currentIndex < cardCount)) {
						requestPending = false;
						Log.d("CardCheck", "Starting Request - Checking card number: " + cardNumbers[currentIndex]);

						MTermManager.getInstance(activity).validateCashbackCardNumber(new DataManager.IDataManagerListener() {

							@Override
							public void onRequestSucceeded(BaseResponse response) {
								// Callbacks advance currentIndex themselves, so the loop only
								// moves on once a response has arrived.
								validCardNumbers = validCardNumbers + "\"" + cardNumbers[currentIndex] + "\",";
								Log.d("CardCheck", "valid card number: " + cardNumbers[currentIndex]);
								currentIndex++;
								requestPending = true;
							}

							@Override
							public void onRequestFailed(BaseResponse response) {
								// Invalid numbers are also collected as ready-made remove
								// statements for pasting.
								removeStatements = removeStatements + "remove(\"" + cardNumbers[currentIndex] + "\"); ";
								invalidCardNumbers = invalidCardNumbers + "\"" + cardNumbers[currentIndex] + "\",";
								Log.d("CardCheck", "inValid card number: " + cardNumbers[currentIndex]);
								currentIndex++;
								requestPending = true;
							}
						}, cardNumbers[currentIndex], 102822L);
					}

					if (currentIndex >= cardCount) {
						break;
					}
				}
				Log.d("CardCheck", "All Valid   " + validCardNumbers);
				Log.d("CardCheck", "All InValid " + invalidCardNumbers);
				Log.d("CardCheck", "All InValid - remove : " + removeStatements);

				// reset leaves removeStatements untouched, so it keeps growing across runs.
				reset();
			}
		});
		thread.start();
	}

	private void reset() {
		currentIndex = 0;
		requestPending = true;
		validCardNumbers = "";
		invalidCardNumbers = "";
	}
}
