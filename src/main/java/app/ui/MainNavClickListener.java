/*
 * Click handler for the main activity whose behaviour is chosen by the action code given at
 * construction. Code 0 shows the tab screen, code 1 opens a search screen after a storage
 * permission check, and any other code opens a player screen. It reads and updates fields on the
 * activity, such as currentFragmentType, and reads the static MyApplication instance.
 */
package app.ui;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;

import app.musicservice.MusicService;
import app.details.MusicDetailsFragment;
import app.playlist.PlaylistDetailFragment;

import video.player.audio.player.music.MyApplication;
import video.player.audio.player.music.activity.MainActivityEventBusPermissionAds;
import video.player.audio.player.music.audio.activity.ActivityEventBusAdsAudioSearch;
import video.player.audio.player.music.audio.activity.ActivityEventBusPermissionAdsMusicPlayback;
import video.player.audio.player.music.video.activity.ActivityAdsVideoSearch;
import video.player.audio.player.music.video.activity.ActivityEventBusPermissionAdsVideoPlayer;

import permissions.PermissionHelper;
import audiolist.AudioFragment;
import tabs.TabFragment;

public final class MainNavClickListener implements View.OnClickListener {
    public final int action;
    public final MainActivityEventBusPermissionAds activity;

    public MainNavClickListener(MainActivityEventBusPermissionAds mainActivityEventBusPermissionAds, int i) {
        this.action = i;
        this.activity = mainActivityEventBusPermissionAds;
    }

    @Override
    public final void onClick(View view) {
        int i = this.action;
        MainActivityEventBusPermissionAds mainActivityEventBusPermissionAds = this.activity;
        switch (i) {
            case 0:
                try {
                    // Type 3 marks the tab screen as shown, so a second click does not replace the
                    // fragment again; the type is set only after the replace is committed.
                    if (mainActivityEventBusPermissionAds.currentFragmentType != 3) {
                        // commitAllowingStateLoss lets this run even after the activity has saved
                        // its state, at the cost of losing the change if that state is restored.
                        mainActivityEventBusPermissionAds.getSupportFragmentManager().beginTransaction().replace(video.player.audio.player.music.R.id.container_body, new TabFragment()).commitAllowingStateLoss();
                        mainActivityEventBusPermissionAds.currentFragmentType = 3;
                        return;
                    }
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            case 1:
                if (!PermissionHelper.hasPermissions(mainActivityEventBusPermissionAds)) {
                    // Without permission the click only asks for storage access and opens no
                    // search.
                    mainActivityEventBusPermissionAds.requestStorageAccess(true);
                    return;
                }
                MusicService musicService = MainActivityEventBusPermissionAds.musicPlayer;
                // audio screens open the audio search, everything else the video search
                boolean audioFragmentShown = false;
                try {
                    Fragment findFragmentById = mainActivityEventBusPermissionAds.getSupportFragmentManager().findFragmentById(video.player.audio.player.music.R.id.container_body);
                    // The audio search is chosen when the container shows an AudioFragment,
                    // MusicDetailsFragment or PlaylistDetailFragment; if looking up the fragment
                    // fails, the video search is opened.
                    audioFragmentShown = findFragmentById instanceof AudioFragment || findFragmentById instanceof MusicDetailsFragment || findFragmentById instanceof PlaylistDetailFragment;
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
                if (audioFragmentShown) {
                    Intent intent2 = new Intent(mainActivityEventBusPermissionAds, ActivityEventBusAdsAudioSearch.class);
                    // 65536 is FLAG_ACTIVITY_NO_ANIMATION, so the audio search opens without a
                    // transition.
                    intent2.setFlags(65536);
                    mainActivityEventBusPermissionAds.startActivity(intent2);
                    return;
                }
                mainActivityEventBusPermissionAds.startActivity(new Intent(mainActivityEventBusPermissionAds, ActivityAdsVideoSearch.class));
                return;
            default:
                // While background playing is on, the video player is opened; otherwise the music
                // playback screen.
                if (MyApplication.instance.backgroundPlaying) {
                    mainActivityEventBusPermissionAds.startActivity(new Intent(mainActivityEventBusPermissionAds, ActivityEventBusPermissionAdsVideoPlayer.class));
                    return;
                } else {
                    mainActivityEventBusPermissionAds.startActivity(new Intent(mainActivityEventBusPermissionAds, ActivityEventBusPermissionAdsMusicPlayback.class));
                    return;
                }
        }
    }
}
