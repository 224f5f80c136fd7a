/*
 * Holds one row of the video player's tool menu and runs that row's tool when it is tapped. A
 * click keeps the player controls shown for 4000, looks up the MenuItem2 at the row's position in
 * the host activity's current tools adapter, and dispatches on the item's icon resource. The tools
 * toggle background play, mute or night mode, open the popup player, share, open the speed or
 * subtitle dialogs, swap between the full and compact tool lists, or show a media information
 * dialog built from the video view. Clicks do nothing until owner.host has been set.
 */
package app.cursoradapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import app.dialog.ClickDismisser;

import player.track.StreamInfo;
import player.track.StreamMetadata;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import app.control.FileUtils2;

import model.MenuItem2;

import video.player.audio.player.music.R;
import video.player.audio.player.music.video.activity.ActivityEventBusPermissionAdsVideoPlayer;
import video.player.audio.player.music.video.widget.LSVideoView;

public final class OptionViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

	public final TextView titleView;
	public final ImageView iconView;
	public final OptionsAdapter owner;

	public OptionViewHolder(OptionsAdapter owner, View view) {
		super(view);
		this.owner = owner;
		this.titleView = view.findViewById(R.id.txt_toolname);
		this.iconView = view.findViewById(R.id.img_tool);
		// The whole row view is the click target, not just the icon or the title.
		view.setOnClickListener(this);
	}

	@Override
	public final void onClick(View v) {
		// OptionsAdapter's constructor does not set host, so until a caller assigns it every click
		// is ignored.
		ActivityEventBusPermissionAdsVideoPlayer eventBusPermissionAdsVideoPlayer = owner.host;
		if (eventBusPermissionAdsVideoPlayer != null) {
			int position = getBindingAdapterPosition();
			eventBusPermissionAdsVideoPlayer.showControls(4000);

			// The item is read from the host's toolsAdapter rather than from owner.items; the two
			// match only while owner is the adapter the host currently holds.
			MenuItem2 menuItem = (MenuItem2) eventBusPermissionAdsVideoPlayer.toolsAdapter.items.get(position);
			// Matching on the icon resource lets the same handler serve both the compact and the
			// full list, whatever order their items are in; an icon with no case does nothing.
			switch (menuItem.iconRes) {
				case R.drawable.ico_vid_backgroud_play:
					eventBusPermissionAdsVideoPlayer.toggleBackgroundPlay(null);
					break;
				case R.drawable.ico_mute_off_vid:
					// The flag is flipped before updateVolume runs, so the volume is applied from
					// the new state.
					eventBusPermissionAdsVideoPlayer.muted = !eventBusPermissionAdsVideoPlayer.muted;
					eventBusPermissionAdsVideoPlayer.updateVolume(position);
					break;
				case R.drawable.ico_vid_nightmode:
					// nightMode is a static field of the activity, so it is flipped there and its
					// new value is passed on to setNightMode.
					ActivityEventBusPermissionAdsVideoPlayer.nightMode = !ActivityEventBusPermissionAdsVideoPlayer.nightMode;
					eventBusPermissionAdsVideoPlayer.setNightMode(ActivityEventBusPermissionAdsVideoPlayer.nightMode, true);
					break;
				case R.drawable.ico_vid_popup:
					eventBusPermissionAdsVideoPlayer.openPopupPlayer();
					break;
				case R.drawable.ico_vid_info:
					LSVideoView videoView = eventBusPermissionAdsVideoPlayer.videoView;
					if (videoView != null) {
						// The info dialog needs a live media player for its duration and track
						// list; without one, the tap only shows the controls.
						if (videoView.mediaPlayer != null) {
							try {
								// The message is built as "label : value" lines separated by blank
								// lines: resolution, duration and path always, then size and date
								// only when they can be read.
								StringBuilder formatBuilder = new StringBuilder();
								int videoWidth = videoView.videoWidth;
								int videoHeight = videoView.videoHeight;
								int sarNum = videoView.videoSarNum;
								int sarDen = videoView.videoSarDen;
								Context context = videoView.getContext();
								formatBuilder.append(
										context.getString(R.string.resolu)).append(" : ")
										.append(LSVideoView.buildResolution(videoWidth, videoHeight, sarNum, sarDen));
								formatBuilder.append(System.lineSeparator()).append(System.lineSeparator());
								formatBuilder.append(
												context.getString(R.string.duration))
										.append(" : ")
										.append(LSVideoView.formatDuration(videoView.mediaPlayer.getDuration()));
								formatBuilder.append(System.lineSeparator()).append(System.lineSeparator());
								formatBuilder.append(
										context.getString(R.string.path)).append(" : ").append(videoView.videoPath);
								formatBuilder.append(System.lineSeparator()).append(System.lineSeparator());
								String fileSize = null;
								String path = videoView.videoPath;
								// Size and date come from a local file at videoPath, so a path
								// with no existing file leaves both lines out.
								if (path != null) {
									File file = new File(path);
									if (file.exists()) {
										fileSize = FileUtils2.formatFileSize(file.length());
									}
								}

								if (fileSize != null) {
									formatBuilder.append(
													context.getString(R.string.size))
											.append(" : ")
											.append(fileSize);
									formatBuilder.append(System.lineSeparator()).append(System.lineSeparator());
								}

								String date = null;
								path = videoView.videoPath;
								if (path != null) {
									File file = new File(path);
									if (file.exists()) {
										// The date uses the default locale's short month name and
										// has no space after the comma.
										date = new SimpleDateFormat("MMM dd,yyyy").format(new Date(file.lastModified()));
									}
								}

								if (date != null) {
									formatBuilder.append(
													context.getString(R.string.dateo))
											.append(" : ")
											.append(date);
									// Only one separator follows the date because each stream
									// section starts with two.
									formatBuilder.append(System.lineSeparator());
								}
								StreamInfo[] streams = videoView.mediaPlayer.getTrackInfo();
								if (streams != null) {
									// The counter starts at -1 and is incremented before use, so
									// the first stream is labelled with 0, the second with 1, and
									// so on.
									int numStreams = -1;
									for (StreamInfo info : streams) {
										int streamType;
										++numStreams;
										formatBuilder.append(System.lineSeparator()).append(System.lineSeparator());
										streamType = info.trackType;
										formatBuilder.append(
												context.getString(
														R.string.stream, numStreams));
										formatBuilder.append(" ");
										String typeInfo;
										// Track type codes 1 to 5 map to the video, audio, timed
										// text, subtitle and metadata labels; any other code shows
										// as unknown.
										switch (streamType) {
											case 1:
												typeInfo = context.getString(
														R.string.video);
												break;
											case 2:
												typeInfo = context.getString(
														R.string.audio);
												break;
											case 3:
												typeInfo = context.getString(
														R.string.timedtext);
												break;
											case 4:
												typeInfo = context.getString(
														R.string.subtitle);
												break;
											case 5:
												typeInfo = context.getString(
														R.string.metadata);
												break;
											default:
												typeInfo = context.getString(
														R.string.unknown);
												break;
										}
										formatBuilder.append(typeInfo).append(", ");

										String language = info.getLanguage();
										if (TextUtils.isEmpty(language)) {
											// An empty or missing language is shown as "und".
											language = "und";
										}

										formatBuilder.append(language).append(", ");
										StreamMetadata metadata = new StreamMetadata(info.streamMeta);
										// Video streams add codec, resolution and frame rate, and
										// audio streams add codec, sample rate, channels and bit
										// rate; other types end after the language and its
										// trailing ", ".
										switch (streamType) {
											case 1:
												formatBuilder.append(metadata.getString("codec-long-name-ui")).append(", ");
												formatBuilder.append(metadata.getString("resolution-ui")).append(", ");
												formatBuilder.append(metadata.getString("frame-rate-ui"));
												continue;
											case 2:
												formatBuilder.append(metadata.getString("codec-long-name-ui")).append(", ");
												formatBuilder.append(metadata.getString("sample-rate-ui")).append(", ");
												formatBuilder.append(metadata.getString("channel-ui")).append(", ");
												formatBuilder.append(metadata.getString("bit-rate-ui"));
												continue;
											default:
												continue;
										}
									}
								}

								// The dialog is built on the view's hostContext rather than the
								// context used for the strings, with the dark alert style.
								AlertDialog.Builder builder = new AlertDialog.Builder(
										videoView.hostContext, R.style.MyAlertDialogStyleDark);
								builder.setTitle(R.string.media_info);
								builder.setMessage(formatBuilder);
								builder.setNegativeButton(R.string.close, new ClickDismisser(13));
								builder.create().show();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
					break;
				case R.drawable.ico_vid_option_more:
					// The flag picks which list the new adapter shows: normalToolItems when true,
					// compactToolItems when false.
					eventBusPermissionAdsVideoPlayer.useFullToolList = !eventBusPermissionAdsVideoPlayer.useFullToolList;
					OptionsAdapter adapter = new OptionsAdapter(
							eventBusPermissionAdsVideoPlayer,
							eventBusPermissionAdsVideoPlayer.useFullToolList ?
									eventBusPermissionAdsVideoPlayer.normalToolItems :
									eventBusPermissionAdsVideoPlayer.compactToolItems
					);
					// The host's reference is replaced before setAdapter, so later clicks index
					// into the new list; host is set by hand because the constructor leaves it
					// unset.
					eventBusPermissionAdsVideoPlayer.toolsAdapter = adapter;
					adapter.host = eventBusPermissionAdsVideoPlayer;
					eventBusPermissionAdsVideoPlayer.toolsRecycler.setAdapter(adapter);
					break;
				case R.drawable.ico_vid_send:
					eventBusPermissionAdsVideoPlayer.shareCurrent();
					break;
				case R.drawable.ic_vid_speed:
					eventBusPermissionAdsVideoPlayer.showSettingsDialog(6);
					break;
				case R.drawable.ic_vid_subtitle:
					eventBusPermissionAdsVideoPlayer.showSubtitleDialog();
					break;
			}

		}
	}
}
