package app.cast2;

import android.content.Context;
import android.net.Uri;
import android.net.wifi.WifiManager;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.common.images.WebImage;

import java.io.File;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.URLEncoder;
import java.nio.ByteOrder;
import java.util.ArrayList;

import app.dialog.AppUtils;

import app.control.FileUtils2;

import cache.CacheStore;

/**
 * Static helpers that serve a local file over HTTP and describe it to a Cast receiver; server and
 * hostAddress are shared by every caller.
 */
public final class CastHelper {

    public static CacheStore server;
    public static String hostAddress;

    /**
     * Returns null when contentUrl is null; filePath must not be null, since it goes straight into
     * new File.
     */
    public static MediaInfo buildMediaInfo(String contentUrl, String filePath) {
        if (contentUrl == null)
            return null;
        String title = "";
        String subtitle = "";
        File file = new File(filePath);
        // A local file gives name and full path; an http URL gives only a title and leaves the
        // subtitle empty.
        if (file.exists()) {
            title = file.getName();
            subtitle = file.getAbsolutePath();
        } else if (contentUrl.startsWith(AppUtils.http)) {
            title = FileUtils2.getFileName(contentUrl);
        }
        MediaMetadata metadata = new MediaMetadata(1);

        // set title, subtitle and an empty image
        metadata.putString(MediaMetadata.KEY_TITLE, title);
        metadata.putString(MediaMetadata.KEY_SUBTITLE, subtitle);
        // An image with an empty Uri and zero size is always added, so the image list is never
        // empty.
        metadata.addImage(new WebImage(Uri.parse(""), 0, 0));

        return new MediaInfo.Builder(contentUrl)
                .setContentType("videos/*")
                .setStreamType(1)
                .setMetadata(metadata)
                .build();
    }

    public static String getLocalIpAddress(Context context) {
        try {
            // WifiManager reports the IPv4 address as an int in little-endian order, so it is
            // reversed on little-endian devices to get network order.
            int ipAddressInt = ((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).getConnectionInfo().getIpAddress();
            if (ByteOrder.nativeOrder().equals(ByteOrder.LITTLE_ENDIAN)) {
                ipAddressInt = Integer.reverseBytes(ipAddressInt);
            }
            // toByteArray drops leading zero bytes and may add a sign byte, so an address like
            // 0.x.x.x or a 0 (no Wi-Fi) can give a length other than 4 and make getByAddress
            // throw, which ends in "".
            byte[] ipByteArray = BigInteger.valueOf(ipAddressInt).toByteArray();

            return InetAddress.getByAddress(ipByteArray).getHostAddress();
        } catch (Exception ex) {
            return "";
        }
    }

    /**
     * Starts the server on first use, then points its root at the file's folder; the folders
     * requested before stay served behind it.
     */
    public static String getMediaUrl(Context context, String rawPath) {
        if (server == null) {
            ensureServerStarted(context);
        }
        String url;
        try {
            // get title and folder
            int pos = rawPath.lastIndexOf('/');
            // A slash at index 0 or 1 counts as none: "/a.mp4" gives an empty title and folder
            // ".".
            String title = pos > 1 ? rawPath.substring(pos + 1) : "";
            String folder = pos > 1 ? rawPath.substring(0, pos) : ".";

            // serve the file's folder
            server.setRootDir(new File(folder));

            // build our media url - encode title as it might contain slashes or unknown characters
            String mediaurl = "http://" + hostAddress + ":8090/";
            url = mediaurl + URLEncoder.encode(title, "utf-8");
        } catch (Exception ignored) {
            ignored.printStackTrace();
            return null;
        }
        return url;
    }

    public static void ensureServerStarted(Context context) {
        if (server == null) {

            // hostAddress is looked up until a lookup succeeds and is then kept; if Wi-Fi later
            // changes, the old address stays.
            if (hostAddress == null || hostAddress.isEmpty())
                hostAddress = getLocalIpAddress(context);
            if (hostAddress.isEmpty())
                return;

            // create the server
            server = new CacheStore(hostAddress);

            server.entries = new ArrayList<>();

            // start the server
            try {
                // A failed start clears server, so a later call tries to start it again.
                server.start();
            } catch (Exception ex) {
                server = null;
            }
        }
    }
}
