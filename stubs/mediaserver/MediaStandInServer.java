// Stand-in for the emoji-sounds module's remote server (its lists of sample videos and sounds and
// the files they name). It listens on this machine's loopback only, makes its media with the
// machine's ffmpeg (through the FFmpegKit stand-in) when it starts, and answers the module's Api: GET v1/samples, v1/sounds and
// v1/video with the query parameters _p (page, from 0) and _l (page size), and GET files/NAME.
// start() also sets the setting app.files.UrlProvider reads ("media.server.url") to its address.
package mediaserver;

import com.arthenica.ffmpegkit.FFmpegKit;
import com.arthenica.ffmpegkit.FFmpegSession;
import com.arthenica.ffmpegkit.ReturnCode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

public final class MediaStandInServer {
    public static final int SAMPLES = 3;
    public static final int SOUNDS = 3;
    /** Seconds of each sample video, and of each sound. */
    public static final int SAMPLE_SECONDS = 4;
    public static final int SOUND_SECONDS = 5;

    private static MediaStandInServer running;

    private final HttpServer server;
    private final File dir;
    private final String baseUrl;

    private MediaStandInServer(File dir, int port) throws IOException {
        this.dir = dir;
        makeMedia();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/v1/", this::list);
        server.createContext("/files/", this::file);
        server.start();
        baseUrl = "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":"
                + server.getAddress().getPort() + "/";
    }

    /** Starts the server once per process (port 0: any free port) and points the app at it. */
    public static synchronized MediaStandInServer start(File dir) throws IOException {
        if (running == null) {
            running = new MediaStandInServer(dir, 0);
            System.setProperty("media.server.url", running.baseUrl);
        }
        return running;
    }

    public String baseUrl() {
        return baseUrl;
    }

    public File dir() {
        return dir;
    }

    public void stop() {
        server.stop(0);
        synchronized (MediaStandInServer.class) {
            if (running == this) running = null;
        }
    }

    private void makeMedia() throws IOException {
        dir.mkdirs();
        String[] colors = {"red", "green", "blue"};
        for (int i = 0; i < SAMPLES; i++) {
            ffmpeg("-f", "lavfi", "-i", "testsrc=size=320x240:rate=25:duration=" + SAMPLE_SECONDS,
                    "-f", "lavfi", "-i", "sine=frequency=" + (440 + 110 * i) + ":duration=" + SAMPLE_SECONDS,
                    "-c:v", "libx264", "-pix_fmt", "yuv420p", "-c:a", "aac", "-shortest",
                    new File(dir, "sample" + i + ".mp4").getPath());
            ffmpeg("-f", "lavfi", "-i", "color=c=" + colors[i % colors.length] + ":size=160x120",
                    "-frames:v", "1", new File(dir, "sample" + i + ".png").getPath());
        }
        for (int i = 0; i < SOUNDS; i++) {
            ffmpeg("-f", "lavfi", "-i", "sine=frequency=" + (220 * (i + 1)) + ":duration=" + SOUND_SECONDS,
                    "-c:a", "aac", new File(dir, "sound" + i + ".m4a").getPath());
        }
    }

    private static void ffmpeg(String... args) throws IOException {
        FFmpegSession session = FFmpegKit.execute("-y -loglevel error " + String.join(" ", args));
        if (!ReturnCode.isSuccess(session.getReturnCode())) {
            throw new IOException("ffmpeg failed: " + String.join(" ", args) + "\n" + session.getOutput());
        }
    }

    private void list(HttpExchange exchange) throws IOException {
        URI uri = exchange.getRequestURI();
        String path = uri.getPath();
        Map<String, String> query = new HashMap<>();
        if (uri.getRawQuery() != null) {
            for (String kv : uri.getRawQuery().split("&")) {
                String[] p = kv.split("=", 2);
                query.put(p[0], p.length > 1 ? p[1] : "");
            }
        }
        int page = Integer.parseInt(query.getOrDefault("_p", "0"));
        int limit = Integer.parseInt(query.getOrDefault("_l", "20"));
        boolean sounds = path.endsWith("/sounds");
        if (!sounds && !path.endsWith("/samples") && !path.endsWith("/video")) {
            send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        int count = sounds ? SOUNDS : SAMPLES;
        StringBuilder json = new StringBuilder("[");
        for (int i = page * limit; i < Math.min(count, (page + 1) * limit); i++) {
            if (json.length() > 1) json.append(',');
            String name = sounds ? "sound" + i + ".m4a" : "sample" + i + ".mp4";
            String thumbnail = sounds ? "" : baseUrl + "files/sample" + i + ".png";
            json.append("{\"url\":\"").append(baseUrl).append("files/").append(name)
                    .append("\",\"thumbnail\":\"").append(thumbnail)
                    .append("\",\"id\":\"").append(sounds ? "Sound " : "Sample ").append(i + 1).append("\"}");
        }
        json.append(']');
        send(exchange, 200, "application/json", json.toString().getBytes(StandardCharsets.UTF_8));
    }

    private void file(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring("/files/".length());
        File f = new File(dir, name);
        if (name.contains("/") || name.contains("..") || !f.isFile()) {
            send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String type = name.endsWith(".mp4") ? "video/mp4" : name.endsWith(".png") ? "image/png" : "audio/mp4";
        send(exchange, 200, type, Files.readAllBytes(f.toPath()));
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(body);
        }
    }

    public static void main(String[] args) throws Exception {
        File dir = new File(args.length > 0 ? args[0] : "target/media-server");
        int port = args.length > 1 ? Integer.parseInt(args[1]) : 8378;
        MediaStandInServer s = new MediaStandInServer(dir, port);
        System.out.println("media stand-in server at " + s.baseUrl());
    }
}
