package com.google.gson.internal;

import java.util.Comparator;

import video.player.audio.player.music.video.obj.ObjMediaWrapper;

/**
 * Not Gson: the file list comparators. Kind 2 orders path strings alphabetically, ignoring case
 * (the video player's next/previous list of a folder); kind 3 orders videos newest first (the
 * recent list).
 */
public final class h implements Comparator<Object> {
    public final int kind;

    public h(int kind) {
        this.kind = kind;
    }

    @Override
    public int compare(Object o1, Object o2) {
        // Every kind but 3 casts to String, so kind 2 lists must hold only strings. Kind 3 needs
        // ObjMediaWrapper.
        switch (kind) {
            case 3:
                // The arguments are swapped for newest first.
                return Long.compare(((ObjMediaWrapper) o2).lastModified, ((ObjMediaWrapper) o1).lastModified);
            default:
                return ((String) o1).compareToIgnoreCase((String) o2);
        }
    }
}
