package net.valmeria.mterm.provider.dataobjects.base;

/**
 * A request sent as POST; the provider writes getRequestBody() as the body, or nothing when it is
 * null.
 */
public abstract class BasePostRequest extends BaseRequest {

    public abstract String getRequestBody();
}
