/*
 * Picks the text to show for a server response: the response's own result message when it and the
 * message are non-null, otherwise the localized generic server error string.
 */
package net.valmeria.mterm.helper;

import android.content.Context;

import net.valmeria.mterm.R;
import net.valmeria.mterm.manager.ResourceManager;
import net.valmeria.mterm.provider.dataobjects.base.BaseResponse;

public class DataHelper {
	
	public static String getResultMessage(BaseResponse object, Context context) {

		ResourceManager resources = ResourceManager.getInstance(context);
		String result = resources.getString(R.string.ERROR_SERVER);
		if (object!= null && object.getResultMessage() != null) {
			result = object.getResultMessage();
		}
		
		return result;
	}
	
}
