package ui.gesture;

import video.player.audio.player.music.video.activity.ActivityEventBusPermissionAdsVideoPlayer;
import video.player.audio.player.music.widgets.RepeatingImageButtonView;

/**
 * Repeat ticks from the button only keep the controls on screen for another 4000 ms; both modes do
 * the same thing.
 */
public final class RepeatClickListener implements repeat.RepeatListener
{
    public final int mode;
    public final ActivityEventBusPermissionAdsVideoPlayer player;

    public RepeatClickListener(ActivityEventBusPermissionAdsVideoPlayer player, int mode )
    {
        this.mode = mode;
        this.player = player;
    }

    @Override
    public void onRepeatTick(RepeatingImageButtonView view, long delayMillis, int repeatCount) {
        
        switch (this.mode) {
            case 0:
                String tag = ActivityEventBusPermissionAdsVideoPlayer.TAG;
                this.player.showControls(4000);
                break;
            default:
                String defaultTag = ActivityEventBusPermissionAdsVideoPlayer.TAG;
                this.player.showControls(4000);
                break;
        }
    }
}
