package video.player.audio.player.music.audio.widgetprovider;

import video.player.audio.player.music.R;

/** Music widget, large: title, artist, shuffle, previous, play and next. */
public class LargeWidgetShuffle extends MusicWidgetProvider {
    @Override
    int layoutId() {
        return R.layout.widget_large_shuffle;
    }

    @Override
    String updateCommand() {
        // Sent as the "command" extra of the redraw request when these widgets are added.
        return "appwidgetupdateimgshuffle";
    }
}
