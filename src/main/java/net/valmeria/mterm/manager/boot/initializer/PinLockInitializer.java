/*
 * Reports PIN_LOCKED only when the lock manager reports a lock and the isTablet resource is true;
 * on a phone a locked state still yields OK, and the check is synchronous.
 */
package net.valmeria.mterm.manager.boot.initializer;

import android.content.Context;

import net.valmeria.mterm.R;
import net.valmeria.mterm.manager.LockManager;
import net.valmeria.mterm.manager.boot.Booter.Result;

public class PinLockInitializer extends Initializer {

    public PinLockInitializer(Context context, InitializerCallbacks callbacks) {
        super(context, callbacks);
    }

    @Override
    public void start() {
        final LockManager lockManager = new LockManager(context);
        sendResult(lockManager.isLocked() && context.getResources().getBoolean(R.bool.isTablet) ? Result.PIN_LOCKED : Result.OK);
    }
}
