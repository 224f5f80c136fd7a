/*
 * Supplies the rows of the player's tool menu from a list of MenuItem2 items, with each row
 * showing the item's title and icon and handing clicks to an OptionViewHolder. The mute and
 * night-mode rows also reflect the activity's static flags by tinting the icon, and the mute row
 * swaps to its "on" icon while muted.
 */
package app.cursoradapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import model.MenuItem2;

import video.player.audio.player.music.R;
import video.player.audio.player.music.video.activity.ActivityEventBusPermissionAdsVideoPlayer;

public final class OptionsAdapter extends RecyclerView.Adapter {

	public final ArrayList items;
	public final LayoutInflater inflater;
	public ActivityEventBusPermissionAdsVideoPlayer host;

	/**
	 * The host is used only for the inflater and is not stored, so callers must assign the host
	 * field; the list is kept as given, not copied.
	 */
	public OptionsAdapter(ActivityEventBusPermissionAdsVideoPlayer host, ArrayList li) {
		this.inflater = LayoutInflater.from(host);
		this.items = li;
	}

	@Override
	public final int getItemCount() {
		return this.items.size();
	}

	@Override
	public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		OptionViewHolder item = (OptionViewHolder) holder;
		MenuItem2 menuItem = (MenuItem2) this.items.get(position);
		item.titleView.setText(menuItem.title);
		ImageView imageView = item.iconView;
		imageView.setImageResource(menuItem.iconRes);
		// Items keep ico_mute_off_vid as their icon even when muted, so click dispatch still
		// matches; only the drawn image is swapped below.
		if (menuItem.iconRes == R.drawable.ico_mute_off_vid || menuItem.iconRes == R.drawable.ico_vid_nightmode) {
			boolean isNightMode = ActivityEventBusPermissionAdsVideoPlayer.nightMode;
			if (menuItem.iconRes == R.drawable.ico_vid_nightmode) {
				// -16711936 is used while the mode is on and -1 while it is off; the same pair is
				// used for mute.
				imageView.setColorFilter(isNightMode ? -16711936 : -1);
			} else if (menuItem.iconRes == R.drawable.ico_mute_off_vid) {
				imageView.setImageResource(
						ActivityEventBusPermissionAdsVideoPlayer.muted ? R.drawable.ico_mute_on_vid : R.drawable.ico_mute_off_vid);
				imageView.setColorFilter(ActivityEventBusPermissionAdsVideoPlayer.muted ? -16711936 : -1);
			}
		}
	}

	@Override
	public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// The view is inflated with attachToRoot false because RecyclerView attaches rows itself.
		View view = this.inflater.inflate(R.layout.row_video_options_item, parent, false);
		return new OptionViewHolder(this, view);
	}
}
