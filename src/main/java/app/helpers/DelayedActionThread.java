/*
 * Waits up to six seconds on this thread's own monitor, then calls the banner's onDelayElapsed; an
 * interrupt skips that call, and a notify on this thread object ends the wait early.
 */
package app.helpers;

import iLog.SL.Actbanner;

public final class DelayedActionThread extends Thread {
    public final Actbanner banner;

    public DelayedActionThread(Actbanner banner) { this.banner = banner;}

    @Override
    public final void run() {
        synchronized (this) {
            try {
                this.wait(6000);
                this.banner.onDelayElapsed();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }
}
