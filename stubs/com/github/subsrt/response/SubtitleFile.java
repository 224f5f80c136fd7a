// Stands in for the subtitle-site client's downloaded file (com.github.subsrt.response.SubtitleFile): the
// bytes of one subtitle of the local subtitle folder; getContent().getContent() saves them as
// <external storage>/subtitle/<video base name>.<format>, where the player looks for downloaded subtitles,
// and answers whether that worked.
package com.github.subsrt.response;

import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public final class SubtitleFile {
    public final int subtitleFileId;
    public final byte[] data;
    public String videoPath;
    public String subtitleFormat;

    public SubtitleFile(int subtitleFileId, byte[] data) {
        this.subtitleFileId = subtitleFileId;
        this.data = data;
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }

    public void setSubtitleFormat(String subtitleFormat) {
        this.subtitleFormat = subtitleFormat;
    }

    public Content getContent() {
        return new Content();
    }

    public final class Content {
        public Boolean getContent() throws IOException {
            String name = new File(videoPath).getName();
            int dot = name.lastIndexOf('.');
            String base = dot > 0 ? name.substring(0, dot) : name;
            String format = subtitleFormat == null || subtitleFormat.isEmpty() ? "srt" : subtitleFormat.toLowerCase();
            File dir = new File(Environment.getExternalStorageDirectory(), "subtitle");
            if (!dir.isDirectory() && !dir.mkdirs()) return Boolean.FALSE;
            try (FileOutputStream out = new FileOutputStream(new File(dir, base + "." + format))) {
                out.write(data);
            }
            return Boolean.TRUE;
        }
    }
}
