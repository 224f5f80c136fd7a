package model;

import player.track.StreamInfo;

/** A track of the playing media with its index in the player's track list. */
public class AudioTrackEntry {
    public final int index;
    public final StreamInfo info;

    /**
     * Both fields are fixed here, so a changed track list needs new entries.
     */
    public AudioTrackEntry(int index, StreamInfo info) {
        this.index = index;
        this.info = info;
    }
}
