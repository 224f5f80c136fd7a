// Stands in for the subtitle-site client's search result (com.github.subsrt.response.SubtitleInfo): one
// subtitle file of the local subtitle folder (see impl.OpenSubtitlesClientImpl).
package com.github.subsrt.response;

public final class SubtitleInfo {
    public final int subtitleFileId;
    public final String fileName;
    public final String format;
    public final String language;

    public SubtitleInfo(int subtitleFileId, String fileName, String format, String language) {
        this.subtitleFileId = subtitleFileId;
        this.fileName = fileName;
        this.format = format;
        this.language = language;
    }

    public int getSubtitleFileId() {
        return subtitleFileId;
    }

    public String getFileName() {
        return fileName;
    }

    public String getFormat() {
        return format;
    }

    public String getLanguage() {
        return language;
    }
}
