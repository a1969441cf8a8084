/*
 * Lets the user add a picture to a deal being created. It shows a title, a description and an
 * image, and a tap on the image opens a dialog for choosing camera or gallery. The choice goes to
 * the host through ICreateDealAddPicture, and onAttach throws if the host does not implement it.
 * The picture can come from three sources: an existing URL in CreateShoppingPointDealsActivity's
 * summary when the view is built, a Uri given to setSelectedImageUri, or a bitmap given to
 * setImageThumbnail. The host also supplies the title and description through updateUI.
 */
package net.valmeria.mterm.fragments.DealerDeals;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import net.valmeria.mterm.R;
import net.valmeria.mterm.activities.CreateShoppingPointDealsActivity;
import net.valmeria.mterm.helper.AlertDialogHelper;
import net.valmeria.mterm.helper.Helper;
import net.valmeria.mterm.manager.ResourceManager;
import net.valmeria.mterm.manager.businessobjects.CreateDealSummary;

public class CreateDealAddPictureFragment extends Fragment implements View.OnClickListener {

    /**
     * Set in onAttach and cleared in onDetach; onClick checks it, so a tap after detaching opens
     * no dialog.
     */
    private ICreateDealAddPicture callback;

    //UI elements
    private ImageView pictureView;
    private TextView titleView;
    private TextView descriptionView;

    public static CreateDealAddPictureFragment newInstance(){
        return new CreateDealAddPictureFragment();
    }

    public CreateDealAddPictureFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_create_deal_add_picture, container, false);
        bindViews(view);
        populateText();
        enableClick();

        return view;
    }

    private void bindViews(View view) {
        pictureView = (ImageView)view.findViewById(R.id.ivAddPicture);
        titleView = (TextView) view.findViewById(R.id.tvTitleAddPicture);
        descriptionView = (TextView)view.findViewById(R.id.tvDescriptionAddPicture);
    }

    private void populateText(){
        ResourceManager manager = ResourceManager.getInstance(getContext());
        titleView.setText(manager.getString(R.string.TITLE_ADD_PICTURE));
        descriptionView.setText(manager.getString(R.string.CONTENT_ADD_PICTURE));
        // Runs after the default texts are set, so a rebuilt view shows the summary's existing
        // picture URL again.
        loadDealPicture();
    }

    private void enableClick(){
        pictureView.setOnClickListener(this);
    }

    private void disableClick(){
        pictureView.setOnClickListener(null);
    }

    /**
     * Replaces the default add-picture texts with the deal's own title and description.
     */
    public void updateUI(CreateDealSummary dealSummary){
        titleView.setText(dealSummary.getTitle());
        descriptionView.setText(dealSummary.getDescription());
    }

    public void setSelectedImageUri(Uri selectedImageUri) {
        // On tablets the whole image is fitted inside the view; on phones it is cropped to fill
        // the view. The view's scale type is set to match Picasso's fit mode.
        if (getActivity().getResources().getBoolean(R.bool.isTablet)){
            pictureView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            Picasso.with(getContext()).load(selectedImageUri).fit().centerInside().noPlaceholder().into(pictureView);
        } else {
            pictureView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            Picasso.with(getContext()).load(selectedImageUri).fit().centerCrop().noPlaceholder().into(pictureView);
        }
    }

    private void loadDealPicture(){
        if (getActivity() instanceof CreateShoppingPointDealsActivity){
            // Acts only when the host is that activity and the summary has a non-empty picture
            // URL; otherwise the view keeps its layout image.
            if (!Helper.isNullOrEmpty(((CreateShoppingPointDealsActivity) getActivity()).getCreateDealSummary().getDealPictureUrl())){
                pictureView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // The camera icon is shown as a placeholder until the remote image loads.
                Picasso.with(getContext()).load(((CreateShoppingPointDealsActivity) getActivity()).getCreateDealSummary().getDealPictureUrl()).placeholder(android.R.drawable.ic_menu_camera).into(pictureView);
            }
        }
    }

    public void setImageThumbnail(Bitmap bitmap) {
        if (bitmap != null) {
            // Scales to the view's current size. Before layout the width and height are zero, and
            // createScaledBitmap rejects zero sizes, so the bitmap is then shown as it is.
            int width = pictureView.getWidth();
            int height = pictureView.getHeight();
            Bitmap resized = (width > 0 && height > 0) ? Bitmap.createScaledBitmap(bitmap, width, height, true) : bitmap;
            pictureView.setImageBitmap(resized);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof ICreateDealAddPicture){
            callback = (ICreateDealAddPicture) context;
        } else {
            // Fails at attach time instead of at the first tap.
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        callback = null;
        // Also removes the click listener from the picture view.
        disableClick();
    }

    @Override
    public void onClick(View v) {
        if (callback != null){
            ResourceManager resourceManager = ResourceManager.getInstance(getContext());

            // Item indexes follow the setItems order: 0 (camera) passes false and 1 (gallery)
            // passes true; any other index is ignored.
            AlertDialogHelper.with(getContext()).setItemClickListener(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    switch (which) {
                        case 0:
                            callback.createDealAddPictureCallback(false);
                            break;
                        case 1:
                            callback.createDealAddPictureCallback(true);
                            break;
                        default:
                            break;
                    }
                }
            })
                .setItems(new String[] {resourceManager.getString(R.string.TITLE_CAMERA),
                        resourceManager.getString(R.string.TITLE_GALLERY)})
                    .setTitle(resourceManager.getString(R.string.TITLE_PICTURE_SOURCE)).showAlert();
        }
    }

    public interface ICreateDealAddPicture {

        /**
         * Receives true when gallery was chosen and false for camera.
         */
        void createDealAddPictureCallback(boolean callGallery);
    }
}
