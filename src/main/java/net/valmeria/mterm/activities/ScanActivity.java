package net.valmeria.mterm.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import net.valmeria.mterm.R;
import net.valmeria.mterm.fragments.MerchantModeScanFragment;
import net.valmeria.mterm.fragments.ScanFragment;
import net.valmeria.mterm.fragments.UniversalScanFragment;
import net.valmeria.mterm.fragments.base.BaseScanFragment;
import net.valmeria.mterm.helper.ValmeriaHelper;
import net.valmeria.mterm.manager.businessobjects.CardData;

/**
 * Full-screen scanner for phones. The extra "SCANMODE" is also the request code: 3 (card or
 * member number) and 9 (new cashback card) are validated on the server and answer with
 * {@link #EXTRA_CARD_DATA}; 11 (voucher or card) and 14 (OMV card) answer with the raw
 * {@link #EXTRA_SCANNED_CODE}. A timeout or back answers RESULT_CANCELED.
 */
public class ScanActivity extends BaseMTermActivity implements ScanFragment.OnScanResultListener,
        ScanFragment.OnUniversalScanResultListener, ScanFragment.OnScanFragmentListener {

    public static final String EXTRA_SCANNED_CODE = "scannedCode";
    public static final String EXTRA_CARD_DATA = "cardData";
    /**
     * Set, next to the scanned code, when the server did not accept a card (modes 3 and 9).
     */
    public static final String EXTRA_ERROR_MESSAGE = "errorMessage";

    private int mode;
    private ScanFragment scanFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment);
        mode = getIntent().getIntExtra("SCANMODE", 11);
        showScanner(ValmeriaHelper.getDefaultUserCameraPosition(this), -1);
    }

    private void showScanner(BaseScanFragment.CAMERA_POSITION cameraPosition, int surfaceOrientation) {
        if (scanFragment != null) {
            scanFragment.setScanListener(null);
            scanFragment.setOnScanFragmentListener(null);
        }
        if (mode == 3 || mode == 9) {
            scanFragment = new MerchantModeScanFragment();
            scanFragment.setScanListener(this);
        } else {
            UniversalScanFragment universalScanFragment = new UniversalScanFragment();
            universalScanFragment.setOMVScan(mode == 14);
            universalScanFragment.setUniversalListener(this);
            scanFragment = universalScanFragment;
        }
        scanFragment.setMode(mode);
        scanFragment.setCameraPosition(cameraPosition);
        scanFragment.setSurfaceOrientation(surfaceOrientation);
        scanFragment.setOnScanFragmentListener(this);
        fragmentTransactionQueue.process(scanFragment, R.id.flActivityContent, FragmentTransaction.TRANSIT_NONE);
    }

    @Override
    public void scannedValidCode(CardData cardData) {
        setResult(RESULT_OK, new Intent().putExtra(EXTRA_CARD_DATA, cardData));
        finish();
    }

    /**
     * Skip and timeout report (null, null): nothing was scanned.
     */
    @Override
    public void failedScanResultValidation(String scannedCode, String validationFailedMessage) {
        if (scannedCode == null && validationFailedMessage == null) {
            setResult(RESULT_CANCELED);
        } else {
            setResult(RESULT_OK, new Intent().putExtra(EXTRA_SCANNED_CODE, scannedCode).putExtra(EXTRA_ERROR_MESSAGE, validationFailedMessage));
        }
        finish();
    }

    @Override
    public void scannedCode(String code) {
        setResult(RESULT_OK, new Intent().putExtra(EXTRA_SCANNED_CODE, code));
        finish();
    }

    @Override
    public void onScanTimeout() {
        setResult(RESULT_CANCELED);
        finish();
    }

    /**
     * The other camera becomes the user's default.
     */
    @Override
    public void onCameraSwitch() {
        BaseScanFragment.CAMERA_POSITION position = scanFragment.getSwitchedCameraPosition();
        ValmeriaHelper.setDefaultUserCameraPosition(this, position);
        showScanner(position, -1);
    }

    @Override
    public void onSurfaceRotationChanged() {
        showScanner(scanFragment.getCameraPosition(), scanFragment.getSurfaceOrientation());
    }
}
