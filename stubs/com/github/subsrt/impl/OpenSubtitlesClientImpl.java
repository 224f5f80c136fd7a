// Stands in for the subtitle-site client com.github.subsrt.impl.OpenSubtitlesClientImpl. There is no network
// here, so it serves a local folder of subtitle files instead of the site: the folder named by the system
// property "subsrt.dir", else <external storage>/opensubtitles. A file's language is the name of its
// sub-folder (e.g. opensubtitles/eng/Movie.srt); files directly in the folder are of any language.
// Search by name matches files whose name holds every word of the query; search by video file matches
// files whose name starts with the video's base name. Download reads the chosen file.
package com.github.subsrt.impl;

import android.os.Environment;

import com.github.subsrt.response.SubtitleFile;
import com.github.subsrt.response.SubtitleInfo;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public final class OpenSubtitlesClientImpl {
    public static final String FOLDER_PROPERTY = "subsrt.dir";
    static final List<String> FORMATS = Arrays.asList("srt", "ssa", "ass", "scc", "stl", "ttml", "txt", "smi", "sub", "vtt");

    public final URL url;
    public final ArrayList<File> files = new ArrayList<>();
    public boolean loggedIn;

    public OpenSubtitlesClientImpl(URL url) {
        this.url = url;
    }

    public static File folder() {
        String dir = System.getProperty(FOLDER_PROPERTY);
        return dir != null && !dir.isEmpty() ? new File(dir) : new File(Environment.getExternalStorageDirectory(), "opensubtitles");
    }

    public void login(String user, String password, String language, String userAgent) throws IOException {
        // User, password, language and user agent are ignored and only the folder is checked,
        // whereas the site client signs in with them.
        if (!folder().isDirectory()) throw new IOException("No subtitle folder " + folder());
        loggedIn = true;
    }

    public void logout() {
        loggedIn = false;
    }

    public List<SubtitleInfo> searchSubtitles(String language, String query, String season, String episode) throws IOException {
        // Season and episode take no part in the match here, unlike a search on the site.
        String[] words = query.toLowerCase(Locale.ROOT).split("[\\s._-]+");
        return search(language, name -> {
            for (String w : words) if (!w.isEmpty() && !name.contains(w)) return false;
            return true;
        });
    }

    public List<SubtitleInfo> searchSubtitles(String language, File video) throws IOException {
        String name = video.getName();
        int dot = name.lastIndexOf('.');
        String base = (dot > 0 ? name.substring(0, dot) : name).toLowerCase(Locale.ROOT);
        return search(language, n -> n.startsWith(base));
    }

    interface NameFilter {
        boolean matches(String lowerCaseName);
    }

    List<SubtitleInfo> search(String language, NameFilter filter) throws IOException {
        if (!loggedIn) throw new IOException("Not logged in");
        File root = folder();
        ArrayList<File> found = new ArrayList<>();
        collect(root, found);
        Collections.sort(found);
        ArrayList<SubtitleInfo> result = new ArrayList<>();
        for (File f : found) {
            String fileLanguage = f.getParentFile().equals(root) ? "" : f.getParentFile().getName();
            boolean anyLanguage = language == null || language.isEmpty() || language.equalsIgnoreCase("all");
            if (!anyLanguage && !fileLanguage.isEmpty() && !fileLanguage.equalsIgnoreCase(language)) continue;
            if (!filter.matches(f.getName().toLowerCase(Locale.ROOT))) continue;
            int id = files.indexOf(f);
            if (id < 0) {
                files.add(f);
                id = files.size() - 1;
            }
            String name = f.getName();
            result.add(new SubtitleInfo(id, name, name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT),
                    fileLanguage.isEmpty() ? language : fileLanguage));
        }
        return result;
    }

    static void collect(File dir, List<File> out) {
        File[] children = dir.listFiles();
        if (children == null) return;
        for (File f : children) {
            if (f.isDirectory()) collect(f, out);
            else {
                int dot = f.getName().lastIndexOf('.');
                if (dot > 0 && FORMATS.contains(f.getName().substring(dot + 1).toLowerCase(Locale.ROOT))) out.add(f);
            }
        }
    }

    public List<SubtitleFile> downloadSubtitles(int subtitleFileId) throws IOException {
        if (!loggedIn) throw new IOException("Not logged in");
        if (subtitleFileId < 0 || subtitleFileId >= files.size()) throw new IOException("No subtitle file " + subtitleFileId);
        ArrayList<SubtitleFile> result = new ArrayList<>();
        result.add(new SubtitleFile(subtitleFileId, Files.readAllBytes(files.get(subtitleFileId).toPath())));
        return result;
    }
}
