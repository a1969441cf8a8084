/*
 * Records at boot whether a last known device location is available. Without location permission
 * it marks the location invalid and reports OK at once. Otherwise it asks the fused location
 * provider for the last location and receives the finished task as its own completion listener.
 * Every path ends in OK, so the location never stops the boot.
 */
package net.valmeria.mterm.manager.boot.initializer;

import android.content.Context;
import android.location.Location;
import android.support.annotation.NonNull;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import net.valmeria.mterm.helper.Log;
import net.valmeria.mterm.helper.RuntimePermissionHelper;
import net.valmeria.mterm.manager.UserManager;
import net.valmeria.mterm.manager.boot.Booter.Result;

public class LocationInitilizer extends Initializer implements OnCompleteListener<Location> {

    private Context locationContext;

    public LocationInitilizer(Context context, InitializerCallbacks callbacks) {
        super(context, callbacks);
        this.locationContext = context;
    }

    @Override
    public void start() {
        if (!new RuntimePermissionHelper(locationContext).isLocationGranted()) {
            UserManager.getInstance(locationContext).setHasValidLocation(false);
            sendResult(Result.OK);
        } else {
            FusedLocationProviderClient mFusedLocationClient = LocationServices.getFusedLocationProviderClient(locationContext);
            mFusedLocationClient.getLastLocation().addOnCompleteListener(this);
        }
    }

    @Override
    public void onComplete(@NonNull Task<Location> task) {
        // A successful task can still carry a null location, for example when none is cached, so
        // both checks are needed before the location is stored and marked valid.
        if (task.isSuccessful() && task.getResult() != null) {
            UserManager.getInstance(locationContext).setHasValidLocation(true);
            Log.d("LocationInitializer", "latitude : " + task.getResult().getLatitude());
            Log.d("LocationInitializer", "longitute: " + task.getResult().getLongitude());
            UserManager.getInstance(locationContext).setStartLocation(task.getResult());
        } else {
            UserManager.getInstance(locationContext).setHasValidLocation(false);
        }
        sendResult(Result.OK);
    }
}
