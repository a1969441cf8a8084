/*
 * Contract for executing a BaseRequest and returning its BaseResponse.
 */
package net.valmeria.mterm.provider;

import net.valmeria.mterm.provider.dataobjects.base.BaseRequest;
import net.valmeria.mterm.provider.dataobjects.base.BaseResponse;

public interface DataProvider {

    BaseResponse performRequest(BaseRequest request);

}
