package video.player.audio.player.music.audio.widgetprovider;

import video.player.audio.player.music.R;

/** Music widget, one row: title, artist, previous, play and next. */
public class SingleRowWidget extends MusicWidgetProvider {
    @Override
    int layoutId() {
        return R.layout.widget_single_row;
    }

    @Override
    String updateCommand() {
        // Update command that goes with this one-row layout.
        return "appwidgetupdateleftimg";
    }
}
