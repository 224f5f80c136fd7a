package video.player.audio.player.music.video.widget;

import android.text.Html;
import android.widget.TextView;

import player.api.InfoListener;
import player.api.MediaPlayerApi;
import player.api.VideoSizeListener;
import render.RenderView;
import player.info.MediaInfo;

/**
 * Size and subtitle listener for {@link LSVideoView}: stores the reported
 * video values, passes them to the render view and requests a layout; shows
 * subtitle text when subtitles are enabled.
 */
public final class VideoPlayerListener implements VideoSizeListener, InfoListener {
    public final LSVideoView videoView;

    public VideoPlayerListener(LSVideoView videoView) {
        this.videoView = videoView;
    }

    ///<summary>
    ///Stores the new video dimensions and requests a layout pass.
    ///</summary>
    @Override
    public void onVideoSizeChanged(MediaPlayerApi mp, int w, int h, int sar_num, int sar_den) {
        LSVideoView vv = videoView;
        // Values are read from the player rather than from the w and h arguments.
        vv.videoWidth = mp.getVideoWidth();
        vv.videoHeight = mp.getVideoHeight();
        vv.videoSarNum = mp.getVideoSarNum();
        vv.videoSarDen = mp.getVideoSarDen();

        // A zero width or height leaves the render view and the layout untouched.
        if (vv.videoWidth != 0 && vv.videoHeight != 0) {
            // set an initial aspect ratio on the surface view based on video dimensions
            if (vv.renderView != null) {
                ((RenderView) vv.renderView).setVideoSize(vv.videoWidth, vv.videoHeight);
                ((RenderView) vv.renderView).setVideoSampleAspectRatio(vv.videoSarNum, vv.videoSarDen);
            }
            vv.requestLayout();
        }
    }

    ///<summary>
    ///Renders subtitle cue text into the subtitle TextView when subtitles are enabled.
    ///</summary>
    @Override
    public void onInfo(MediaInfo timedtext) {
        LSVideoView vv = videoView;
        // A null cue, disabled subtitles or a missing subtitle view leave the current text as it
        // is.
        if (!vv.subtitleHidden && timedtext != null) {
            TextView tv = vv.subtitleView;
            if (tv != null) {
                // Cue text is parsed as HTML, so tags in it are rendered rather than shown.
                tv.setText(Html.fromHtml(timedtext.text));
            }
        }
    }
}
