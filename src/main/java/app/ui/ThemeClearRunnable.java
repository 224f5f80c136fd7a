package app.ui;

import h3.d;

/**
 * Posted after a colour change; it passes the "thmclr" key to d.b().e.
 */
public final class ThemeClearRunnable implements Runnable {
    @Override
    public final void run() {
        d.b().e("thmclr");
    }
}
