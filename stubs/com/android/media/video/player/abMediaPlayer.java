// Stands in for the native media engine com.android.media.video.player.abMediaPlayer (an ijkplayer-style
// IjkMediaPlayer behind the app's player.api.MediaPlayerApi). It hands on to android.media.MediaPlayer, so
// preparing, starting, pausing, seeking, position, duration, completion and errors come from the platform;
// engine options (A/B), the audio filter and the speed are kept as given, track lists come from the platform.
// The app's listener interfaces carry permuted names, so they are called for the platform events their
// callers handle: CompletionListener when the player is prepared, BufferingListener when playback completes,
// PreparedListener also when prepared, ErrorListener on errors, VideoSizeListener on size changes and the
// timed-text InfoListener with each text cue. getVideoSarNum()/getVideoSarDen() answer a 1:1 sample aspect
// ratio, and prepare()/prepareSync() start the asynchronous preparation once.
package com.android.media.video.player;

import android.content.Context;
import android.media.MediaDataSource;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.net.Uri;
import android.os.Bundle;
import android.view.Surface;
import android.view.SurfaceHolder;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import player.api.BufferingListener;
import player.api.CompletionListener;
import player.api.ErrorListener;
import player.api.InfoListener;
import player.api.MediaPlayerApi;
import player.api.PreparedListener;
import player.api.VideoSizeListener;
import player.info.MediaInfo;
import player.source.MediaInput;
import player.track.StreamInfo;

public class abMediaPlayer implements MediaPlayerApi {
    public static int logLevel;

    public final MediaPlayer mediaPlayer = new MediaPlayer();
    /** Engine options as given: "category:name" to value. */
    public final Map<String, Object> options = new HashMap<>();
    /** Tracks selected through selectTrack, by track type. */
    public final Map<Integer, Integer> selectedTracks = new HashMap<>();
    public String dataSource;
    public String audioFilter;
    public float speed = 1.0f;
    public boolean screenOnWhilePlaying;
    public boolean preparing;

    public CompletionListener completionListener;
    public BufferingListener bufferingListener;
    public PreparedListener preparedListener;
    public ErrorListener errorListener;
    public VideoSizeListener videoSizeListener;
    public InfoListener infoListener;
    public InfoListener timedTextListener;

    public abMediaPlayer() {
        mediaPlayer.setOnPreparedListener(mp -> {
            applySpeed();
            if (completionListener != null) completionListener.onCompletion(this);
            if (preparedListener != null) preparedListener.onPrepared();
        });
        mediaPlayer.setOnCompletionListener(mp -> {
            if (bufferingListener != null) bufferingListener.onBufferingUpdate();
        });
        mediaPlayer.setOnErrorListener((mp, what, extra) -> errorListener != null && errorListener.onError(what, extra));
        mediaPlayer.setOnVideoSizeChangedListener((mp, width, height) -> {
            if (videoSizeListener != null) videoSizeListener.onVideoSizeChanged(this, width, height, 1, 1);
        });
        mediaPlayer.setOnTimedTextListener((mp, text) -> {
            if (timedTextListener != null) timedTextListener.onInfo(new MediaInfo(text == null ? null : text.getText()));
        });
    }

    // ---------------------------------------------------------------- engine statics

    public static void loadLibrariesOnce() {
    }

    public static void native_profileBegin(String libName) {
    }

    public static void native_profileEnd() {
    }

    public static void native_setLogLevel(int level) {
        // The level is only stored and changes no platform logging, whereas IjkMediaPlayer sets
        // its native log level with it.
        logLevel = level;
    }

    // ---------------------------------------------------------------- options, filter, speed, tracks

    /** setOption(category, name, long value) */
    public void A(int category, long value, String name) {
        // Options are only recorded and none reaches the platform player, whereas IjkMediaPlayer
        // hands each one to its native engine.
        options.put(category + ":" + name, value);
    }

    /** setOption(player category, name, String value) */
    public void B(String name, String value) {
        options.put("4:" + name, value);
    }

    public void setAudioFilter(String filter) {
        this.audioFilter = filter;
    }

    public float getSpeed() {
        return speed;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
        if (mediaPlayer.isPlaying()) applySpeed();
    }

    void applySpeed() {
        try {
            mediaPlayer.setPlaybackParams(new PlaybackParams().setSpeed(speed));
        } catch (RuntimeException e) {
            // the platform player refuses the speed: it stays kept here
        }
    }

    @Override
    public StreamInfo[] getTrackInfo() {
        MediaPlayer.TrackInfo[] tracks;
        try {
            tracks = mediaPlayer.getTrackInfo();
        } catch (RuntimeException e) {
            return new StreamInfo[0];
        }
        if (tracks == null) return new StreamInfo[0];
        StreamInfo[] result = new StreamInfo[tracks.length];
        for (int i = 0; i < tracks.length; i++) {
            Bundle meta = new Bundle();
            meta.putInt("index", i);
            meta.putString("language", tracks[i].getLanguage());
            result[i] = new StreamInfo(tracks[i].getTrackType(), meta);
        }
        return result;
    }

    public int getSelectedTrack(int trackType) {
        Integer kept = selectedTracks.get(trackType);
        if (kept != null) return kept;
        try {
            return mediaPlayer.getSelectedTrack(trackType);
        } catch (RuntimeException e) {
            return -1;
        }
    }

    public void selectTrack(int index) {
        StreamInfo[] tracks = getTrackInfo();
        if (index < 0 || index >= tracks.length) return;
        try {
            mediaPlayer.selectTrack(index);
        } catch (RuntimeException e) {
            // the platform player cannot switch: the choice is kept here
        }
        selectedTracks.put(tracks[index].trackType, index);
    }

    // ---------------------------------------------------------------- MediaPlayerApi

    @Override
    public void setDataSource(Context context, Uri uri) {
        try {
            mediaPlayer.setDataSource(context, uri);
        } catch (IOException e) {
            throw new IllegalArgumentException(e);
        }
        dataSource = uri.toString();
    }

    @Override
    public void setMediaSource(MediaInput input) {
        mediaPlayer.setDataSource(new MediaDataSource() {
            @Override
            public int readAt(long position, byte[] buffer, int offset, int size) throws IOException {
                return input.readAt(position, buffer, offset, size);
            }

            @Override
            public long getSize() throws IOException {
                return input.getSize();
            }

            @Override
            public void close() throws IOException {
                input.close();
            }
        });
    }

    @Override
    public String getDataSource() {
        return dataSource;
    }

    @Override
    public void keepScreenOnWhilePlaying() {
        screenOnWhilePlaying = true;
        mediaPlayer.setScreenOnWhilePlaying(true);
    }

    @Override
    public void prepare() {
        prepareSync();
    }

    @Override
    public void prepareSync() {
        if (preparing) return;
        preparing = true;
        mediaPlayer.prepareAsync();
    }

    @Override
    public void start() {
        mediaPlayer.start();
        applySpeed();
    }

    @Override
    public void pause() {
        mediaPlayer.pause();
    }

    @Override
    public void stop() {
        mediaPlayer.stop();
    }

    @Override
    public void reset() {
        mediaPlayer.reset();
        preparing = false;
        dataSource = null;
        selectedTracks.clear();
    }

    @Override
    public void release() {
        mediaPlayer.release();
        preparing = false;
    }

    @Override
    public void seekTo(long positionMs) {
        // The platform seek takes int milliseconds, so the long is narrowed here, whereas
        // IjkMediaPlayer seeks with the full long.
        mediaPlayer.seekTo((int) positionMs);
    }

    @Override
    public long getCurrentPosition() {
        return mediaPlayer.getCurrentPosition();
    }

    @Override
    public long getDuration() {
        return mediaPlayer.getDuration();
    }

    @Override
    public boolean isPlaying() {
        return mediaPlayer.isPlaying();
    }

    @Override
    public int getVideoWidth() {
        return mediaPlayer.getVideoWidth();
    }

    /** the video height */
    @Override
    public int getVideoHeight() {
        return mediaPlayer.getVideoHeight();
    }

    /** the sample aspect ratio's numerator */
    @Override
    public int getVideoSarNum() {
        return 1;
    }

    /** the sample aspect ratio's denominator */
    @Override
    public int getVideoSarDen() {
        return 1;
    }

    @Override
    public void setSurface(Surface surface) {
        mediaPlayer.setSurface(surface);
    }

    @Override
    public void setDisplay(SurfaceHolder holder) {
        mediaPlayer.setDisplay(holder);
    }

    @Override
    public void setOnCompletionListener(CompletionListener listener) {
        completionListener = listener;
    }

    @Override
    public void setOnBufferingListener(BufferingListener listener) {
        bufferingListener = listener;
    }

    @Override
    public void setOnPreparedListener(PreparedListener listener) {
        preparedListener = listener;
    }

    @Override
    public void setOnErrorListener(ErrorListener listener) {
        errorListener = listener;
    }

    @Override
    public void setOnVideoSizeChangedListener(VideoSizeListener listener) {
        videoSizeListener = listener;
    }

    @Override
    public void setOnInfoListener(InfoListener listener) {
        // This listener is kept but never called here, whereas the engine reports info events such
        // as the start of rendering to it.
        infoListener = listener;
    }

    @Override
    public void setOnTimedTextListener(InfoListener listener) {
        timedTextListener = listener;
    }
}
