package net.valmeria.mterm.provider.dataobjects.base;

/**
 * A request sent as GET; the provider appends "?" and getRequestParameterString() to the URL.
 */
public abstract class BaseGetRequest extends BaseRequest {

    /**
     * The query as "k=v&k2=v2", already URL-encoded.
     */
    public abstract String getRequestParameterString();
}
