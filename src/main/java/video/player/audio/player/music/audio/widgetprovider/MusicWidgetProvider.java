/*
 * Keeps home-screen music widgets in step with the player service; subclasses supply only the
 * layout and the command name. When the launcher asks for an update, onUpdate draws a placeholder
 * with working buttons at once, then broadcasts the subclass's command and the widget ids to the
 * service. updateWidgets takes a running service and rebuilds the whole view from its current
 * track, play flag and shuffle mode. Both paths attach the same button intents, because each push
 * replaces the previous views entirely.
 */
package video.player.audio.player.music.audio.widgetprovider;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import app.control.PendingIntentCompat;
import app.dialog.MusicUtils;
import video.player.audio.player.music.R;
import video.player.audio.player.music.audio.service.ServiceMusicPlayer;

/**
 * What the three music widgets share: a new widget asks the service (command broadcast) to draw
 * it; the service draws the current track, the play state and the shuffle state, and the buttons
 * send their commands to the service.
 */
public abstract class MusicWidgetProvider extends AppWidgetProvider {
    /**
     * Layout used both for the placeholder and for the full redraw; its view ids must match the
     * ones set below.
     */
    abstract int layoutId();

    /**
     * Value sent under the "command" extra of the update broadcast.
     */
    abstract String updateCommand();

    @Override
    public void onUpdate(Context context, AppWidgetManager manager, int[] appWidgetIds) {
        RemoteViews views = new RemoteViews(context.getPackageName(), layoutId());
        views.setTextViewText(R.id.widget_title, context.getString(R.string.nosongs));
        linkButtons(context, views);
        manager.updateAppWidget(appWidgetIds, views);
        Intent intent = new Intent(ServiceMusicPlayer.SERVICE_COMMAND).setPackage(context.getPackageName());
        intent.putExtra("command", updateCommand());
        intent.putExtra("appWidgetIds", appWidgetIds);
        // Only receivers registered at runtime get this broadcast, so if the service is not
        // running nothing answers and the widgets keep the placeholder title.
        intent.addFlags(Intent.FLAG_RECEIVER_REGISTERED_ONLY);
        context.sendBroadcast(intent);
    }

    /** Draws the service's state on the given widgets (all of this kind when null). */
    public void updateWidgets(ServiceMusicPlayer service, int[] appWidgetIds) {
        AppWidgetManager manager = AppWidgetManager.getInstance(service);
        // Null means redraw every placed widget of this concrete subclass, found through
        // getClass().
        if (appWidgetIds == null) {
            appWidgetIds = manager.getAppWidgetIds(new ComponentName(service, getClass()));
        }
        // With no widgets placed there is nothing to draw, so it returns before building any
        // views.
        if (appWidgetIds == null || appWidgetIds.length == 0) {
            return;
        }
        RemoteViews views = new RemoteViews(service.getPackageName(), layoutId());
        String title = service.getTrackName();
        // With no current track the title falls back to the no-songs text and the artist is
        // blanked, so an old artist name does not linger.
        views.setTextViewText(R.id.widget_title, title != null ? title : service.getString(R.string.nosongs));
        views.setTextViewText(R.id.widget_artist, title != null ? service.getArtistName() : "");
        views.setImageViewResource(R.id.widget_play, service.isPlaying ? R.drawable.ico_pause_icon : R.drawable.ico_play_icon);
        views.setImageViewBitmap(R.id.widget_art, MusicUtils.getArtwork(service, service.getAudioId(), service.getAlbumId(), true));
        // Any nonzero shuffle mode shows the on icon.
        views.setImageViewResource(R.id.widget_shuffle, service.shuffleMode != 0 ? R.drawable.ico_shuffle_on : R.drawable.ico_shuffle_off);
        linkButtons(service, views);
        manager.updateAppWidget(appWidgetIds, views);
    }

    /**
     * Called from both paths because updateAppWidget replaces the whole view, dropping any click
     * handlers that are not set again.
     */
    private static void linkButtons(Context context, RemoteViews views) {
        views.setOnClickPendingIntent(R.id.widget_play, PendingIntentCompat.getServicePendingIntent(context,
                new Intent(context, ServiceMusicPlayer.class).setAction(ServiceMusicPlayer.TOGGLE_ACTION)));
        views.setOnClickPendingIntent(R.id.widget_next, PendingIntentCompat.getServicePendingIntent(context,
                new Intent(context, ServiceMusicPlayer.class).setAction(ServiceMusicPlayer.SERVICE_COMMAND + ".next")));
        views.setOnClickPendingIntent(R.id.widget_prev, PendingIntentCompat.getServicePendingIntent(context,
                new Intent(context, ServiceMusicPlayer.class).setAction(ServiceMusicPlayer.SERVICE_COMMAND + ".previous")));
        // Shuffle reuses the bare command action and names its command in an extra, unlike next
        // and previous, which carry theirs in the action.
        views.setOnClickPendingIntent(R.id.widget_shuffle, PendingIntentCompat.getServicePendingIntent(context,
                new Intent(context, ServiceMusicPlayer.class).setAction(ServiceMusicPlayer.SERVICE_COMMAND).putExtra("command", "shuffle")));
    }
}
