/*
 * Manager returned when Play Services is unavailable. It never reports a connection, drops
 * listeners, adds no button and hands out a NullMediaClientHolder instead of the base holder.
 */
package app.cast2;

import android.view.Menu;

import androidx.annotation.NonNull;

import video.player.audio.player.music.activity.ActivityPermissionAdsWithEventBus;

public final class NoOpCastManager extends CastManager {

    public NullMediaClientHolder nullHolder;

    @Override
    public boolean isConnected() {
        return false;
    }

    @Override
    public void addListener(CastSessionListener listener) {

    }

    @Override
    public MediaClientHolder getMediaHolder() {
        return nullHolder;
    }

    @Override
    public void addCastButton(@NonNull ActivityPermissionAdsWithEventBus activity, @NonNull Menu menu) {

    }
}
