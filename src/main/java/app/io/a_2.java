/*
 * Holds a target, an int and an extra object so a later run can hand them to one of three static
 * callbacks. The constructor takes value before opcode, the reverse of the field order.
 */
package app.io;

public final class a_2 implements Runnable {
    public final int opcode;
    public final int value;
    public final Object extra;
    public final Object target;

    public a_2(int value, int opcode, Object target, Object extra) {
        this.opcode = opcode;
        this.target = target;
        this.value = value;
        this.extra = extra;
    }

    // The opcode picks which static callback receives target, value and extra.
    @Override // java.lang.Runnable
    public final void run() {
        // Opcodes 0 and 1 need a ProfileInstaller.DiagnosticsCallback target; any other opcode
        // needs a DeviceProfileWriter, or the cast throws.
        switch (this.opcode) {
            case 0:
                ProfileInstaller.a((ProfileInstaller.DiagnosticsCallback) this.target, this.value, this.extra);
                return;
            case 1:
                ProfileInstaller.b((ProfileInstaller.DiagnosticsCallback) this.target, this.value, this.extra);
                return;
            default:
                DeviceProfileWriter.a((DeviceProfileWriter) this.target, this.value, this.extra);
                return;
        }
    }
}
