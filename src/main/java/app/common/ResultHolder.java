package app.common;

import java.util.ArrayList;

/**
 * The folder browser's load result: its storage roots, folders and media files.
 */
public final class ResultHolder {
    public final int kind;
    public ArrayList folders;
    public ArrayList files;
    public ArrayList roots;

    /**
     * Only kind is set here; the three lists stay null until filled.
     */
    public ResultHolder(int kind) {
        this.kind = kind;
    }
}
