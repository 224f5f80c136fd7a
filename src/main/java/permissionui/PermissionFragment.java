/*
 * A placeholder screen with a centred message and a grant button in the theme colour. Tapping the
 * button asks the hosting main activity for storage access. A "thmclr" event recolours the button
 * to the current theme.
 */
package permissionui;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.fragment.CacheFragment;

import video.player.audio.player.music.MyApplication;
import video.player.audio.player.music.R;
import video.player.audio.player.music.activity.MainActivityEventBusPermissionAds;

/**
 * Shown by the main screen while storage access is missing: why it is needed, and a button that
 * asks for it.
 */
public class PermissionFragment extends CacheFragment {
    public Button grantButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout layout = new LinearLayout(requireContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        TextView text = new TextView(requireContext());
        text.setText(R.string.permission_requir);
        text.setGravity(Gravity.CENTER);
        layout.addView(text);
        grantButton = new Button(requireContext());
        grantButton.setText(R.string.grant_access);
        // The colour is read when the view is built; onMessageEvent updates it if the theme colour
        // changes later.
        grantButton.setBackgroundColor(MyApplication.themeColor);
        // The cast requires the host to be MainActivityEventBusPermissionAds; any other host
        // throws ClassCastException on tap.
        grantButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivityEventBusPermissionAds) requireActivity()).requestStorageAccess(true);
            }
        });
        layout.addView(grantButton);
        return layout;
    }

    /**
     * EventBus delivers this on the main thread, so the button can be touched here. Events arrive
     * only while the fragment is registered.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(String event) {
        // grantButton is null before onCreateView, so an early event is ignored, as is any other
        // string.
        if ("thmclr".equals(event) && grantButton != null) grantButton.setBackgroundColor(MyApplication.themeColor);
    }
}
