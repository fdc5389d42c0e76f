/*
 * Runs once on the fragment's Timer thread, posting a reload to its handler and resetting the
 * batch state so onResult can schedule again.
 */
package cn.talderel.here.fragments;

import java.util.TimerTask;

class RefreshTask extends TimerTask
{
    final BaiduMapFragment owner;

    RefreshTask(BaiduMapFragment baiduMapFragment)
    {
        this.owner = baiduMapFragment;
    }

    @Override
    public void run()
    {
        owner.handler.sendEmptyMessage(1);
        owner.lastRefreshTime = System.currentTimeMillis();
        owner.pendingUpdates = 0;
        owner.refreshTask = null;
    }
}
