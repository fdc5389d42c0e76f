/*
 * Delayed redraw for GoogleMapFragment. It posts message 1 and resets the batching state when the
 * timer fires.
 */
package cn.talderel.here.fragments;

import java.util.TimerTask;

class ReloadTimerTask extends TimerTask {

    final GoogleMapFragment owner;
    ReloadTimerTask(GoogleMapFragment fragment) {
        owner = fragment;
    }

    @Override
    public void run() {
        owner.handler.sendEmptyMessage(1);
        owner.lastRefreshTime = System.currentTimeMillis();
        owner.pendingRequests = 0;
        // Clearing the reference lets onResult schedule the next delayed redraw.
        owner.refreshTask = null;
    }
}
