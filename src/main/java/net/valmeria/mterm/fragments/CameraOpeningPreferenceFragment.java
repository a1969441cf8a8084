/*
 * Lets the user pick a camera opening from a set of overlay cards and stores the choice as an int
 * under "cameraopening" in the default shared preferences. Each selectable overlay supplies a
 * layout id, which maps a tapped card back to the overlay id that gets saved; the revert button
 * saves the helper's default instead. After each write, and on every start, updateSelection reads
 * the stored value back and highlights the matching card green. The preferences and provider are
 * created in onCreate, before the view methods use them.
 */
package net.valmeria.mterm.fragments;

import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import java.util.List;

import net.valmeria.mterm.R;
import net.valmeria.mterm.fragments.base.BaseFragment;
import net.valmeria.mterm.helper.CameraOpeningHelper;
import net.valmeria.mterm.manager.ResourceManager;
import net.valmeria.mterm.provider.ScanOverlayProvider;
import net.valmeria.mterm.provider.dataobjects.ScanOverlay;

public class CameraOpeningPreferenceFragment extends BaseFragment implements View.OnClickListener {
    private Button revertButton;
    private SharedPreferences preferences;
    private ScanOverlayProvider overlayProvider;

    public CameraOpeningPreferenceFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        overlayProvider = new ScanOverlayProvider();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_cameraopening, container,false);
        ((TextView) view.findViewById(R.id.title_camera_setting)).setText(ResourceManager
                .getInstance(getActivity()).getString(R.string.TITLE_CAMERA_SETTING));
        ((TextView) view.findViewById(R.id.title_camera_setting)).setTypeface(ResourceManager
            .getInstance(getActivity()).getOpenSansLight());

        // register click handlers
        List<ScanOverlay> overlays = overlayProvider.getSelectableOverlays();
        for (ScanOverlay overlay: overlays) {
            // Each overlay's layout id must exist in fragment_cameraopening, or findViewById
            // returns null and this call fails.
            view.findViewById(overlay.getLayout()).setOnClickListener(this);
        }
        revertButton = (Button) view.findViewById(R.id.btnRevert);
        revertButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                int defaultOpening = CameraOpeningHelper.getDefaultOpening();
                Editor edit = preferences.edit();
                edit.putInt("cameraopening", defaultOpening);
                // apply writes to disk asynchronously but updates the in-memory value at once, so
                // updateSelection right after already sees the new value.
                edit.apply();
                updateSelection();
            }
        });
        revertButton.setTypeface(ResourceManager.getInstance(getActivity()).getOpenSansRegular());
        revertButton.setText(ResourceManager.getInstance(getActivity()).getString(R.string.LABEL_REVERT_OVERLAY));
        return view;
    }

    @Override
    protected String getGoogleAnalyticsScreenName() {
        return "CameraPreferences";
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, so the highlight follows the stored value, including changes made
        // while the fragment was stopped.
        updateSelection();
    }

    @Override
    public void onClick(View v) {
        // Starts from the default, so a click on a view that matches no overlay saves the default
        // opening.
        int selectedOpening = CameraOpeningHelper.getDefaultOpening();

        View view = getView();
        List<ScanOverlay> overlays = overlayProvider.getSelectableOverlays();
        for (ScanOverlay overlay: overlays) {
            // The loop keeps the last match, so if two overlays shared a layout id, the later one
            // in the list would be saved.
            selectedOpening = (v.getId() == overlay.getLayout() ? overlay.getId() : selectedOpening);
        }
        Editor edit = preferences.edit();
        edit.putInt("cameraopening", selectedOpening);
        edit.apply();
        updateSelection();
    }

    public void updateSelection() {
        List<ScanOverlay> overlays = overlayProvider.getSelectableOverlays();
        // getView returns null before onCreateView and after the view is destroyed, so this method
        // must run only while the view exists.
        View view = getView();
        for (ScanOverlay overlay: overlays) {
            // Read again on each pass. A stored id that matches no overlay leaves every card with
            // the plain background.
            int currentCameraOpening = preferences.getInt("cameraopening", CameraOpeningHelper.getDefaultOpening());
            view.findViewById(overlay.getLayout()).setBackgroundResource((overlay.getId() == currentCameraOpening ? R.drawable.background_card_green: R.drawable.background_card));
        }
    }
}
