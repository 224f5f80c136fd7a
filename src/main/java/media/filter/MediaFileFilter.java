package media.filter;

import java.io.File;
import java.io.FileFilter;
import java.util.Locale;

/**
 * Accepts directories, plus files whose lowercased last extension (dot included) is in the set
 * chosen by mode; hidden entries are rejected unless includeHidden is set.
 */
public final class MediaFileFilter implements FileFilter {

	public final String mode;
	public final boolean includeHidden;
	public MediaFileFilter(String fileType, boolean hidden) {
		mode = fileType;
		includeHidden =  hidden;
	}
	public final boolean accept(File file) {

		// The hidden check runs before the directory check, so a hidden directory is rejected when
		// includeHidden is false.
		if (!includeHidden && file.isHidden()) {
			return false;
		}

		String extension = null;

		// checks for directory
		if (file.isDirectory()) {
			return true;
		} else {

			// checks for file
			String fileName = file.getName().toLowerCase(Locale.ENGLISH);
			// Only the last dot counts, so "clip.part.mp4" gives ".mp4", and a name ending in a
			// dot gives just ".".
			int i = fileName.lastIndexOf(".");
			if (i != -1) {
				extension = fileName.substring(i);
			} else {

				// no extension
				return false;
			}

			if (extension == null) {

				// invalid extension
				return false;
			}



			// checks for media file, returns true if file is media
			switch (mode) {
			case "all_media":

				if (MediaExtensions.audio.contains(extension)) {
					return true;
				}
				if (MediaExtensions.video.contains(extension)) {
					return true;
				}
				if (MediaExtensions.otherExtensions.contains(extension)) {
					return true;
				}
				return false;
			case "video":

				if (MediaExtensions.video.contains(extension)) {
					return true;
				}
				return false;
			case "excludecomon":
				// The ignore list wins over the video set, so an extension in both sets is
				// rejected.
				if (MediaExtensions.ignoredFsTypes.contains(extension)) {
					return false;
				}
				if (MediaExtensions.video.contains(extension)) {
					return true;
				} else {
					return false;
				}

			case "lock":

				if (MediaExtensions.volumeDevicePrefixes.contains(extension)) {
					return true;
				}

				return false;
			default:
				break;
			}



		}

		// unknown mode
		return false;
	}
}
