/*
 * Plays one of two roles, set by the constructor used. The no-arg form holds a list, two maps and
 * a string builder for subscriber method lookup and is pooled by MediaPlayerPool; isNewMethod uses
 * its class map and builder. The form taking a ServiceMusicPlayer stores a MediaPlayer in
 * eventQueue and completion and error listeners in the next two fields. Its playback methods pause
 * the player, load sources, and adjust speed, pitch and volume for that service. Each method casts
 * the shared Object fields, so calling a method meant for the other role fails.
 */
package app.events;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;

import com.google.android.gms.cast.framework.media.RemoteMediaClient;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;

import app.cast.CompletionListener;
import app.cast.DelayedFlagSetter;
import app.cast.ErrorListener;
import video.player.audio.player.music.audio.service.ServiceMusicPlayer;

public final class VolumeController {
    /**
     * Set false on recycle and when prepareSource fails, and true after a successful
     * prepareSource.
     */
    public boolean active;
    public Object eventQueue;
    public Object methodsByEventType;
    public final Object classesInternal;
    public final Object stringBuilder;
    /**
     * In the pool role this is cleared on recycle; in the player role it is the ServiceMusicPlayer
     * that owns this controller.
     */
    public Object owner;

    public VolumeController() {
        this.eventQueue = new ArrayList();
        this.methodsByEventType = new HashMap();
        this.classesInternal = new HashMap();
        this.stringBuilder = new StringBuilder(128);
    }

    /**
     * Decides whether a method found while scanning is kept, using the key name>eventType, for
     * example onEvent>a.E. The method's declaring class is stored under the key, and the method is
     * kept if the key was new or the stored class is a superclass of this one. Otherwise the
     * earlier class is put back and the method is rejected. Scanning Sub and then Base rejects
     * Base, because Sub is not assignable from Base, so the subclass entry stays in place.
     */
    public boolean isNewMethod(Method method, Class eventType) {
        StringBuilder sb = (StringBuilder) this.stringBuilder;
        // The shared builder is cleared first, so no part of an earlier key remains.
        sb.setLength(0);
        String methodKey = sb.append(method.getName()).append('>').append(eventType.getName()).toString();
        Class methodClass = method.getDeclaringClass();
        HashMap methodClassMap = (HashMap) this.classesInternal;
        Class methodClassOld = (Class) methodClassMap.put(methodKey, methodClass);
        if (methodClassOld == null || methodClassOld.isAssignableFrom(methodClass)) {
            return true;
        }
        methodClassMap.put(methodKey, methodClassOld);
        return false;
    }

    /**
     * Pauses the local player. When the service is casting remote media and is not stopped, it
     * also pauses the remote client.
     */
    public void pausePlayback() {
        ((MediaPlayer) this.eventQueue).pause();
        Boolean bool = ServiceMusicPlayer.debugEnabled;
        ServiceMusicPlayer path = (ServiceMusicPlayer) this.owner;
        try {
            if (!path.stopped && path.casting && path.remotePlayback && path.remoteMedia != null) {
                RemoteMediaClient client = path.remoteClient;
                if (client != null) {
                    client.pause();
                    path.remoteStateChanging = false;
                    path.playerHandler.postDelayed(new DelayedFlagSetter(path, 1), 500);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void prepareSource(String path) {
        ServiceMusicPlayer service = (ServiceMusicPlayer) this.owner;
        try {
            ((MediaPlayer) this.eventQueue).reset();
            ((MediaPlayer) this.eventQueue).setOnPreparedListener(null);
            boolean isContentPath = path.startsWith("content://");
            if (isContentPath) {
                ((MediaPlayer) this.eventQueue).setDataSource(service, Uri.parse(path));
            } else {
                ((MediaPlayer) this.eventQueue).setDataSource(path);
            }
            ((MediaPlayer) this.eventQueue).setAudioStreamType(3);
            ((MediaPlayer) this.eventQueue).prepare();
            // Speed and pitch saved on the service are applied again when not at 1.0, so a new
            // track keeps the values chosen earlier.
            if (service.playbackSpeed != 1.0f) {
                setSpeed2(service.playbackSpeed);
            }
            if (service.playbackPitch != 1.0f) {
                setPitch2(service.playbackPitch);
            }
        } catch (IOException | IllegalArgumentException e) {
            // An IOException or IllegalArgumentException leaves the controller inactive and skips
            // listener setup; other exceptions propagate to the caller.
            this.active = false;
            return;
        }
        ((MediaPlayer) this.eventQueue).setOnCompletionListener((CompletionListener) this.classesInternal);
        ((MediaPlayer) this.eventQueue).setOnErrorListener((ErrorListener) this.stringBuilder);
        // With audio effects enabled, the player's session id and the package name are broadcast
        // with the standard open-effect-session action so an effects panel can attach.
        if (service.audioEffectsEnabled) {
            Intent intent = new Intent("android.media.action.OPEN_AUDIO_EFFECT_CONTROL_SESSION");
            intent.putExtra("android.media.extra.AUDIO_SESSION", ((MediaPlayer) this.eventQueue).getAudioSessionId());
            intent.putExtra("android.media.extra.PACKAGE_NAME", service.getPackageName());
            service.sendBroadcast(intent);
        }
        this.active = true;
    }

    /**
     * Changes pitch only for local playback. The value is stored on the service only after
     * setPlaybackParams succeeds, so a failed call leaves the saved pitch unchanged and just
     * prints the error.
     */
    public void setPitch2(float pitchVal) {
        ServiceMusicPlayer path = (ServiceMusicPlayer) this.owner;
        try {
            if (!path.remotePlayback) {
                ((MediaPlayer) this.eventQueue).setPlaybackParams(((MediaPlayer) this.eventQueue).getPlaybackParams().setPitch(pitchVal));
                path.playbackPitch = pitchVal;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Works like setPitch2 but for speed, storing the value only after the call succeeds and doing
     * nothing during remote playback.
     */
    public void setSpeed2(float speedVal) {
        ServiceMusicPlayer path = (ServiceMusicPlayer) this.owner;
        try {
            if (!path.remotePlayback) {
                ((MediaPlayer) this.eventQueue).setPlaybackParams(((MediaPlayer) this.eventQueue).getPlaybackParams().setSpeed(speedVal));
                path.playbackSpeed = speedVal;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * When the channels are balanced, v goes to both sides. Otherwise each stored channel is
     * scaled by v: left 1.0 and right 0.5 with v=0.5 give 0.5 and 0.25.
     */
    public void setVolume2(float v) {
        ServiceMusicPlayer path = (ServiceMusicPlayer) this.owner;
        if (path.leftVolume == path.rightVolume) {
            ((MediaPlayer) this.eventQueue).setVolume(v, v);
            return;
        }
        ((MediaPlayer) this.eventQueue).setVolume(path.leftVolume * v, path.rightVolume * v);
    }

    /**
     * In the player role it creates the MediaPlayer plus completion and error listeners that are
     * each given this controller. It stays inactive until prepareSource succeeds, and wake mode 1
     * (PowerManager.PARTIAL_WAKE_LOCK) keeps the CPU awake during playback.
     */
    public VolumeController(ServiceMusicPlayer path) {
        this.owner = path;
        this.eventQueue = new MediaPlayer();
        this.classesInternal = new CompletionListener(this);
        this.active = false;
        this.stringBuilder = new ErrorListener(this);
        ((MediaPlayer) this.eventQueue).setWakeMode(path, 1);
    }
}
