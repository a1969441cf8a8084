/*
 * Answers requests from JSON files bundled in the app's assets instead of the network. The file
 * name comes from the last path segment of the request URL, and the opened stream is handed to the
 * request to parse. An asset that cannot be opened yields an invalid-request error response.
 */
package net.valmeria.mterm.provider;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;

import net.valmeria.mterm.provider.dataobjects.base.BaseRequest;
import net.valmeria.mterm.provider.dataobjects.base.BaseResponse;

public class JsonDataProvider implements DataProvider{

    Context context;

    /**
     * Blocks construction without a context; the protected constructor is reachable from the
     * factory in the same package.
     */
    private JsonDataProvider() {
        // suppress
    }

    protected JsonDataProvider(Context context) {
        this.context = context;
    }

    @Override
    public BaseResponse performRequest(BaseRequest request) {
        BaseResponse res;
        try {
            res = request.getResponse(openMockAsset(request));
        } catch (IOException e) {
            e.printStackTrace();
            // Only IOException is mapped to an error response; any other exception propagates to
            // the caller.
            res = request.getResponse(BaseResponse.ResultCode.RESULT_CODE_MTERM_INVALID_REQUEST, "Error loading Response from Assets.");
        }
        return res;
    }


    private InputStream openMockAsset(BaseRequest request) throws IOException {
        // The substring keeps the leading slash: a URL ending in "/GetVoucher" opens
        // "mock/GetVoucher.json". The URL must contain "/", because substring(-1) throws.
        String url = request.getUrlString().substring(request.getUrlString().lastIndexOf("/"));
        return context.getAssets().open("mock"+url+".json");
    }
}
