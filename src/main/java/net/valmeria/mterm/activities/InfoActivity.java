package net.valmeria.mterm.activities;

import android.os.Bundle;

import net.valmeria.mterm.R;
import net.valmeria.mterm.fragments.AboutFragment;
import net.valmeria.mterm.fragments.WebContentFragment;
import net.valmeria.mterm.manager.ResourceManager;

/**
 * "Info" of the main menu: the terminal's user, merchant, location and version, and the
 * open-source licences.
 */
public class InfoActivity extends BaseMTermActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info);
        setTitle(ResourceManager.getInstance(this).getString(R.string.LABEL_ABOUT));
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.flInfoAbout, new AboutFragment())
                    .replace(R.id.flInfoLicenses, WebContentFragment.newInstance(WebContentFragment.TYPE_LICENSE))
                    .commit();
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }
}
