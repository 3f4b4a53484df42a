// Stand-in for the YuMe ad server: serves the VAST and banner playlists, rich media creatives, survey playlist and media files of its folder and records the tracking beacons.
package com.calrefen.adserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

public class AdServer implements HttpHandler {

    /** the media go out in chunks with a pause between them, as over a slow link */
    private static final int CHUNK_BYTES = 1024;
    private static final int CHUNK_PAUSE_MS = 40;

    private final File dir;
    private final List<String> playlistRequests = new ArrayList<String>();
    private final List<String> beacons = new ArrayList<String>();
    private final List<String> surveyRequests = new ArrayList<String>();
    private HttpServer server;

    /** @param dir the folder with playlist.xml, the other playlists, creatives, survey files and media files */
    public AdServer(File dir) {
        this.dir = dir;
    }

    /** starts on a free port of this machine */
    public void start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public String getUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public synchronized List<String> getPlaylistRequests() {
        return new ArrayList<String>(playlistRequests);
    }

    /** the survey playlist requests received: path, then the body posted */
    public synchronized List<String> getSurveyRequests() {
        return new ArrayList<String>(surveyRequests);
    }

    /** the tracking beacons received, path and query, in order */
    public synchronized List<String> getBeacons() {
        return new ArrayList<String>(beacons);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String request = exchange.getRequestURI().toString();
        String file = path.substring(path.startsWith("/media/") ? 7 : 1);
        try {
            if (path.startsWith("/track/")) {
                synchronized (this) {
                    beacons.add(request);
                }
                send(exchange, 200, new byte[0], "text/plain", false);
            } else if (path.endsWith("playlist.vast2xml")) {
                synchronized (this) {
                    playlistRequests.add(request);
                }
                // a VAST playlist other than playlist.xml is asked for by name: ...&playlist=<name>
                String query = exchange.getRequestURI().getQuery();
                String name = query != null && query.matches("(.*&)?playlist=\\w+(&.*)?") ? query.replaceAll("(.*&)?playlist=(\\w+)(&.*)?", "$2") : "playlist";
                send(exchange, 200, text(name + ".xml"), "application/xml", false);
            } else if (file.matches("\\w+\\.(xml|html|js)") && new File(dir, file).isFile()) {
                // banner playlists (/<name>.xml) and rich media creatives (/media/<name>.html|js)
                if (file.endsWith(".xml")) {
                    synchronized (this) {
                        playlistRequests.add(request);
                    }
                }
                send(exchange, 200, text(file), file.endsWith(".js") ? "application/javascript" : file.endsWith(".html") ? "text/html" : "application/xml", false);
            } else if (path.startsWith("/survey/") && new File(dir, path.substring(8)).isFile()) {
                synchronized (this) {
                    surveyRequests.add(path + " " + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
                }
                send(exchange, 200, text(path.substring(8)), path.endsWith(".json") ? "application/json" : "text/html", false);
            } else if (path.startsWith("/media/") && new File(dir, path.substring(7)).isFile()) {
                String type = path.endsWith(".mp4") ? "video/mp4" : "application/octet-stream";
                send(exchange, 200, Files.readAllBytes(new File(dir, path.substring(7)).toPath()), type, true);
            } else {
                send(exchange, 404, new byte[0], "text/plain", false);
            }
        } finally {
            exchange.close();
        }
    }

    /** a text file of the folder, with this server's address for ${server} */
    private byte[] text(String name) throws IOException {
        String text = new String(Files.readAllBytes(new File(dir, name).toPath()), StandardCharsets.UTF_8);
        return text.replace("${server}", getUrl()).getBytes(StandardCharsets.UTF_8);
    }

    private static void send(HttpExchange exchange, int status, byte[] body, String type, boolean slow) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length > 0 ? body.length : -1);
        if (body.length == 0) {
            return;
        }
        OutputStream out = exchange.getResponseBody();
        for (int offset = 0; offset < body.length; offset += CHUNK_BYTES) {
            out.write(body, offset, Math.min(CHUNK_BYTES, body.length - offset));
            out.flush();
            if (slow) {
                try {
                    Thread.sleep(CHUNK_PAUSE_MS);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
        }
        out.close();
    }
}
