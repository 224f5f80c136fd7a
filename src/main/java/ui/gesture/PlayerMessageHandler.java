/*
 * Dispatches the video player's UI messages by their what code: hiding controls, a
 * self-rescheduling progress tick that updates the seek bar and time labels, fading out overlays,
 * restoring the saved audio track, subtitle and aspect ratio for the current path, refreshing play
 * state, and applying the saved equalizer. The handler shares state with the rest of the player
 * through its fields, notably stopRequested and touchMode, which SeekPreviewListener changes while
 * the user drags. Every path returns true, so every message counts as handled, and nothing runs
 * once the activity is finishing.
 */
package ui.gesture;

import app.dialog.AppUtils;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.AnimationUtils;

import java.io.File;
import java.util.ArrayList;

import app.util.StringUtils;
import app.util.media.PrefUtils;
import equalizer.EqualizerDialog;
import player.track.StreamInfo;
import model.Band;
import model.EqualizerPreset;
import app.model.EqualizerPreset2;
import video.player.audio.player.music.MyApplication;
import video.player.audio.player.music.video.activity.ActivityEventBusPermissionAdsVideoPlayer;

/**
 * Touches views, so the Handler it is attached to must run on the main thread.
 */
public final class PlayerMessageHandler implements Handler.Callback {

    public final ActivityEventBusPermissionAdsVideoPlayer player;

    public PlayerMessageHandler(ActivityEventBusPermissionAdsVideoPlayer player)
    {
        this.player = player;
    }

    @Override
    public final boolean handleMessage(Message message) {
        ActivityEventBusPermissionAdsVideoPlayer player = this.player;
        // Messages still queued after finish() are dropped here, so delayed ticks and fades never
        // touch a closing activity.
        if (!player.isFinishing()) {
            switch (message.what) {
            case 1:
                String tag = ActivityEventBusPermissionAdsVideoPlayer.TAG;
                player.hideControls(false);
                break;
            case 2:
                int position;
                // A currentState of 0 is treated as unusable; when any check fails, position stays
                // 0 and only the rescheduling below can run.
                if (player.mediaPrepared && player.videoView.mediaPlayer != null && player.videoView.currentState != 0) {
                    position = Long.valueOf(player.getCurrentPosition()).intValue();
                    int duration = (int)player.videoView.mediaPlayer.getDuration();
                    player.seekBar.setMax(duration);
                    // While touchMode is 3 or a drag has set stopRequested, the bar is left alone
                    // so the thumb under the finger is not pulled back.
                    if (player.touchMode != 3 && !player.stopRequested) {
                        player.seekBar.setProgress(position);
                    }

                    // Negative values from the player are not shown, leaving the previous text in
                    // place.
                    if (position >= 0) {
                        player.timeText.setText(StringUtils.formatDuration((long)position));
                    }

                    if (duration >= 0) {
                        player.lengthText.setText(StringUtils.formatDuration((long)duration));
                    }
                } else {
                    position = 0;
                }

                // Schedule the next progress update at the next full second.
                if (player.touchMode != 3 && !player.stopRequested && player.isPlaying) {
                    // Example: at position 12345 ms the delay is 1000 - 345 = 655 ms, so the tick
                    // lands near 13000; when paused or dragging no new tick is queued and the loop
                    // stops until message 2 is sent again.
                    player.uiHandler.sendMessageDelayed(player.uiHandler.obtainMessage(2), (long)(1000 - position % 1000));
                }

                return true;
            case 3:
                View VideoPlayerInfo = player.overlayInfo;
                if (VideoPlayerInfo != null && VideoPlayerInfo.getVisibility() == View.VISIBLE) {
                    player.overlayInfo.startAnimation(AnimationUtils.loadAnimation(player, android.R.anim.fade_out));
                    // Visibility 4 is View.INVISIBLE, so the overlay keeps its layout space while
                    // hidden.
                    StringUtils.setVisibility(4, player.overlayInfo);
                }

                if (player.overlayText.getVisibility() == View.VISIBLE) {
                    player.overlayText.startAnimation(AnimationUtils.loadAnimation(player, android.R.anim.fade_out));
                    player.overlayText.setVisibility(4);
                }

                if (player.overlayText2.getVisibility() == View.VISIBLE) {
                    player.overlayText2.startAnimation(AnimationUtils.loadAnimation(player, android.R.anim.fade_out));
                    player.overlayText2.setVisibility(View.INVISIBLE);
                }

                return true;
            case 33:
                View overlayInfo = player.overlayInfo2;
                if (overlayInfo != null && overlayInfo.getVisibility() == View.VISIBLE) {
                    player.overlayInfo2.startAnimation(AnimationUtils.loadAnimation(player, android.R.anim.fade_out));
                    StringUtils.setVisibility(4, player.overlayInfo2);
                }

                if (player.percentText.getVisibility() == View.VISIBLE) {
                    player.percentText.startAnimation(AnimationUtils.loadAnimation(player, android.R.anim.fade_out));
                    player.percentText.setVisibility(View.INVISIBLE);
                }

                return true;
            case 56:
                if (!player.isFinishing() && player.videoView != null && player.localPrefs != null) {
                    StreamInfo[] info = null;
                    int stream = 0;
                    try {
                        if(player.videoView!= null){
                            if(player.videoView.mediaPlayer != null){
                                info = player.videoView.mediaPlayer.getTrackInfo();
                            }
                        }
                        if (info != null) {
                            // Saved choices are keyed by the path plus a suffix; -1 means nothing
                            // was saved for this file.
                            int audio = this.player.localPrefs.getInt((player.currentPath + "audio_track"), -1);
                            int subTrack = this.player.localPrefs.getInt((player.currentPath + "sub_track"), -1);
                            if (audio >= 0) {
                                // Type 2 selects an audio track and type 3 a subtitle track;
                                // stream records that a selection was made so applyTrackSelection
                                // runs once after both.
                                player.selectTrack(audio, 2);
                                stream = 1;
                            }

                            //subtitle
                            if (subTrack >= 0) {
                                player.selectTrack(subTrack, 3);
                                stream = 1;
                            } else {
                                // The default marker is the same value TrackSelectListener stores
                                // when an embedded subtitle is chosen, so both mean no external
                                // subtitle file is saved.
                                String subpath = this.player.localPrefs.getString((player.currentPath + "subpathfile"), "sbflemis");


                                if (subpath.equals("sbflemis")) {
                                    // With no saved file, a subtitle file found for the video path
                                    // is loaded if the returned path is longer than 3 characters.
                                    subpath = AppUtils.findSubtitleFile(player.currentPath);
                                    if (subpath != null && subpath.length() > 3) {
                                        player.loadSubtitle(subpath);
                                    }
                                } else {
                                    player.loadSubtitle(subpath);
                                }
                            }

                            if (stream != 0) {
                                player.videoView.applyTrackSelection();
                            }
                        }
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }

                return true;
            case 57:
                if (!player.isFinishing() && player.videoView != null && player.localPrefs != null) {
                    // Example: path /v.mp4 and rotation 1 give the key /v.mp4video_ratio1, so each
                    // rotation keeps its own saved ratio.
                    final String key = player.currentPath + "video_ratio" + ActivityEventBusPermissionAdsVideoPlayer.getScreenRotation();
                    // Without a saved value the current ratio is kept, or 0 when there is no
                    // render view or the ratio is -1.
                    int defaultRatio = player.videoView.renderView != null && player.videoView.aspectRatio != -1 ? player.videoView.aspectRatio : 0;
                    int savedRatio = player.localPrefs.getInt(key, defaultRatio);
                    // A saved -1 leaves the render view's ratio unchanged.
                    if (player.videoView.renderView != null && savedRatio != -1) {
                        ((render.RenderView)player.videoView.renderView).setAspectRatio(savedRatio);
                    }
                }

                return true;
            case 58:
                ActivityEventBusPermissionAdsVideoPlayer.updatePlayState(player);
                return true;
            // Unknown codes are consumed without action; placing default before case 59 does not
            // change matching.
            default:
                return true;
            case 59:
                ActivityEventBusPermissionAdsVideoPlayer.updatePlayState(player);
                // Controls are shown again only if the player already marks them visible.
                if (!player.isFinishing() && this.player.controlsVisible) {
                    player.showControls(0);
                }
                ActivityEventBusPermissionAdsVideoPlayer.updatePlayState(player);
                break;
            case 60:
                if (!player.isFinishing()) {
                    String equalizerTag = ActivityEventBusPermissionAdsVideoPlayer.TAG;
                    // Runs only when the equalizer is available and the "vd_eq" preference is on;
                    // otherwise audio is left untouched.
                    if (MyApplication.equalizerAvailable && player.videoView != null && player.localPrefs.getBoolean("vd_eq", false)) {
                        try{
                            com.google.gson.Gson g = new com.google.gson.Gson();
                            EqualizerPreset2 lev_presets = PrefUtils.loadEqualizerPresets(player.localPrefs);
                            ArrayList<Band> bandsList;
                            // With no saved presets, BAND_COUNT default bands numbered from 0 are
                            // built instead.
                            if (lev_presets == null) {
                                bandsList = new ArrayList<>();
                                for (int i = 0; i < EqualizerDialog.BAND_COUNT; i++) {
                                    bandsList.add(new Band(i));
                                }
                            } else {
                                bandsList = lev_presets.getBands();
                            }
                            EqualizerPreset baseval = (EqualizerPreset) g.fromJson(player.localPrefs.getString("basKey", ""), (new EqualizerTypeToken()).getType());
                            // A missing or empty "basKey" value gives bass and treble levels of 0.
                            int baseProgress = baseval != null ? baseval.bassLevel : 0;
                            int trebleProgress = baseval != null ? baseval.trebleLevel : 0;
                            // Reverb is always passed as 0 from here.
                            int reverbProgress = 0;
                            player.applyAudioFilter(bandsList, true, baseProgress, trebleProgress, reverbProgress);
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                }
                break;
            case 63:
                if (player.currentPath != null && (new File(player.currentPath)).exists()) {

                    if (player.videoView.mediaPlayer != null) {
                        player.videoView.mediaPlayer.getDuration();
                    }
                }
                break;
            case 64:
                // Each seek indicator is faded only if it exists and is visible, so repeated
                // messages do nothing.
                if (player.forwardInfoImage != null && player.forwardInfoImage.getVisibility() == View.VISIBLE) {
                    player.forwardInfoImage.startAnimation(AnimationUtils.loadAnimation(player, android.R.anim.fade_out));
                    StringUtils.setVisibility(4, player.forwardInfoImage);
                }

                if (player.rewindInfoImage != null && player.rewindInfoImage.getVisibility() == View.VISIBLE) {
                    player.rewindInfoImage.startAnimation(AnimationUtils.loadAnimation(player, android.R.anim.fade_out));
                    StringUtils.setVisibility(4, player.rewindInfoImage);
                }

                if (player.infoPlayImage != null && player.infoPlayImage.getVisibility() == View.VISIBLE) {
                    player.infoPlayImage.startAnimation(AnimationUtils.loadAnimation(player, android.R.anim.fade_out));
                    StringUtils.setVisibility(4, player.infoPlayImage);
                }

                return true;
            case 65:
                // Resets the accumulated double-tap seek amounts and base time so the next double
                // tap starts counting from zero.
                player.rewindSeekTotal = 0;
                player.forwardSeekTotal = 0;
                player.seekBaseTime = 0L;
                if (player.forwardDoubleTapText.getVisibility() == View.VISIBLE) {
                    player.forwardDoubleTapText.startAnimation(AnimationUtils.loadAnimation(player, android.R.anim.fade_out));
                    StringUtils.setVisibility(4, player.forwardDoubleTapText);
                }

                if (player.backwardDoubleTapText.getVisibility() == View.VISIBLE) {
                    player.backwardDoubleTapText.startAnimation(AnimationUtils.loadAnimation(player, android.R.anim.fade_out));
                    StringUtils.setVisibility(4, player.backwardDoubleTapText);
                }

                return true;
            }
            // Cases that break rather than return end here, still reporting the message as
            // handled.
            return true;
        } else {
            return true;
        }
    }
}
