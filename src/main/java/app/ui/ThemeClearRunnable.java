package app.ui;

import org.greenrobot.eventbus.EventBus;

/**
 * Posted after a colour change; it posts the "thmclr" key on the event bus.
 */
public final class ThemeClearRunnable implements Runnable {
    @Override
    public final void run() {
        EventBus.getDefault().post("thmclr");
    }
}
