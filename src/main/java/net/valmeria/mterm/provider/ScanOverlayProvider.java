/*
 * Holds a fixed set of seven scan camera overlays, each pairing an ID with a teaser drawable, a
 * full overlay drawable and a camera opening view ID. Callers can look overlays up by ID or filter
 * the selectable ones.
 */
package net.valmeria.mterm.provider;

import java.util.ArrayList;

import net.valmeria.mterm.R;
import net.valmeria.mterm.provider.dataobjects.ScanOverlay;

public class ScanOverlayProvider {
	
	private ArrayList<ScanOverlay> scanOverlays;
		
	public ScanOverlayProvider() {
		this.scanOverlays = new ArrayList<ScanOverlay>();
		
		// IDs 0 to 6 each appear once but not in list order (6 is third, 2 is last), so getOverlay
		// searches by ID instead of indexing the list.
		this.scanOverlays.add(new ScanOverlay(0, R.drawable.scan_camera_overlay_l_teaser, R.drawable.scan_camera_overlay_l, R.id.camera_opening_1));
		this.scanOverlays.add(new ScanOverlay(1, R.drawable.scan_camera_overlay_lr_teaser, R.drawable.scan_camera_overlay_lr, R.id.camera_opening_2));
		this.scanOverlays.add(new ScanOverlay(6, R.drawable.scan_camera_overlay_r_teaser, R.drawable.scan_camera_overlay_r, R.id.camera_opening_3));
		this.scanOverlays.add(new ScanOverlay(3, R.drawable.scan_camera_overlay_o_teaser, R.drawable.scan_camera_overlay_o, R.id.camera_opening_4));
		this.scanOverlays.add(new ScanOverlay(4, R.drawable.scan_camera_overlay_ou_teaser, R.drawable.scan_camera_overlay_ou, R.id.camera_opening_5));
		this.scanOverlays.add(new ScanOverlay(5, R.drawable.scan_camera_overlay_u_teaser, R.drawable.scan_camera_overlay_u, R.id.camera_opening_6));
		this.scanOverlays.add(new ScanOverlay(2, R.drawable.scan_camera_overlay_m_teaser, R.drawable.scan_camera_overlay_m, R.id.camera_opening_7));
	}
	
	/**
	 * Returns the internal list itself, so changes a caller makes also affect later lookups.
	 */
	public ArrayList<ScanOverlay> getOverlays() {
		return this.scanOverlays;
	}
		
	/**
	 * Linear search that returns the first match, or null for an ID with no overlay, such as 7.
	 */
	public ScanOverlay getOverlay(int id) {
		ScanOverlay result = null;
		
		for(ScanOverlay scanOverlay : scanOverlays) {
			if(scanOverlay.getId() == id) {
				result = scanOverlay;
				break;
			}
		}
		return result;
	}

	/**
	 * Builds a new list on each call and keeps the original order of the overlays.
	 */
	public ArrayList<ScanOverlay> getSelectableOverlays() {
		ArrayList<ScanOverlay> result = new ArrayList<ScanOverlay>();
		
		for(ScanOverlay overlay : this.scanOverlays) {
			if(overlay.isSelectable()) {
				result.add(overlay);
			}
		}
		
		return result;
	}
	
}
