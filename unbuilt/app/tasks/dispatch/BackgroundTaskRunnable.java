/*
 * Runnable that calls one no-argument method on a BackgroundTaskManager.a_2, chosen by the index
 * given at construction.
 */
package app.tasks.dispatch;

import com.dorbefen.locationmanager.util.BackgroundTaskManager;

public final class BackgroundTaskRunnable implements Runnable {
    public final int index;
    public final BackgroundTaskManager.a_2 manager;

    public BackgroundTaskRunnable(BackgroundTaskManager.a_2 manager, int index) {
        this.index = index;
        this.manager = manager;
    }

    @Override
    public final void run() {
        // Indexes 0 to 3 select h, i, j and g in that order, and any other value, including a
        // negative one, runs f. For example, index 2 calls j.
        switch (this.index) {
            case 0:
                this.manager.h();
                return;
            case 1:
                this.manager.i();
                return;
            case 2:
                this.manager.j();
                return;
            case 3:
                this.manager.g();
                return;
            default:
                this.manager.f();
                return;
        }
    }
}
