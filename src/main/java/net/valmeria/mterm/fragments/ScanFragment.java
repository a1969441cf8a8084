package net.valmeria.mterm.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.hardware.Camera;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.OrientationEventListener;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.valmeria.mterm.R;
import net.valmeria.mterm.activities.CustomerRegistrationSmartphoneActivity;
import net.valmeria.mterm.fragments.base.BaseScanFragment;
import net.valmeria.mterm.helper.CameraOpeningHelper;
import net.valmeria.mterm.helper.Log;
import net.valmeria.mterm.manager.MTermManager;
import net.valmeria.mterm.manager.ResourceManager;
import net.valmeria.mterm.manager.businessobjects.CardData;
import net.valmeria.mterm.manager.businessobjects.Setting;
import net.valmeria.mterm.provider.ScanOverlayProvider;

/**
 * Base for camera scan screens. It runs a scan timeout, plays a success or error sound, and
 * reports results to OnScanResultListener. Subclasses supply the layout and the barcode
 * validation.
 */
public abstract class ScanFragment extends BaseScanFragment implements SoundPool.OnLoadCompleteListener,
		SurfaceHolder.Callback {

	private static final String logTag = ScanFragment.class.getSimpleName();
	
	private WindowManager mWindowManager;

	private boolean codeScanned = false;

	protected OnUniversalScanResultListener universalListener;

	@Override
	protected String getGoogleAnalyticsScreenName() {
		return null;
	}

	public void setMode(int mode) {
	}

	protected void onBarCodeValidationSucceeded(CardData cardData) {
		playSoundSuccess();
		if (this.scanResultListener != null) {
			this.scanResultListener.scannedValidCode(cardData);
		}
	}

	protected void onBarCodeValidationFailed(String barCode, String message) {
		playSoundError();
		if (this.scanResultListener != null) {
			this.scanResultListener.failedScanResultValidation(barCode, message);
		}
	}

	protected abstract void validateBarCode(String barCode);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mWindowManager = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
		// The initial rotation is taken here so that the first listener callback only fires on a
		// real change.
		surfaceRotation = mWindowManager.getDefaultDisplay().getRotation();
		mOrientationListener = new OrientationEventListener(getActivity(), SensorManager.SENSOR_DELAY_NORMAL) {
			@Override
			public void onOrientationChanged(int degrees) {
				// Reacts only when the display rotation constant changes, not on every sensor
				// degree change.
				int newDisplayRotation = mWindowManager.getDefaultDisplay().getRotation();
				if (surfaceRotation != newDisplayRotation) {
					surfaceRotation = newDisplayRotation;
					if (scanFragmentListener != null) {
						scanFragmentListener.onSurfaceRotationChanged();
					}
				}
			}
		};
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
		super.onCreateView(inflater, parent, savedInstanceState);

		// Reset only when onViewCreated will create a new pool, because onLoadComplete counts
		// loads from that pool.
		if (this.soundPool == null) {
			this.loadedSoundCount = 0;
			this.soundPoolReady = false;
		}
		this.soundVolume = 1.0f;

		View view = inflater.inflate(this.getLayoutResId(), parent, false);

		TextView tvTitle = (TextView) view.findViewById(R.id.tvTitle);
		if (tvTitle != null) {
			ResourceManager rm = ResourceManager.getInstance(getActivity());
			StringBuilder sb = new StringBuilder();
			switch (this.mode) {
			case 14: {
				sb.append(rm.getString(R.string.SCAN_OMV_CARD));
				break;
			}
			case 3: {
				sb.append(rm.getString(R.string.SCAN_CASHBACK_CARD));
				break;
			}
			case 11: {
				sb.append(rm.getString(R.string.SCAN_VOUCHER_OR_CARD));
				break;
			}
			case 9: {
				sb.append(rm.getString(R.string.SCAN_NEW_CASHBACK_CARD));
				break;
			}
			default: {
				sb.append("$Place barcode or QR at 15 cm distance in front of the camera to scan.");
				break;
			}
			}

			tvTitle.setText(sb.toString());
			tvTitle.setTypeface(rm.getOpenSansLight());
		}

		ImageView iv = (ImageView) view.findViewById(R.id.imgViewWhite);
		if (iv != null && getResources().getBoolean(R.bool.isTablet)) {
			ScanOverlayProvider ovProvider = new ScanOverlayProvider();
			SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences(getActivity());

			iv.setVisibility(View.VISIBLE);
			iv.setImageResource(android.R.color.transparent);

			// Uses the stored camera opening, or the default opening if none is stored, to pick
			// the tablet overlay.
			int callOpening = mPrefs.getInt("cameraopening", CameraOpeningHelper.getDefaultOpening());

			// Tablet scan overlay
			iv.setBackgroundResource(ovProvider.getOverlay(callOpening).getMmOverlay());
		} else {
			// phone scan overlay
			if (iv != null) {
				iv.setImageResource(android.R.color.transparent);
				iv.setBackgroundResource(R.drawable.scan_camera_overlay_phone);
				iv.setVisibility(View.VISIBLE);
			}
		}

		// Clears the skip flag left from an earlier visit, so only a tap on the link below sets
		// it.
		if (getActivity() instanceof CustomerRegistrationSmartphoneActivity) {
			((CustomerRegistrationSmartphoneActivity) getActivity()).skippedScanning = false;
		}

		TextView tvSkipScanning = (TextView) view.findViewById(R.id.tvSkipLink);
		if (tvSkipScanning != null) {
			ResourceManager rm = ResourceManager.getInstance(getActivity());
			tvSkipScanning.setTypeface(rm.getOpenSansRegular());
			tvSkipScanning.setText(rm.getString(R.string.TEXT_MRM_SMARTPHONE_SKIP_SCAN));
			tvSkipScanning.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (scanResultListener != null) {
						if (getActivity() instanceof CustomerRegistrationSmartphoneActivity) {
							((CustomerRegistrationSmartphoneActivity) getActivity()).skippedScanning = true;
						}

						// Only reported when a result listener is set; otherwise the tap does
						// nothing.
						scanResultListener.failedScanResultValidation(null, null);
					}
				}
			});
		}
		return view;
	}

	private void checkSoundPoolAndReloadIfDestroyed() {
		if (this.soundPool == null) {
			// Two streams, enough for the success and error sounds.
			this.soundPool = new SoundPool(2, AudioManager.STREAM_NOTIFICATION, 0);
			this.soundPool.setOnLoadCompleteListener(this);
			this.successSoundId = this.soundPool.load(getActivity(), R.raw.success, 1);
			this.errorSoundId = this.soundPool.load(getActivity(), R.raw.error, 1);
		}

		if (this.audioManager == null) {
			this.audioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
			this.soundVolume = this.audioManager.getStreamVolume(AudioManager.STREAM_NOTIFICATION);
		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		Log.d(logTag, "onViewCreated init Soundpool now");
		
		this.checkSoundPoolAndReloadIfDestroyed();
		
		if (this.camera != null && getResources().getBoolean(R.bool.isTablet)) {
			Camera.Parameters cameraParams = this.camera.getParameters();

			// Set the SurfaceView to the height of the camera image, so that the
			// image is not stretched vertically and thus is neither too narrow nor too short.

			Camera.Size s = cameraParams.getPreviewSize();

			SurfaceView sv = (SurfaceView) view.findViewById(R.id.SurfaceViewCamera);
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) sv.getLayoutParams();
			int width = sv.getWidth();
			// if we call the getWidth() too early
			// then it will always return 0.

			layoutParams.height = (width > 0 ? width : layoutParams.width) * s.height / s.width;
			sv.setLayoutParams(layoutParams);
		}
	}

	@Override
	public void onStart() {
		super.onStart();

		// Cancel first so that a repeated onStart never leaves two timers running. The fresh
		// timeout takes a fresh code.
		cancelScanTimeout();
		startScanTimeout();
		codeScanned = false;
	}

	@Override
	public void onResume() {
		super.onResume();

		mOrientationListener.enable();

		ImageButton ibtnCameraSwitch = (ImageButton) getView().findViewById(R.id.ibtnCameraSwitch);
		if (ibtnCameraSwitch != null) {
			ibtnCameraSwitch.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Ignores switch taps within 2500 ms of the previous switch, giving the camera
					// time to reopen.
					if (scanFragmentListener != null && SystemClock.elapsedRealtime() - lastCameraSwitchMillis > 2500) {
						lastCameraSwitchMillis = SystemClock.elapsedRealtime();
						scanFragmentListener.onCameraSwitch();
					}
				}
			});

			// The switch button is shown only when there is more than one camera.
			if (Camera.getNumberOfCameras() > 1) {
				ibtnCameraSwitch.setVisibility(View.VISIBLE);
			} else {
				ibtnCameraSwitch.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void onPause() {
		// Stop orientation events before the fragment pauses, so no rotation callback runs while
		// it is inactive.
		mOrientationListener.disable();

		super.onPause();
	}

	@Override
	public void onStop() {
		// Cancel the timeout so that it cannot fire on a stopped screen. onStart starts a fresh
		// one.
		this.cancelScanTimeout();
		super.onStop();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		try {
			super.surfaceChanged(holder, format, width, height);
		} catch (Exception e) {
			ResourceManager rm = ResourceManager.getInstance(getActivity());
			onBarCodeValidationFailed("",
					ResourceManager.getInstance(getActivity()).getString(R.string.ERROR_CAMERA_FAILURE));
			return;
		}

		if (this.camera != null && getResources().getBoolean(R.bool.isTablet)) {
			Camera.Parameters cameraParams = this.camera.getParameters();

			// Set the SurfaceView to the height of the camera image, so that the
			// image is not stretched vertically and thus is neither too narrow nor too short.

			Camera.Size s = cameraParams.getPreviewSize();

			SurfaceView sv = (SurfaceView) getView().findViewById(R.id.SurfaceViewCamera);
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) sv.getLayoutParams();
			int width2 = sv.getWidth();
			// if we call the getWidth() too early
			// then it will always return 0.

			layoutParams.height = (width2 > 0 ? width2 : layoutParams.width) * s.height / s.width;
			sv.setLayoutParams(layoutParams);
		}
	}

	@Override
	protected void processScannedCode(String code, boolean isQr) {
		/* in voucher-or-card mode any scanned code is validated */
		if (this.mode == 11) {
			// Setting the flag here also makes the non-QR branch below skip, so a code in this
			// mode is validated at most once.
			codeScanned = true;

			Log.i(logTag, "Code scanned for VOucher or Universal.");
			// cancelScanTimeout() doubles as a one-shot guard. It returns true only while a
			// timeout is pending, so the first code wins. Codes arriving after the timeout has
			// fired, or after an earlier code cancelled it, are never validated.
			if (this.cancelScanTimeout()) {
				this.validateBarCode(code);
			}
		}
		
		// Outside mode 11, QR codes are only logged and never validated. Only the first non-QR
		// code after each onStart is passed on, because onStart resets codeScanned.
		if (isQr) {
			Log.i(logTag, "Other that is QR.");
		} else {
			Log.i(logTag, "Other that is no qr.");
			if (codeScanned == false) {
				codeScanned = true;
				if (this.cancelScanTimeout()) {
					this.validateBarCode(code);
				}
			}
		}

	}
	
	/**
	 * 
	 * Sets the listener for the scan results.
	 * 
	 * @param scanResultListener
	 *            The listener that will receive the scan results. Set it to null to remove any listener.
	 */
	public void setScanListener(OnScanResultListener scanResultListener) {
		this.scanResultListener = scanResultListener;
		// Removing the listener also ends scanning. The preview callback is cleared before
		// stopping and releasing, and the camera field is nulled so that later code sees no
		// camera.
		if (scanResultListener == null) {
			/*
			 * Since we do not scan any more, we also release the camera.
			 */
			if (this.camera != null) {
				this.camera.setPreviewCallback(null);
				this.camera.stopPreview();
				this.camera.release();
				this.camera = null;
			}
		}
	}

	/**
	 * Get the SurfaceView ID to correctly pass to the onPreviewFrame call back.
	 */
	@Override
	protected int getSurfaceViewId() {
		return R.id.SurfaceViewCamera;
	}

	/**
	 * Holds a reference to a SoundPool that is used to play sounds on a scan result.
	 */
	private SoundPool soundPool;

	/**
	 * Holds the Ids of the loaded success and error sounds.
	 */
	private int successSoundId = -1, errorSoundId = -1;

	/**
	 * Holds the number of successfully loaded sounds. Is needed to check if a playback can be initiated.
	 */
	private int loadedSoundCount;

	/**
	 * When set to true, the sounds can be played back.
	 */
	private boolean soundPoolReady;

	/**
	 * Receives the scan results.
	 */
	private OnScanResultListener scanResultListener;

	/**
	 * Holds the AudioManager to determine the system's audio levels.
	 */
	private AudioManager audioManager;

	private float soundVolume = 1.0f;

	private int soundStreamId = 0;

	private CountDownTimer scanTimeoutTimer;

	private OnScanFragmentListener scanFragmentListener;

	private OrientationEventListener mOrientationListener;
	/** last surface rotation, holding one of the constants of <code>Display.ROTATION_<ORIENTATION></code> */
	private int surfaceRotation = -1;

	private long lastCameraSwitchMillis = 0L;

	/**
	 * Plays back the success sound.
	 */
	public void playSoundSuccess() {
		if (this.soundPoolReady && this.soundPool != null) {
			// Stops the previous sound first, so a new result is not played over an older one.
			this.soundPool.stop(this.soundStreamId);
			this.soundStreamId = this.soundPool.play(this.successSoundId, this.soundVolume, this.soundVolume, 0, 0, 1.0f);
		} else {
			Log.w(logTag, "Soundpool is not loaded");
		}
	}

	/**
	 * Plays back the error sound.
	 */
	public void playSoundError() {
		if (this.soundPoolReady && this.soundPool != null) {
			this.soundPool.stop(this.soundStreamId);
			// The error sound gets priority 1 against 0 for success, so it wins if streams run
			// short.
			this.soundStreamId = this.soundPool.play(this.errorSoundId, this.soundVolume, this.soundVolume, 1, 0, 1.0f);
		} else {
			Log.w(logTag, "Soundpool is not loaded");
		}
	}

	@Override
	public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
		if (status == 0) {
			this.loadedSoundCount++;
		}

		// Ready only after both sounds have loaded. A failed load (status not 0) is not counted,
		// so the pool then never becomes ready and playback only logs a warning.
		if (this.loadedSoundCount >= 2) {
			this.soundPoolReady = true;
		}
	}

	/**
	 * Cancels a pending timeout. Returns true only if one was pending, and callers use this result
	 * to accept at most one scan.
	 */
	private boolean cancelScanTimeout() {
		boolean hadTimer = false;

		if (this.scanTimeoutTimer != null) {
			this.scanTimeoutTimer.cancel();
			this.scanTimeoutTimer = null;

			hadTimer = true;
		}

		return hadTimer;
	}

	private void startScanTimeout() {
		// Used only when no Setting object is available.
		long timeoutInMilliseconds = 10000;

		Setting currentSetting = MTermManager.getInstance(getActivity()).getSettings();
		if (currentSetting != null) {
			// Seconds become milliseconds, for example 30 s gives 30000 ms. A setting of 0 makes
			// the timer finish almost at once.
			timeoutInMilliseconds = currentSetting.getCardScanTimeoutInSeconds() * 1000;
		} else {
			Log.e(this, "no settings-object found in MTermManager when trying to set cardScanTimeoutInSeconds");
		}

		// The tick interval equals the total time, so onTick has nothing to do and only onFinish
		// matters.
		this.scanTimeoutTimer = new CountDownTimer(timeoutInMilliseconds, timeoutInMilliseconds) {
			@Override
			public void onTick(long millisUntilFinished) {
				// do nothing		
			}

			@Override
			public void onFinish() {
				// A timeout is reported the same way as a skip, as a failure with null code and
				// message.
				if (scanResultListener != null) {
					scanResultListener.failedScanResultValidation(null, null);
				}
				
				if (universalListener != null) {
					universalListener.onScanTimeout();
				}

				// Clearing the field makes a later cancelScanTimeout() return false, which blocks
				// validation of codes scanned after the timeout.
				scanTimeoutTimer = null;
			}
		};
		this.scanTimeoutTimer.start();
	}
	
	public void setOnScanFragmentListener(OnScanFragmentListener listener) {
		this.scanFragmentListener = listener;
	}

	public int getSurfaceOrientation() {
		return surfaceRotation;
	}
	
	public void setSurfaceOrientation(int rotation) {
		surfaceRotation = rotation; 
	}

	@Override
	public void onDestroy() {
		Log.d(logTag, "onDestroy releasing soundpool");
		if (this.soundPool != null) {
			// Detach the listener before release so that no load callback reaches this fragment
			// afterwards.
			this.soundPool.setOnLoadCompleteListener(null);
			this.soundPool.stop(this.soundStreamId);
			this.soundPool.release();
			this.soundPool = null;
		}
		super.onDestroy();
	}

	public static interface OnScanResultListener {
		
		void scannedValidCode(CardData cd);

		void failedScanResultValidation(String scannedCode, String validationFailedMessage);

	}
	
	public static interface OnScanFragmentListener {
		void onSurfaceRotationChanged();
		void onCameraSwitch();
	}

	protected abstract int getTab3ScanOverlayDrawable();

	protected abstract int getLayoutResId();

	public static interface OnUniversalScanResultListener {
		/**
		 * The listener of the scanned QR/Barcode. 
		 */
		void scannedCode(String code);

		/**
		 * Called when scan has ended with timeout
		 */
		void onScanTimeout();
	}
}
