package cache;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

/**
 * Small HTTP server on port 8090 that serves the files of the folders set as root, so a Cast
 * receiver can stream the media being cast and fetch its art. The last root set is looked in
 * first, then the earlier ones (entries), newest first.
 */
public class CacheStore {
    /**
     * A fixed port: start() throws if another socket already holds it.
     */
    public static final int PORT = 8090;
    public final String host;
    /**
     * Raw list of File roots, in the order first set; setRootDir and roots() both lock on this.
     */
    public ArrayList entries = new ArrayList();
    public volatile File rootDir;
    public ServerSocket serverSocket;
    public Thread thread;

    public CacheStore(String host) {
        this.host = host;
    }

    public synchronized void setRootDir(File rootDir) {
        this.rootDir = rootDir;
        // A root set again keeps its first place in the search order and is not moved to the
        // newest end.
        if (entries != null && !entries.contains(rootDir)) {
            entries.add(rootDir);
        }
    }

    private synchronized Object[] roots() {
        // A copy, so serve walks the roots without holding the lock.
        return entries == null ? new Object[0] : entries.toArray();
    }

    public void start() throws IOException {
        // Backlog of 8; a null or empty host binds every local interface.
        serverSocket = new ServerSocket(PORT, 8, host == null || host.isEmpty() ? null : InetAddress.getByName(host));
        thread = new Thread(() -> {
            while (!serverSocket.isClosed()) {
                // Requests are served one at a time on this thread, so a long file transfer holds
                // back the next client.
                try (Socket socket = serverSocket.accept()) {
                    serve(socket);
                } catch (IOException e) {
                    // closed by stop(), or a client that went away
                }
            }
        }, "CacheStore");
        // Daemon, so this thread never keeps the process alive on its own.
        thread.setDaemon(true);
        thread.start();
    }

    public void stop() {
        try {
            if (serverSocket != null) {
                serverSocket.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Answers "GET /name" with the file name from rootDir or an earlier root, or 404.
     */
    public void serve(Socket socket) throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
        String requestLine = reader.readLine();
        OutputStream out = socket.getOutputStream();
        // Read once, so a setRootDir during the request cannot switch roots halfway.
        File root = rootDir;
        File file = null;
        if (requestLine != null && requestLine.startsWith("GET ") && root != null) {
            // "GET " guarantees an index 1, though it may be empty; "GET /a%20b.mp4 HTTP/1.1"
            // gives "/a b.mp4".
            String path = URLDecoder.decode(requestLine.split(" ", -1)[1], "utf-8");
            // Only the last segment counts: "/x/y/clip.mp4" looks up "clip.mp4" in each root.
            String name = path.substring(path.lastIndexOf('/') + 1);
            file = new File(root, name);
            Object[] roots = roots();
            // Newest root first, stopping at the first existing file.
            for (int i = roots.length - 1; i >= 0 && !file.isFile(); i--) {
                file = new File((File) roots[i], name);
            }
        }
        if (file == null || !file.isFile()) {
            out.write("HTTP/1.1 404 Not Found\r\nContent-Length: 0\r\nConnection: close\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
            out.flush();
            return;
        }
        // Only the request line is read; other headers, Range included, are ignored, and the whole
        // file is sent.
        String header = "HTTP/1.1 200 OK\r\nContent-Type: video/*\r\nContent-Length: " + file.length()
                + "\r\nConnection: close\r\n\r\n";
        out.write(header.getBytes(StandardCharsets.US_ASCII));
        try (InputStream in = new FileInputStream(file)) {
            byte[] buffer = new byte[8192];
            int n;
            // read returns -1 at the end of the file, which ends the loop.
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        }
        out.flush();
    }
}
