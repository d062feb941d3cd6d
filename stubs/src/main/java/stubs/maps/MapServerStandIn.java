// Stand-in for the network's map server: the map list (a YAML dump) and the map archives over HTTP on loopback.
package stubs.maps;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * GET /maps/dump answers dump.yml of the data folder; GET /maps/&lt;path&gt;.zip answers the folder
 * &lt;path&gt; of the data folder as a zip archive, its entry names starting with "/"; anything else
 * is 404. Port from MAPSERVER_PORT (25080); the data folder is stubs/maps on the class path.
 */
public final class MapServerStandIn implements AutoCloseable {

    private final HttpServer server;
    private final Path data;

    public MapServerStandIn(int port, Path data) throws IOException {
        this.data = data;
        this.server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/maps/", this::handle);
    }

    public static MapServerStandIn fromSettings() throws Exception {
        return new MapServerStandIn(Integer.parseInt(System.getenv().getOrDefault("MAPSERVER_PORT", "25080")),
                Paths.get(MapServerStandIn.class.getResource("/stubs/maps").toURI()));
    }

    public static void main(String[] args) throws Exception {
        MapServerStandIn maps = fromSettings();
        maps.start();
        System.out.println("[maps] listening on " + maps.server.getAddress() + ", data " + maps.data);
    }

    public void start() {
        server.start();
    }

    @Override
    public void close() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring("/maps/".length());
        boolean dump = name.equals("dump");
        Path file = data.resolve(dump ? "dump.yml" : name.replaceFirst("\\.zip$", "")).normalize();
        boolean found = file.startsWith(data) && (dump ? Files.isRegularFile(file) : name.endsWith(".zip") && Files.isDirectory(file));
        System.out.println("[maps] GET /maps/" + name + (found ? " 200" : " 404"));
        if (!found) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        exchange.sendResponseHeaders(200, 0);
        try (OutputStream out = exchange.getResponseBody()) {
            if (dump) {
                Files.copy(file, out);
            } else {
                zip(file, out);
            }
        }
    }

    private static void zip(Path folder, OutputStream out) throws IOException {
        List<Path> files;
        try (Stream<Path> walk = Files.walk(folder)) {
            files = walk.filter(Files::isRegularFile).collect(Collectors.toList());
        }
        ZipOutputStream zip = new ZipOutputStream(out);
        for (Path file : files) {
            zip.putNextEntry(new ZipEntry("/" + folder.relativize(file).toString().replace('\\', '/')));
            Files.copy(file, zip);
            zip.closeEntry();
        }
        zip.finish();
    }
}
