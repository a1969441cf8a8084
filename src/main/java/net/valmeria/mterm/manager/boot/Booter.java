/*
 * Runs a fixed chain of startup initializers one at a time and reports a single Result to the
 * caller. Each initializer is started by runCurrentStep and answers through onInitializerResult:
 * OK moves on to the next step, while any other result stops the chain and is passed straight to
 * BooterCallbacks. When the last step reports OK, the booter reports OK itself. start cancels the
 * running step of any previous booter before building a new instance.
 */
package net.valmeria.mterm.manager.boot;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import net.valmeria.mterm.ConfigSettings;
import net.valmeria.mterm.helper.Log;
import net.valmeria.mterm.manager.boot.initializer.AppStateInitializer;
import net.valmeria.mterm.manager.boot.initializer.EndpointProbeInitializer;
import net.valmeria.mterm.manager.boot.initializer.GooglePlayServicesInitializer;
import net.valmeria.mterm.manager.boot.initializer.Initializer;
import net.valmeria.mterm.manager.boot.initializer.LanguageInitializer;
import net.valmeria.mterm.manager.boot.initializer.LocationInitilizer;
import net.valmeria.mterm.manager.boot.initializer.PinLockInitializer;
import net.valmeria.mterm.manager.boot.initializer.ProviderInitializer;
import net.valmeria.mterm.manager.boot.initializer.RegistrationModeInitializer;
import net.valmeria.mterm.manager.boot.initializer.ReleaseNotesInitializer;
import net.valmeria.mterm.manager.boot.initializer.SessionInitializer;
import net.valmeria.mterm.manager.boot.initializer.SettingsInitializer;
import net.valmeria.mterm.manager.boot.initializer.WhiteLabelInitializer;

/**
 * Initializes the application and prepares its components.
 */
public class Booter implements Initializer.InitializerCallbacks {

	/**
	 * Receives the final result of the boot: the first non-OK initializer result, or OK after all
	 * steps.
	 */
	private final BooterCallbacks callbacks;
	private static Booter instance;
	private final List<Initializer> initializers;
	private final Context context;
	/**
	 * Index of the running initializer; -1 means no step has started yet.
	 */
	private int currentStep = -1;

	/**
	 * Initializers report these values; only OK lets the chain continue.
	 */
	public enum Result {
		NO_INTERNET, OUTDATED, PICK_LANGUAGE, LOGIN, PIN_LOCKED, MRM, OK,PLAY_SERVICE_ERROR, SHOW_RELEASE_NOTES
	}

	public interface BooterCallbacks {
		void onBooterResult(final Result result);
	}

	private Booter(final Context context, final BooterCallbacks callbacks) {
		if (context == null || callbacks == null) {
			throw new AssertionError("Context and BooterCallbacks must not be null.");
		}
		this.context = context;
		this.callbacks = callbacks;
		initializers = new ArrayList<Initializer>();
		addInitializers();
	}

	/**
	 * List order is run order; the endpoint probe step is added only when offline mode is active,
	 * so step indexes shift by one between the two configurations.
	 */
	private void addInitializers() {
		initializers.add(new ProviderInitializer(context, this));
		if(ConfigSettings.OFFLINE_MODE_ACTIVE){
			initializers.add(new EndpointProbeInitializer(context, this));
		}
		initializers.add(new LanguageInitializer(context, this));
		initializers.add(new SettingsInitializer(context, this));
		initializers.add(new AppStateInitializer(context, this));
		initializers.add(new GooglePlayServicesInitializer(context, this));
		initializers.add(new LocationInitilizer(context, this));
		initializers.add(new WhiteLabelInitializer(context, this));
		initializers.add(new RegistrationModeInitializer(context, this));
		initializers.add(new SessionInitializer(context, this));
		initializers.add(new ReleaseNotesInitializer(context, this));
		initializers.add(new PinLockInitializer(context, this));
	}

	public static void start(final Context context, final BooterCallbacks callbacks) {
		if (instance != null) {
			// The old booter's current step is cancelled before the instance is replaced.
			instance.cancel();
		}
		instance = new Booter(context, callbacks);
		Log.d("Booter", "Starting booter.");
		instance.restart();
	}

	private void restart() {
		// On a freshly built booter currentStep is still -1, so nothing is cancelled here.
		if (currentStep > -1) {
			cancel();
		}
		currentStep = -1;
		runCurrentStep();
	}

	private void advance() {
		// Example: with offline mode on there are 12 initializers; once step 11 reports OK, 11 + 1
		// >= 12, so OK is reported instead of starting another step.
		if (currentStep + 1 >= initializers.size()) {
			callbacks.onBooterResult(Result.OK);
			Log.d("Booter", "Finishing with Result OK");
		} else {
			runCurrentStep();
		}
	}

	// moves to the next initializer and starts it
	private void runCurrentStep() {
		// Incremented before use, so from the initial -1 the first step run is index 0.
		currentStep++;
		Log.d("Booter", "Running step " + currentStep + ": " + initializers.get(currentStep).getClass().getSimpleName());
		initializers.get(currentStep).start();
	}

	public void cancel() {
		if (currentStep > -1) {
			// Only the running initializer is cancelled; currentStep keeps its value.
			initializers.get(currentStep).cancel();
		}
	}

	@Override
	public void onInitializerResult(final Result result) {
		if (result.equals(Result.OK)) {
			Log.d("Booter", "Result is OK. Proceeding.");
			advance();
		} else {
			Log.d("Booter", "Finishing with Result " + result);
			// Any non-OK result ends the boot here, and the later initializers never start.
			callbacks.onBooterResult(result);
		}
	}

}
