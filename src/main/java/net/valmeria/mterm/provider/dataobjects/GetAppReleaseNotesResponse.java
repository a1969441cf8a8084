/*
 * Reads the Pages array of the release-notes reply into ReleaseNotePageSummary objects, which
 * getReleasePages returns.
 */
package net.valmeria.mterm.provider.dataobjects;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.util.ArrayList;

import net.valmeria.mterm.manager.businessobjects.ReleaseNotePageSummary;
import net.valmeria.mterm.provider.dataobjects.base.BaseJSONResponse;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetAppReleaseNotesResponse extends BaseJSONResponse
{
	private ArrayList<ReleaseNotePageSummary> releasePages;
	
	public GetAppReleaseNotesResponse()
	{
		super();
		
		this.releasePages = new ArrayList<ReleaseNotePageSummary>();
	}

	@Override
	protected void parse(JSONObject json)
	{
		if (json != null)
		{
			try
			{
				JSONArray pages = json.getJSONArray("Pages");
				
				if (pages != null && pages.length() > 0)
				{
					// Pages keep array order. Position is stored in each summary but is not used
					// to sort.
					for (int i = 0; i < pages.length(); i++)
					{
						JSONObject page = pages.getJSONObject(i);
						
						int pos = page.getInt("Position");
						String titleKey = page.getString("TitleKey");
						String descriptionKey = page.getString("DescriptionKey");
						String imageUrl = page.getString("ImageUrl");
						
						// The constructor takes its arguments as position, image URL, then the
						// title and description keys, which differs from the read order above.
						this.releasePages.add(new ReleaseNotePageSummary(pos, imageUrl, titleKey, descriptionKey));
					}
				}
			}
			
			catch (JSONException e)
			{
				// A missing Pages array or page field ends parsing with a printed stack trace, and
				// pages already added stay in the list.
				ThrowableExtension.printStackTrace(e);
			}
		}		
	}
	
	public ArrayList<ReleaseNotePageSummary> getReleasePages()
	{
		return this.releasePages;
	}
}
