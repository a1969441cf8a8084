/*
 * Fragment base class that writes a debug log entry under one shared tag for six lifecycle
 * callbacks, from onAttach through onResume. Each entry carries the runtime subclass name, so
 * filtering on one tag shows which concrete fragment reached which step and in what order.
 */
package net.valmeria.mterm.fragments.base;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class LoggedFragment extends Fragment {
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        Log.d("LOGGED-FRAGMENT", getClass().getName() + ": onAttach");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("LOGGED-FRAGMENT", getClass().getName() + ": onCreate");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Logged before calling super, unlike the other callbacks, so the entry marks the start of
        // view creation.
        Log.d("LOGGED-FRAGMENT", getClass().getName() + ": onCreateView");
        // Passes the superclass view through unchanged. The support Fragment default returns null,
        // so a subclass that needs a view must override this.
        View result = super.onCreateView(inflater, container, savedInstanceState);
        return result;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Log.d("LOGGED-FRAGMENT", getClass().getName() + ": onActivityCreated");
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.d("LOGGED-FRAGMENT", getClass().getName() + ": onStart");
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d("LOGGED-FRAGMENT", getClass().getName() + ": onResume");
    }
}
