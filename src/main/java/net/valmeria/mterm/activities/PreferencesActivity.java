package net.valmeria.mterm.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import net.valmeria.mterm.R;
import net.valmeria.mterm.fragments.CameraOpeningPreferenceFragment;
import net.valmeria.mterm.fragments.ChangePasswordFragment;
import net.valmeria.mterm.fragments.MtermPreferenceFragment;
import net.valmeria.mterm.fragments.PreferenceListFragment;
import net.valmeria.mterm.manager.ResourceManager;

/**
 * Terminal settings: the categories of PreferenceListFragment beside the chosen one ("1"
 * terminal settings, "2" camera opening, "3" change password).
 */
public class PreferencesActivity extends BaseMTermActivity implements PreferenceListFragment.Callbacks {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preferences);
        setTitle(ResourceManager.getInstance(this).getString(R.string.LABEL_SETTINGS));
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.flPreferenceList, new PreferenceListFragment()).commit();
        }
    }

    /**
     * MtermPreferenceFragment is a framework fragment and the others are support fragments, so
     * the pane is emptied of the other kind first.
     */
    @Override
    public void onItemSelected(String id) {
        android.app.Fragment frameworkDetail = getFragmentManager().findFragmentById(R.id.flPreferenceDetail);
        Fragment supportDetail = getSupportFragmentManager().findFragmentById(R.id.flPreferenceDetail);
        if ("1".equals(id)) {
            if (supportDetail != null) {
                getSupportFragmentManager().beginTransaction().remove(supportDetail).commit();
            }
            getFragmentManager().beginTransaction().replace(R.id.flPreferenceDetail, new MtermPreferenceFragment()).commit();
        } else {
            if (frameworkDetail != null) {
                getFragmentManager().beginTransaction().remove(frameworkDetail).commit();
            }
            Fragment detail = "2".equals(id) ? new CameraOpeningPreferenceFragment() : new ChangePasswordFragment();
            fragmentTransactionQueue.process(detail, R.id.flPreferenceDetail, FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }
}
