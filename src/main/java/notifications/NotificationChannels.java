/*
 * Static helpers, each wrapping one platform call that needs API level 26 or newer: notification
 * channels and their settings, a channel-bound builder, receiver registration with flags, a
 * Duration and a canvas clip. No state is kept between calls.
 */
package notifications;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.IntentFilter;
import android.graphics.Canvas;
import android.graphics.RectF;

import ui.gesture.MediaEventReceiver;

import app.cast.PlaybackBroadcastReceiver;

import java.time.Duration;

import video.player.audio.player.music.audio.service.ServiceFloatingPlay;
import video.player.audio.player.music.audio.service.ServiceMusicPlayer;
import video.player.audio.player.music.video.activity.ActivityEventBusPermissionAdsVideoPlayer;

public abstract class NotificationChannels {
    public static NotificationChannel createAvailabilityChannel(String str) {
        // Importance 4 is NotificationManager.IMPORTANCE_HIGH, the level that allows heads-up
        // display.
        return new NotificationChannel("com.google.android.gms.availability", str, 4);
    }

    public static NotificationChannel createBgServiceChannel() {
        // Importance 0 is IMPORTANCE_NONE; the id my_service is also used by createServiceChannel
        // and by the builder below.
        return new NotificationChannel("my_service", "MyBgService", 0);
    }

    public static NotificationChannel createMediaNotificationChannel(String str) {
        // Importance 2 is IMPORTANCE_LOW, which shows notifications without sound.
        return new NotificationChannel("cast_media_notification", str, 2);
    }

    public static NotificationChannel createRemoteDisplayChannel(String str) {
        return new NotificationChannel("cast_remote_display_local_service", str, 2);
    }

    public static NotificationChannel createServiceChannel(String str) {
        return new NotificationChannel("my_service", str, 2);
    }

    public static Notification.Builder createServiceNotificationBuilder(ServiceFloatingPlay serviceFloatingPlay) {
        // Notifications built here post to the my_service channel, which must already exist for
        // them to be shown.
        return new Notification.Builder(serviceFloatingPlay, "my_service");
    }

    public static void disableBadge(NotificationChannel notificationChannel) {
        notificationChannel.setShowBadge(false);
    }

    public static void enableLights(NotificationChannel notificationChannel) {
        // Only the light colour is set; enableLights(true) is not called here.
        notificationChannel.setLightColor(-16776961);
    }

    public static NotificationChannel getAvailabilityChannel(NotificationManager notificationManager) {
        return notificationManager.getNotificationChannel("com.google.android.gms.availability");
    }

    public static void registerPlayerReceiver(ServiceMusicPlayer serviceMusicPlayer, PlaybackBroadcastReceiver playbackBroadcastReceiver, IntentFilter intentFilter) {
        // Flag 4 is Context.RECEIVER_NOT_EXPORTED, so other apps cannot send broadcasts to this
        // receiver.
        serviceMusicPlayer.registerReceiver(playbackBroadcastReceiver, intentFilter, 4);
    }

    public static void registerVideoPlayerReceiver(ActivityEventBusPermissionAdsVideoPlayer activityEventBusPermissionAdsVideoPlayer, MediaEventReceiver mediaEventReceiver, IntentFilter intentFilter) {
        activityEventBusPermissionAdsVideoPlayer.registerReceiver(mediaEventReceiver, intentFilter, 4);
    }

    public static void setPrivateOnLockscreen(NotificationChannel notificationChannel) {
        // Value 1 is Notification.VISIBILITY_PUBLIC, so full notification content shows on the
        // lock screen.
        notificationChannel.setLockscreenVisibility(1);
    }

    public static Duration getThirtyMinuteDuration() {
        return Duration.ofMinutes(30L);
    }

    public static void doNothing() {
    }

    public static void clipOutRect(Canvas canvas, RectF rectF) {
        // Removes the rectangle from the canvas clip, so later drawing skips it.
        canvas.clipOutRect(rectF);
    }
}
