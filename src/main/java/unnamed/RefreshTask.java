/*
 * Adapts a Refresher to java.util.Timer, calling refresh on each run.
 */
package unnamed;

import java.util.TimerTask;

public final class RefreshTask extends TimerTask {

    public Refresher refresher;

    public RefreshTask(Refresher refresher) {
       this.refresher = refresher;
    }

    public final void run() {
       refresher.refresh();
    }

}
