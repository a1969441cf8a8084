/*
 * Decides at boot whether release notes are shown. It first clears the seen flag when the version
 * code stored for release notes is below 93. It then reports OK for white-label apps or when the
 * notes were already seen. Otherwise it downloads the notes, stores their pages and reports
 * SHOW_RELEASE_NOTES, while a failed download reports OK.
 */
package net.valmeria.mterm.manager.boot.initializer;

import android.content.Context;

import net.valmeria.mterm.R;
import net.valmeria.mterm.helper.WhiteLabelHelper;
import net.valmeria.mterm.manager.DataManager;
import net.valmeria.mterm.manager.MTermManager;
import net.valmeria.mterm.manager.UserManager;
import net.valmeria.mterm.manager.boot.Booter.Result;
import net.valmeria.mterm.provider.dataobjects.GetAppReleaseNotesResponse;
import net.valmeria.mterm.provider.dataobjects.base.BaseResponse;

public class ReleaseNotesInitializer extends Initializer {

    public ReleaseNotesInitializer(Context context, InitializerCallbacks callbacks) {
        super(context, callbacks);
    }

    @Override
    public void start() {
        // The reset must come before the seen check, so a stored code such as 92 makes a
        // non-white-label app download the notes again even after they were marked seen.
        resetReleaseNotesIfOutdated();

        if (UserManager.getInstance(context).hasReleaseNotesSeen() || WhiteLabelHelper.isWhiteLabel(context)) {
            sendResult(Result.OK);
        } else {
            downloadReleaseNotes();
        }
    }

    private void resetReleaseNotesIfOutdated() {
        boolean outdated = UserManager.getInstance(context).getAppVersionCodeForReleaseNotes() < 93;

        if (outdated) {
            UserManager.getInstance(context).setHasReleaseNotesSeen(false);
        }
    }

    private void downloadReleaseNotes() {
        MTermManager.getInstance(context).loadAppReleaseNotes(new DataManager.IDataManagerListener() {
            @Override
            public void onRequestSucceeded(BaseResponse baseResponse) {
                if (baseResponse instanceof GetAppReleaseNotesResponse) {
                    UserManager.getInstance(context).setReleaseNotes(((GetAppReleaseNotesResponse) baseResponse).getReleasePages());
                    sendResult(Result.SHOW_RELEASE_NOTES);
                }
            }

            @Override
            public void onRequestFailed(BaseResponse baseResponse) {
                // a failed download skips showing the release notes
                sendResult(Result.OK);
            }
        }, 93, context.getResources().getBoolean(R.bool.isTablet));
    }
}
