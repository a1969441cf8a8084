package net.valmeria.mterm.activities;

import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.valmeria.mterm.ConfigSettings;
import net.valmeria.mterm.R;
import net.valmeria.mterm.fragments.LoginFragment;
import net.valmeria.mterm.helper.ValmeriaHelper;
import net.valmeria.mterm.manager.MTermManager;
import net.valmeria.mterm.manager.UserManager;
import net.valmeria.mterm.manager.businessobjects.AuthenticatedDealerSummary;
import net.valmeria.mterm.manager.businessobjects.DealerLocationSummary;
import net.valmeria.mterm.realm.Models.TurnoverRepository;

/**
 * Hosts the login. After a login the terminal's dealer location is chosen among the dealer's
 * locations and the main screen takes over.
 */
public class LoginActivity extends BaseMTermActivity implements LoginFragment.LoginListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.flActivityContent, LoginFragment.newInstance()).commit();
        }
    }

    /**
     * LoginFragment drops its listener when it is detached, so it gets it again on every attach.
     */
    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
        if (fragment instanceof LoginFragment) {
            ((LoginFragment) fragment).setLoginListener(this);
        }
    }

    /**
     * This is the login already.
     */
    @Override
    public void startLoginActivity() {
    }

    @Override
    public void onLoginSuccess() {
        final UserManager userManager = UserManager.getInstance(this);
        AuthenticatedDealerSummary dealer = userManager.getDealer();
        if (dealer == null) {
            // offline login with the stored session; the dealer location stays as it was
            finishLogin();
            return;
        }
        chooseDealerLocation(dealer);

        if (ConfigSettings.OFFLINE_MODE_ACTIVE) {
            new TurnoverRepository().migrateOfflineTurnoverValuesSchema2(dealer.getDealerLoginID(), dealer.getDealerNumber(), userManager.getUsername());
        }

        if (ValmeriaHelper.mustHandleIndianDealer(dealer, this)) {
            MTermManager.getInstance(this).loadIndiaCountryIDAndFlagURL(success -> finishLogin(), dealer.getDealerNumber(), false);
        } else {
            finishLogin();
        }
    }

    /**
     * The nearest location when the terminal's position is known, else the main location, else
     * the first one.
     */
    private void chooseDealerLocation(AuthenticatedDealerSummary dealer) {
        List<DealerLocationSummary> locations = dealer.getLocations();
        if (locations == null || locations.isEmpty()) {
            return;
        }
        DealerLocationSummary chosen = locations.get(0);
        Location here = UserManager.getInstance(this).getStartLocation();
        if (here != null) {
            List<DealerLocationSummary> byDistance = new ArrayList<>(locations);
            for (DealerLocationSummary location : byDistance) {
                Location there = new Location("");
                there.setLatitude(location.getLatitude());
                there.setLongitude(location.getLongitude());
                location.setDistanceToTablet(ValmeriaHelper.getDistanceBetweenToLocations(here, there));
            }
            Collections.sort(byDistance);
            chosen = byDistance.get(0);
        } else {
            for (DealerLocationSummary location : locations) {
                if (location.isMainLocation()) {
                    chosen = location;
                    break;
                }
            }
        }
        UserManager.getInstance(this).setDealerLocationID(chosen.getDealerLocationID());
        UserManager.getInstance(this).setDealerLocationAddress(chosen.getAddress());
    }

    /**
     * Back to the main screen: the one waiting for this result, or a new one.
     */
    private void finishLogin() {
        if (isFinishing()) {
            return;
        }
        if (getCallingActivity() != null) {
            setResult(RESULT_OK);
        } else {
            startActivity(new Intent(this, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        }
        finish();
    }
}
