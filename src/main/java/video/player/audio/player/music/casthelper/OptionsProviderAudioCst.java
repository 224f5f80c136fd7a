/*
 * Supplies the Cast framework with its options: the receiver application id from a string
 * resource, plus media settings for the cast notification and the expanded controller. The
 * notification offers toggle-playback and stop-casting, and tapping it opens
 * MainActivityEventBusPermissionAds. The expanded controls open ActivityExpandedControls.
 */
package video.player.audio.player.music.casthelper;

import android.content.Context;

import com.google.android.gms.cast.framework.CastOptions;
import com.google.android.gms.cast.framework.OptionsProvider;
import com.google.android.gms.cast.framework.SessionProvider;
import com.google.android.gms.cast.framework.media.CastMediaOptions;
import com.google.android.gms.cast.framework.media.MediaIntentReceiver;
import com.google.android.gms.cast.framework.media.NotificationOptions;

import java.util.Arrays;
import java.util.List;

import video.player.audio.player.music.R;
import video.player.audio.player.music.activity.MainActivityEventBusPermissionAds;

public class OptionsProviderAudioCst implements OptionsProvider {
    private List<String> createButtonActions() {
        return Arrays.asList(MediaIntentReceiver.ACTION_TOGGLE_PLAYBACK, MediaIntentReceiver.ACTION_STOP_CASTING);
    }

    @Override
    public List<SessionProvider> getAdditionalSessionProviders(Context appContext) {

        // Null means no session providers beyond the default Cast one.
        return null;

    }

    @Override
    public CastOptions getCastOptions(Context appContext) {


        List<String> buttonActions = createButtonActions();
        // These indices into buttonActions pick the actions shown in the compact notification.
        // Here 0 and 1 show both toggle-playback and stop-casting, so each index must stay below
        // the list's size of two.
        int[] compatButtonActionsIndices = {0, 1};

        NotificationOptions notificationOptions = new NotificationOptions.Builder()
                .setActions(buttonActions, compatButtonActionsIndices)
                .setTargetActivityClassName(MainActivityEventBusPermissionAds.class.getName())
                .build();


        CastMediaOptions mediaOptions = new CastMediaOptions.Builder()
                .setNotificationOptions(notificationOptions)
                .setExpandedControllerActivityClassName(ActivityExpandedControls.class.getName())
                .build();

        return new CastOptions.Builder()
                .setReceiverApplicationId(appContext.getString(R.string.cast_id_lins))
                .setCastMediaOptions(mediaOptions)
                .build();
    }
}
