/*
 * Builds the POST request that uploads one picture for a deal together with a distributed
 * transaction token, and wraps the server reply in an UploadDealPictureResponse. The base class
 * gets the operation name "UploadDealPicture" and calls setAdditionalRequestBody to add the
 * picture, so the image is read from the URI and base64-encoded when the body is built, not in the
 * constructor. A 30-second timeout is exposed through ICustomTimeout.
 */
package net.valmeria.mterm.provider.dataobjects;

import android.content.Context;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;

import net.valmeria.mterm.helper.JSONHelper;
import net.valmeria.mterm.manager.businessobjects.DeviceInfo;
import net.valmeria.mterm.manager.businessobjects.UserInfo;
import net.valmeria.mterm.provider.dataobjects.base.BaseMTermPostRequest;
import net.valmeria.mterm.provider.dataobjects.base.BaseResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class UploadDealPictureRequest extends BaseMTermPostRequest implements ICustomTimeout {
    private final Uri pictureUri;
    private final Context context;
    private final String distributedTransactionToken;

    public UploadDealPictureRequest(DeviceInfo deviceInfo, UserInfo userData, Uri imageUri, Context context, String distributedTransactionToken) {
        super("UploadDealPicture", deviceInfo, userData);
        this.pictureUri = imageUri;
        this.context = context;
        this.distributedTransactionToken = distributedTransactionToken;
        setDefaultHeaderFields();
    }

    @Override
    protected void setAdditionalRequestBody(JSONObject requestJsonObj) {
        try {
            JSONObject picutreUploadData = new JSONObject();
            try {
                // The whole image is read into memory and encoded here. An unreadable URI
                // (IOException) or a null along the way (NullPointerException) goes to the catch
                // below instead of aborting the request.
                String base64image = JSONHelper.getBase64StringFromUriOrThrowEx(pictureUri, context);
                picutreUploadData.put("ImageData", base64image);
                picutreUploadData.put("Name", pictureUri.getLastPathSegment());
            } catch (IOException | NullPointerException e) {
                // On failure both keys are still sent, as explicit JSON nulls, so the server gets
                // a PictureUploadData object with the same shape either way.
                picutreUploadData.put("ImageData", JSONObject.NULL);
                picutreUploadData.put("Name", JSONObject.NULL);
                e.printStackTrace();
            }

            // If a JSONException is thrown while filling picutreUploadData, the outer catch skips
            // these puts, and the body goes out without PictureUploadData or the token.
            requestJsonObj.put("PictureUploadData", picutreUploadData);
            requestJsonObj.put("DistributedTransactionToken", distributedTransactionToken);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getTimeoutTime() {
        // Of the requests shown here, this is the only one that implements ICustomTimeout.
        return 30000; //30 sec
    }

    @Override
    public BaseResponse getResponse(BaseResponse.ResultCode resultCode, String resultMessage) {
        // Builds a response from a code and message alone, without parsing anything, so
        // getDealerFileID returns null.
        UploadDealPictureResponse response = new UploadDealPictureResponse();
        response.init(resultCode, resultMessage);
        return response;
    }

    @Override
    public BaseResponse getResponse(InputStream inputStream) {
        // The stream is handed to init, and the response's parse override reads the DealerFileID.
        UploadDealPictureResponse response = new UploadDealPictureResponse();
        response.init(inputStream);
        return response;
    }
}
