package video.player.audio.player.music.casthelper;

import android.view.Menu;

import com.google.android.gms.cast.framework.CastButtonFactory;
import com.google.android.gms.cast.framework.media.widget.ExpandedControllerActivity;

import video.player.audio.player.music.R;

/**
 * Full-screen controls for the video being cast, with the cast button in its menu.
 */
public class ActivityExpandedControls extends ExpandedControllerActivity {
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The super call comes first so the controller's own menu setup still runs.
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.casty_discovery, menu);
        // The item id must be the one inflated from casty_discovery, or no route button is set up.
        CastButtonFactory.setUpMediaRouteButton(this, menu, R.id.casty_media_route_menu_item);
        return true;
    }
}
