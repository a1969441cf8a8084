/*
 * Runs a multi-step deal editor: three page fragments take turns in one container beside a picture
 * fragment, and all of them work on one CreateDealSummary reached through getCreateDealSummary. A
 * photo comes either from the gallery or from the camera. Each photo goes through the cropper and
 * is kept only if the cropped file is at most 1024 KB. On start the activity reads optional extras
 * that switch it to updating an existing deal. Unless it is updating an active deal, it asks the
 * server for all deals and closes through a dialog when six or more are active. On inactivity on a
 * tablet it finishes with RESULT_DEAL_INACTIVITY.
 */
package net.valmeria.mterm.activities;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.ActionBar;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.frosquivel.magicalcamera.Functionallities.PermissionGranted;
import com.frosquivel.magicalcamera.MagicalCamera;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.File;
import java.util.List;
import java.util.UUID;

import net.valmeria.mterm.R;
import net.valmeria.mterm.fragments.DealerDeals.CreateDealAddPictureFragment;
import net.valmeria.mterm.fragments.DealerDeals.CreateDealsPageOneFragment;
import net.valmeria.mterm.fragments.DealerDeals.CreateDealsPageThreeFragment;
import net.valmeria.mterm.fragments.DealerDeals.CreateDealsPageTwoFragment;
import net.valmeria.mterm.helper.Helper;
import net.valmeria.mterm.helper.Log;
import net.valmeria.mterm.helper.ValmeriaHelper;
import net.valmeria.mterm.helper.RuntimePermissionHelper;
import net.valmeria.mterm.manager.DataManager;
import net.valmeria.mterm.manager.InactivityMonitor;
import net.valmeria.mterm.manager.MTermManager;
import net.valmeria.mterm.manager.ResourceManager;
import net.valmeria.mterm.manager.UserConfig;
import net.valmeria.mterm.manager.UserManager;
import net.valmeria.mterm.manager.businessobjects.AuthenticatedDealerSummary;
import net.valmeria.mterm.manager.businessobjects.CreateDealSummary;
import net.valmeria.mterm.provider.dataobjects.GetAllDealsResponse;
import net.valmeria.mterm.provider.dataobjects.base.BaseResponse;

public class CreateShoppingPointDealsActivity extends BaseMTermActivity implements ActivityCompat.OnRequestPermissionsResultCallback, CreateDealAddPictureFragment.ICreateDealAddPicture, CreateDealsPageOneFragment.ICreateDealsStep1, CreateDealsPageThreeFragment.ICreateDealsStep3, CreateDealsPageTwoFragment.ICreateDealsStep2
 {
    private MagicalCamera magicalCamera;
    /**
     * File name prefix and album name used when the camera photo is saved to device storage in
     * onActivityResult.
     */
    private String fileNamePrefix = "Deal_";
    private String pictureAlbumName = "Shopping Point Deal Pictures";
    /**
     * JPEG quality handed to MagicalCamera when a camera capture starts.
     */
    private int photoQuality = 75;
    private String[] permissionsToRequest;
    /**
     * Set to null when the user leaves from page one, so other code reads it through
     * getCreateDealSummary rather than directly.
     */
    private CreateDealSummary dealSummary;
    private TextView titleView;
    private CreateDealAddPictureFragment addPictureFragment;
    public static final String TAG = "CreateShoppingPointDealsActivity";
     /**
      * Both flags stay false unless the launching intent carries a "dealData" extra.
      */
     private boolean updateDeal = false;
     private boolean updateActiveDeal = false;

    public boolean isUpdateDeal() {
        return updateDeal;
    }

    /**
     * Result code returned to the caller when the screen closes because of user inactivity.
     */
    public final static int RESULT_DEAL_INACTIVITY = 31;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_shopping_point_deals);
        // READ_EXTERNAL_STORAGE is only requested from API 16 on, where that permission constant
        // exists.
        if (Build.VERSION.SDK_INT >= 16) {
            permissionsToRequest = new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
        } else {
            permissionsToRequest = new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        }
        // Start with an empty summary; initCrashlytics may replace it with the one passed in, and
        // must run before the title and limit checks below, which read the flags it sets.
        dealSummary = new CreateDealSummary();
        initCrashlytics();
        titleView = (TextView)findViewById(R.id.tvCreateDealsTitle);
        if(isUpdateDeal()) {
            titleView.setText(ResourceManager.getInstance(this).getString(R.string.TITLE_UPDATE_DEAL));
        } else {
            titleView.setText(ResourceManager.getInstance(this).getString(R.string.TITLE_CREATE_DEAL));
        }


        // Enables the up button, whose presses arrive in onOptionsItemSelected as
        // android.R.id.home.
        updateNotificationState();

        refreshCustomerData();

        // An already active deal does not count toward the limit again, so the check is skipped
        // for it.
        if(!updateActiveDeal) {
            checkActiveDealsLimit();
        }

        RuntimePermissionHelper rph = new RuntimePermissionHelper(this);
        rph.requestPermission(permissionsToRequest);
    }

    /**
     * Reads updateDeal, dealData and updateActiveDeal from the extras, but only when dealData is
     * present; a boolean missing from the extras reads as false.
     */
    private void initCrashlytics() {
         if(getIntent().getExtras()!= null) {
             if(getIntent().getExtras().getSerializable("dealData")!=null) {
                 updateDeal = getIntent().getExtras().getBoolean("updateDeal");
                 dealSummary = (CreateDealSummary) getIntent().getExtras().getSerializable("dealData");
                 updateActiveDeal = getIntent().getExtras().getBoolean("updateActiveDeal");
                 Log.d(TAG,"extras: isUpdateDeal: " + updateDeal);
             }

         }
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

     @Override
     public boolean isInactivityMonitoringEnabled() {
         return true;
     }

     /**
      * Acts only when auto lock or auto switch is enabled and the device uses the tablet layout;
      * then it hides the keyboard and finishes with RESULT_DEAL_INACTIVITY. On other devices
      * nothing happens.
      */
     @Override
     public void onInactivity() {
         UserConfig userConfig = new UserConfig(this);
         boolean isAutoLockEnabled = userConfig.isAutoLockEnabled();
         boolean isAutoSwitchEnabled = userConfig.isAutoSwitchEnabled();
         if (isAutoLockEnabled || isAutoSwitchEnabled) {
             if(getResources().getBoolean(R.bool.isTablet)) {
                 Helper.hideKeyboard(this);
                 if(isAutoSwitchEnabled || isAutoLockEnabled) {
                     setResult(RESULT_DEAL_INACTIVITY);
                     finish();
                 }
             }
         }
     }

    /**
     * Puts a fresh picture fragment in its container and shows page one, so the wizard always
     * starts at the first step.
     */
    private void refreshCustomerData() {
         addPictureFragment = CreateDealAddPictureFragment.newInstance();
        replaceFragment(R.id.fCreateDealsAddPicture,addPictureFragment,"addPictureDeals");
        showPageOne();
    }



    private void updateNotificationState(){
        ActionBar actionBar = getSupportActionBar();
        if(actionBar != null) {
            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setDisplayUseLogoEnabled(true);

            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }


    /**
     * Uses add when the container is empty and replace when it already holds a fragment, so one
     * container can hold each page in turn.
     */
    private void replaceFragment(int resourceId, Fragment fragment, String name) {
        FragmentManager fm = getSupportFragmentManager();

        if(fm.findFragmentById(resourceId)==null){
            Log.d(TAG,"Adding Fragment now.");
            fm.beginTransaction().add(resourceId, fragment).commit();
        }else {
            Log.d(TAG,"Replacing Fragment now.");
            fm.beginTransaction().replace(resourceId, fragment).commit();
        }

    }

    /**
     * When the summary has been cleared, a new empty one is returned and changes made to it are
     * not kept by the activity.
     */
    public CreateDealSummary getCreateDealSummary() {
        if(dealSummary==null) {
            return new CreateDealSummary();
        }
        return dealSummary;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        switch (item.getItemId()) {
            // On page one the up button leaves the screen and drops the picture fragment, camera
            // and summary references; on page two or three it goes one step back instead.
            case android.R.id.home:
                // Backbutton
                if(updateMenuTitles()){
                    addPictureFragment = null;
                    magicalCamera= null;
                    dealSummary = null;
                    onBackPressed();
                }else {
                    goToPreviousStep();
                }
                result = true;
                break;

            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

     /**
      * Returns true when the fragment manager holds neither page two nor page three; for example,
      * holding only the picture fragment and page one gives true.
      */
     private boolean updateMenuTitles() {
         List<Fragment> fl = getSupportFragmentManager().getFragments();
         boolean shouldFinish = true;
         for(Fragment f: fl) {
             if((f instanceof CreateDealsPageTwoFragment) || (f instanceof CreateDealsPageThreeFragment)) {
                 shouldFinish=false;
                 break;
             }
         }
         return shouldFinish;
     }

    @Override
    protected void onDestroy() {
        Log.d(TAG,"onDestroy will be called");
        super.onDestroy();
        InactivityMonitor.removeMonitoring();

    }

     /**
      * Looks for the page currently in the manager: page two leads back to page one, and page
      * three leads back to page two. With neither present, display stays 0 and nothing changes.
      */
     private void goToPreviousStep(){
         int display = 0;

         List<Fragment> al = getSupportFragmentManager().getFragments();
         for(Fragment f: al) {
             if(f instanceof CreateDealsPageTwoFragment) {
                 display = 1;
             } else if(f instanceof CreateDealsPageThreeFragment) {
                 display = 2;
             }
         }

         switch(display){
             case 1:
                 showPageOne();
                 break;
             case 2:
                 showPageTwo();
                 break;
         }
     }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        ResourceManager rm = ResourceManager.getInstance(getApplicationContext());
        switch (requestCode) {
            // 22 is the request code used by openGallery; the picked image goes straight to the
            // cropper.
            case 22:
                if(intent != null) {
                    Uri selectedImage = intent.getData();
                    startImageCrop(selectedImage);
                }
                break;
            case CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE:
                CropImage.ActivityResult result = CropImage.getActivityResult(intent);
                // Cropped files over 1024 KB are rejected. For example, 1500 KB shows the
                // too-large dialog, while 900 KB is stored on the summary and shown in the picture
                // fragment.
                if(resultCode == RESULT_OK){

                    Uri resultUri = result.getUri();
                    Log.d(TAG, "Size taken Foto in KB is: " + ValmeriaHelper.getFileSizeInKB(resultUri));
                    if(ValmeriaHelper.getFileSizeInKB(resultUri) > 1024) {
                        showDialog(rm.getString(R.string.ERROR_TITLE), rm.getString(R.string.ERROR_PICK_DEAL_PHOTO_TOO_LARGE), rm.getString(R.string.BUTTON_OK), null);
                    } else {
                        getCreateDealSummary().setImageUri(resultUri);
                        addPictureFragment.setSelectedImageUri(resultUri);
                    }
                } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                    // Any crop error shows the same generic photo error dialog.
                    Exception error = result.getError();
                    showDialog(rm.getString(R.string.ERROR_TITLE), rm.getString(R.string.ERROR_PICK_DEAL_PHOTO), rm.getString(R.string.BUTTON_OK), null);
                }
                break;

            // Any other request code is treated as a camera result, but only while a capture is
            // pending.
            default:
                if(magicalCamera != null) {
                    magicalCamera.resultPhoto(requestCode, resultCode, intent);
                    String uri = magicalCamera.savePhotoInMemoryDevice(magicalCamera.getPhoto(), fileNamePrefix, pictureAlbumName, MagicalCamera.JPEG, true);
                    // Clearing the camera reference keeps a later unrelated result from being
                    // handled as a photo again.
                    magicalCamera = null;
                    if(uri == null) {
                        showDialog(rm.getString(R.string.ERROR_TITLE), rm.getString(R.string.ERROR_PICK_DEAL_PHOTO), rm.getString(R.string.BUTTON_OK), null);
                    } else {
                        // The saved file path is recorded so that deleteStoredFoto can remove the
                        // file later; the path is then turned into a file Uri for the cropper.
                        getCreateDealSummary().setPathToSelectedImage(uri);
                        Log.d(TAG, "Size taken Foto in KB is: " + ValmeriaHelper.getFileSizeInKB(uri));
                        Log.d(TAG, "Size taken Foto in MB is: " + ValmeriaHelper.getFileSizeInKB(uri) / 1024);
                        Uri photoUri = Uri.fromFile(new File(uri));
                        startImageCrop(photoUri);
                    }

                }
        }
    }
     /**
      * Removes the camera photo file whose path is on the summary and clears the path, even when
      * the delete fails. Gallery picks set no path in this class, so they are left alone.
      */
     public void deleteStoredFoto(){
         if(getCreateDealSummary().getPathToSelectedImage()!=null) {
             File file = new File(getCreateDealSummary().getPathToSelectedImage());
             if (file.exists()) {
                 boolean isDeleted = file.delete();
                 if (isDeleted) {
                     Log.d(TAG, "Foto deleted");
                 } else {
                     Log.d(TAG, "Foto deleted PROBLEM");
                 }
             }
             getCreateDealSummary().setPathToSelectedImage(null);
         }
     }
    /**
     * Opens the cropper with guidelines shown, a minimum crop window of 100 by 100 and auto zoom
     * off; its result returns under CROP_IMAGE_ACTIVITY_REQUEST_CODE.
     */
    private void startImageCrop(Uri sourceUri) {
        CropImage.activity(sourceUri)
                .setGuidelines(CropImageView.Guidelines.ON)
                .setMinCropWindowSize(100,100)
                .setAutoZoomEnabled(false)
                .start(this);

    }

    /**
     * Request code 22 here must match the gallery case in onActivityResult.
     */
    private void openGallery() {
        Intent pickPhoto = new Intent(Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(pickPhoto , 22);
    }

    /**
     * Checks the camera and storage permissions, then starts a capture with quality 75; the photo
     * returns through the default branch of onActivityResult.
     */
    private void openCamera(){
        PermissionGranted permissionGranted = new PermissionGranted(this);
        permissionGranted.checkCameraPermission();
        permissionGranted.checkReadExternalPermission();
        permissionGranted.checkWriteExternalPermission();
        magicalCamera = new MagicalCamera(this, photoQuality,permissionGranted);
        magicalCamera.takePhoto();

    }

    /**
     * Passes the summary field itself, not the getter's fallback, to the picture fragment.
     */
    private void updatePreview() {
        addPictureFragment.updateUI(dealSummary);
    }



    /**
     * Page one shows the picture area and the title together with the first form page.
     */
    private void showPageOne() {
        RelativeLayout addPictureLayout = (RelativeLayout) findViewById((R.id.fCreateDealsAddPicture));
        addPictureLayout.setVisibility(View.VISIBLE);
        titleView.setVisibility(View.VISIBLE);
        replaceFragment(R.id.fCreateDealsPageOne, CreateDealsPageOneFragment.newInstance(), "pageOneDeals");
    }


    /**
     * Page two uses the same container as page one and keeps the picture area and title visible.
     */
    private void showPageTwo() {
        replaceFragment(R.id.fCreateDealsPageOne, CreateDealsPageTwoFragment.newInstance(), "pageTwoDeals");
        RelativeLayout addPictureLayout = (RelativeLayout) findViewById((R.id.fCreateDealsAddPicture));
        addPictureLayout.setVisibility(View.VISIBLE);
        titleView.setVisibility(View.VISIBLE);
    }

    /**
     * Each entry to page three gives the summary a new random UUID token, then hides the picture
     * area and the title.
     */
    private void showPageThree() {
        if(getCreateDealSummary()!=null) {
            getCreateDealSummary().setDistributedTransactionToken(UUID.randomUUID().toString());
            replaceFragment(R.id.fCreateDealsPageOne,  CreateDealsPageThreeFragment.newInstance(),"pageThreeDeals");
            RelativeLayout addPictureLayout = (RelativeLayout) findViewById((R.id.fCreateDealsAddPicture));
            addPictureLayout.setVisibility(View.GONE);
            titleView.setVisibility(View.GONE);
        }
    }
     /**
      * true opens the gallery and false opens the camera.
      */
     @Override
     public void createDealAddPictureCallback(boolean addPhoto) {
         if(addPhoto){
             openGallery();
         } else {
             openCamera();
         }

     }

    /**
     * Permission results are passed on to MagicalCamera only while a capture is pending; otherwise
     * they are only logged.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if(magicalCamera != null) {
            magicalCamera.permissionGrant(requestCode, permissions, grantResults);
        }
        Log.d(TAG,"Permission returned");
    }


    /**
     * Shows page two, then refreshes the picture fragment from the summary.
     */
    @Override
    public void onBtnNextCdStep1() {
        showPageTwo();
        updatePreview();
    }


    @Override
    public void onBtnNextCdStep2() {
        showPageThree();
    }

    @Override
    public void onBtnBackCdStep2() {
        showPageOne();

    }

    /**
     * Shares a plain-text message built from the current summary and the logged-in dealer through
     * the system chooser.
     */
    @Override
    public void onSharePressed() {
        AuthenticatedDealerSummary dealer = UserManager.getInstance(this).getDealer();
        Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");

        sharingIntent.putExtra(Intent.EXTRA_SUBJECT,"I just created a new Deal...");
        sharingIntent.putExtra(Intent.EXTRA_TEXT, ValmeriaHelper.getShareBodyForDealAndDealer(getCreateDealSummary(), dealer));
        startActivity(Intent.createChooser(sharingIntent, "Share via"));
    }

    /**
     * Shows progress while all deals are fetched. On success, six or more deals visible as active
     * trigger the limit dialog; on failure the progress is only hidden and creation stays open.
     */
    private void checkActiveDealsLimit() {
        showProgress();
        MTermManager tm = MTermManager.getInstance(getApplicationContext());
        DataManager.IDataManagerListener listener = new DataManager.IDataManagerListener() {

            @Override
            public void onRequestSucceeded(BaseResponse ccsDataObject) {
                boolean shouldDisable = false;
                if (ccsDataObject instanceof GetAllDealsResponse) {
                    GetAllDealsResponse response = (GetAllDealsResponse) ccsDataObject;
                    if (response.getIsVisibleAsActive() >= 6) {
                        shouldDisable = true;
                    }
                }
                hideProgress();
                updateMenuItems(shouldDisable);
            }

            @Override
            public void onRequestFailed(BaseResponse ccsDataObject) {
                hideProgress();
            }
        };
        tm.getAllDeals(listener, true);
    }


    /**
     * When the limit is reached, a dialog offers to abort: its button finishes the screen and, in
     * update mode, opens the deal list, while cancelling it only finishes. With shouldDisable
     * false nothing is shown.
     */
    private void updateMenuItems(boolean shouldDisable) {
        if(shouldDisable){
            ResourceManager rm = ResourceManager.getInstance(getApplicationContext());
            showDialog(rm.getString(R.string.TITLE_TOO_MANY_DEALS), rm.getFormattedString(R.string.CONTENT_TOO_MANY_DEALS,"6"), rm.getString(R.string.BUTTON_ABORT), new OnDialogClickListener() {
                @Override
                public void onOkBtnClick() {
                    finish();
                    if(updateDeal){
                        openShowAllDeals();
                    }
                }
            }, new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialogInterface) {
                    finish();
                }
            });

        }
    }

    /**
     * Opens the list of all deals; called only from the limit dialog in update mode.
     */
    private void openShowAllDeals() {
        Intent i = new Intent(getApplicationContext(),ShowAllDealsActivity.class);

        startActivity(i);
    }

}
