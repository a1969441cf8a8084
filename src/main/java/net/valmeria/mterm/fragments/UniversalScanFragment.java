/*
 * Scanner screen that reuses the inherited scanning behaviour but hands every decoded code to a
 * single listener instead of checking it itself. The subclass supplies its own layout and tab-3
 * overlay drawable, and stores the mode it is given without further handling. The listener is set
 * from outside and cleared when the fragment is destroyed.
 */
package net.valmeria.mterm.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import net.valmeria.mterm.R;

public class UniversalScanFragment extends net.valmeria.mterm.fragments.ScanFragment{

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return super.onCreateView(inflater, container, savedInstanceState);

	}/* END onCreateView() */

    @Override
    public void setMode(int mode) {
        this.mode = mode;
    }/* END setMode() */

    @Override
    protected int getLayoutResId(){
        return R.layout.fragment_scan;
    }/* END getLayoutResId() */

    @Override
    protected int getTab3ScanOverlayDrawable(){
        return R.drawable.scan_camera_overlay_tab3_mm;
    }/* END getTab3ScanOverlayDrawable() */
    
    @Override
    protected void validateBarCode(String codeString) {
    	
    	if(universalListener != null){
    		universalListener.scannedCode(codeString);
    	}
    	
    	playSoundSuccess();

    }/* END validateBarCode() */

    public void setUniversalListener(OnUniversalScanResultListener iUniversalListener) {
        this.universalListener = iUniversalListener;
    }/* END setUniversalListener() */

    @Override
    public void onDestroy() {
        // Dropping the listener before the base teardown means no code can reach the caller once
        // destruction has started.
        setUniversalListener(null);
        super.onDestroy();
    }
}/* END UniversalScanFragment */
