package net.valmeria.mterm.activities;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import java.util.ArrayList;
import java.util.List;

import net.valmeria.mterm.helper.Log;

/**
 * Replaces fragments safely: while the activity is paused (and its state may already be saved) a
 * replace is queued, and the queue is committed on the next onResume.
 */
public class FragmentTransactionQueue {

    private FragmentManager fragmentManager;
    private boolean resumed = false;
    private boolean debug = false;
    private final List<PendingReplace> pending = new ArrayList<>();

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public void setFragmentManager(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    /**
     * Marks the host as resumed and commits everything queued meanwhile, in order.
     */
    public void onResume() {
        resumed = true;
        List<PendingReplace> queued = new ArrayList<>(pending);
        pending.clear();
        for (PendingReplace replace : queued) {
            commit(replace);
        }
    }

    public void onPause() {
        resumed = false;
    }

    /**
     * Replaces the content of containerViewId with fragment, using the given
     * FragmentTransaction transit constant.
     */
    public void process(Fragment fragment, int containerViewId, int transition) {
        PendingReplace replace = new PendingReplace(fragment, containerViewId, transition);
        if (resumed && fragmentManager != null) {
            commit(replace);
        } else {
            if (debug) {
                Log.d(this, "queued " + fragment.getClass().getSimpleName());
            }
            pending.add(replace);
        }
    }

    private void commit(PendingReplace replace) {
        if (debug) {
            Log.d(this, "replacing with " + replace.fragment.getClass().getSimpleName());
        }
        fragmentManager.beginTransaction()
                .setTransition(replace.transition)
                .replace(replace.containerViewId, replace.fragment)
                .commit();
    }

    private static class PendingReplace {
        final Fragment fragment;
        final int containerViewId;
        final int transition;

        PendingReplace(Fragment fragment, int containerViewId, int transition) {
            this.fragment = fragment;
            this.containerViewId = containerViewId;
            this.transition = transition;
        }
    }
}
