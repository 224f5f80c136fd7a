package video.player.audio.player.music.audio.widgetprovider;

import video.player.audio.player.music.R;

/** Music widget, the art icon with title, artist, previous, play and next. */
public class ImgPrevWidget extends MusicWidgetProvider {
    @Override
    int layoutId() {
        return R.layout.widget_img_prev;
    }

    @Override
    String updateCommand() {
        // Sent as the "command" extra when new widgets of this kind are added.
        return "appwidgetupdateimgprev";
    }
}
