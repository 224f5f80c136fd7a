/*
 * Defers a call into ProfileInstallerInitializer with a stored Context: opcode 0 runs b, and every
 * other opcode runs a.
 */
package app.io;

import android.content.Context;

public final class c_2 implements Runnable {
    public final int opcode;
    public final Context context;

    public c_2(Context context, int opcode) {
        this.opcode = opcode;
        this.context = context;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.opcode) {
            case 0:
                ProfileInstallerInitializer.b(this.context);
                return;
            default:
                ProfileInstallerInitializer.a(this.context);
                return;
        }
    }
}
