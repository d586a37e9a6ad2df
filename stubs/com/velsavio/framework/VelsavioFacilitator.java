// Stand-in for the maker's framework (outside code): what the game's activity offers its modules.
package com.velsavio.framework;

import android.app.Activity;

public interface VelsavioFacilitator {
    Activity getActivity();

    boolean addListener(ActivityListener activityListener);

    boolean removeListener(ActivityListener activityListener);

    void queueEvent(ThreadingContext context, Runnable runnable);
}
