package net.valmeria.mterm.provider.dataobjects.base;

import java.io.InputStream;
import java.util.HashMap;

/**
 * A request to the web service: where it goes, which header fields it carries, and how it turns
 * the outcome, an answer stream or a failure, into its own BaseResponse.
 */
public abstract class BaseRequest {

    /**
     * Null until a subclass sets it, usually through setDefaultHeaderFields().
     */
    private HashMap<String, String> headerFields;

    /**
     * The full URL of the operation; its last path segment names the operation.
     */
    public abstract String getUrlString();

    public HashMap<String, String> getHeaderFields() {
        return headerFields;
    }

    protected void setHeaderFields(HashMap<String, String> headerFields) {
        this.headerFields = headerFields;
    }

    /**
     * Builds the response for a request that failed before an answer could be read.
     */
    public abstract BaseResponse getResponse(BaseResponse.ResultCode resultCode, String resultMessage);

    /**
     * Builds the response from the answer the server sent with HTTP 200 or 202.
     */
    public abstract BaseResponse getResponse(InputStream is);
}
