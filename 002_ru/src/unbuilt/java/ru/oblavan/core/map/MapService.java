/*
 * Lists and loads maps from a map server over plain HTTP. Listing calls fetch a YAML document and
 * turn it into MapListDataItem objects. loadMap downloads a map's zip archive, unpacks it into a
 * fresh directory and passes that directory to the caller's IWorldLoader. The host and port come
 * from MAPSERVER_HOST and MAPSERVER_PORT, with defaults when unset.
 */
package ru.oblavan.core.map;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.net.URL;
import java.net.URLConnection;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executor;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import lombok.SneakyThrows;
import org.yaml.snakeyaml.Yaml;

import ru.oblavan.core.JavaInternals;
import ru.oblavan.core.build.models.IZone;

public final class MapService implements IMapService {

    private static String getHost() {
        return System.getenv().getOrDefault("MAPSERVER_HOST", "mapserver.example");
    }

    private static String getPort() {
        return System.getenv().getOrDefault("MAPSERVER_PORT", "25080");
    }

    /**
     * dataTypeUrl ends with a slash, so a type, and then "/" plus a name, are appended directly to
     * it.
     */
    private final String dataUrl, dataTypeUrl, mapsUrl;
    private final Yaml yaml = new Yaml();
    /**
     * The adapter is registered for IZone only, so IZone-typed fields are written and read through
     * the "type" property.
     */
    private final Gson gson = new GsonBuilder()
            .registerTypeAdapter(IZone.class, new PropertyBasesInterfaceMarshal())
            .create();

    public MapService() {
        this(
                String.format("http://%s:%s/maps/dump", getHost(), getPort()),
                String.format("http://%s:%s/maps/dump/type/", getHost(), getPort()),
                String.format("http://%s:%s/maps/", getHost(), getPort())
        );
    }

    /**
     * Only the type-filtered endpoint keeps the default host and port.
     */
    public MapService(String dataUrl, String mapsUrl) {
        this(dataUrl, String.format("http://%s:%s/maps/dump/type/", getHost(), getPort()), mapsUrl);
    }

    @Override
    public List<MapListDataItem> getData() {
        try (Stream<MapListDataItem> stream = newStream(dataUrl)) {
            return stream.collect(Collectors.toList());
        }
    }

    @Override
    public List<MapListDataItem> getMapsByType(String type) {
        Objects.requireNonNull(type, "type");
        try (Stream<MapListDataItem> stream = newStreamTypeFiltered(type)) {
            return stream.collect(Collectors.toList());
        }
    }

    @Override
    public Optional<MapListDataItem> getMapByGameTypeAndMapName(String gameType, String mapName) {
        Objects.requireNonNull(mapName, "mapName");
        try (Stream<MapListDataItem> stream = newStreamTypeNameFiltered(gameType, mapName)) {
            // The server already filters by type and name, so any element of the result is
            // returned.
            return stream.findAny();
        }
    }

    @Override
    @SneakyThrows
    public <T> CompletableFuture<LoadedMap<T>> loadMap(MapVersion version, IWorldLoader<T> loader, Executor ioExecutor, Executor loadExecutor) {
        // Each call unpacks into a new random directory under the loader's unpack directory, so
        // separate loads never share files.
        Path path = loader.getUnpackDirectory().resolve(JavaInternals.randomUUID().toString());
        Files.createDirectories(path);
        return CompletableFuture.runAsync(() -> {
            try {
                URL url = new URL(this.mapsUrl + version.getFile());
                URLConnection connection = url.openConnection();
                connection.connect();
                byte[] buffer = new byte[8192];
                Path base = path.normalize();
                try (ZipInputStream zis = new ZipInputStream(connection.getInputStream())) {
                    for (ZipEntry ze; (ze = zis.getNextEntry()) != null;) {
                        if (ze.isDirectory()) continue;
                        // The first character of each entry name is dropped before resolving. For
                        // "/world/level.dat" this gives base/world/level.dat.
                        Path file = base.resolve(ze.getName().substring(1)).normalize();
                        // An entry that normalizes to a path outside the base directory, or to the
                        // base itself, ends the whole load with an IOException.
                        if (!file.startsWith(base) || file.equals(base))
                            throw new IOException("Zip entry is outside of the target directory: " + ze.getName());
                        Files.createDirectories(file.getParent());
                        // CREATE_NEW fails when the file already exists, so an archive with two
                        // entries of the same name ends the load.
                        try (OutputStream fos = Files.newOutputStream(file, StandardOpenOption.CREATE_NEW)) {
                            for (int r; (r = zis.read(buffer, 0, 8192)) != -1;) {
                                fos.write(buffer, 0, r);
                            }
                        }
                    }
                }
            } catch (IOException e) {
                // Inside runAsync this completes the returned future exceptionally, and the loader
                // is then never called.
                throw rethrow(e);
            }
        }, ioExecutor)
                .thenCompose(unused -> loader.load(path, loadExecutor))
                .thenApply(world -> new LoadedMap<>(version.getData(), world));
    }

    @Override
    public <T> CompletableFuture<LoadedMap<T>> loadMap(MapVersion version, IWorldLoader<T> loader) {
        // Both executors run tasks on the calling thread, so download and unzip happen before this
        // method returns.
        return loadMap(version, loader, Runnable::run, Runnable::run);
    }

    @SneakyThrows
    private Stream<MapListDataItem> newStream(String link) {
        StringBuilder builder = new StringBuilder(1024);

        URLConnection connection = new URL(link).openConnection();
        connection.connect();

        try (BufferedReader br = new BufferedReader(new InputStreamReader(connection.getInputStream()))) {
            br.lines().forEach(line -> builder.append(line).append('\n'));
        }
        // SnakeYAML parses the text into plain maps and lists. Gson then writes these back out as
        // JSON and reads that JSON as List<MapListDataItem>, so YAML goes through the same Gson
        // mapping and IZone adapter.
        return ((List<MapListDataItem>) gson.fromJson(gson.toJson(yaml.load(builder.toString())), new TypeToken<List<MapListDataItem>>() {}.getType())).stream();
    }

    private Stream<MapListDataItem> newStreamTypeFiltered(String type) {
        return newStream(dataTypeUrl + type);
    }

    private Stream<MapListDataItem> newStreamTypeNameFiltered(String type, String name) {
        return newStream(dataTypeUrl + type + "/" + name);
    }

    public MapService(String dataUrl, String dataTypeUrl, String mapsUrl) {
        this.dataUrl = dataUrl;
        this.dataTypeUrl = dataTypeUrl;
        this.mapsUrl = mapsUrl;
    }

    // Throws any throwable without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // Generics are erased, so the cast does nothing at run time and a checked exception
        // propagates without a throws clause.
        throw (T) thrown;
    }

    private static class PropertyBasesInterfaceMarshal implements JsonSerializer<Object>, JsonDeserializer<Object> {

        private static final String CLASS_META_KEY = "type";

        @Override
        public JsonElement serialize(final Object o, final Type type, final JsonSerializationContext ctx) {
            // Serializing with the runtime class picks that class's fields and does not call this
            // adapter again.
            final JsonElement jsonElement = ctx.serialize(o, o.getClass());
            // The stored class name has its package prefix rewritten. deserialize reverses that
            // rewrite when it reads the name back.
            jsonElement.getAsJsonObject().addProperty(CLASS_META_KEY, o.getClass().getCanonicalName().replace("ru.oblavan.core.build", "pw.lach.oblavan.buildmod"));
            return jsonElement;
        }

        @Override
        public Object deserialize(final JsonElement json, final Type type, final JsonDeserializationContext ctx) throws JsonParseException {
            JsonObject jsonObject = json.getAsJsonObject();
            final JsonElement key = jsonObject.get(CLASS_META_KEY);
            // An object with no "type" property is read as models.Error. A name that cannot be
            // loaded becomes a JsonParseException.
            final String className = key == null ? "ru.oblavan.core.build.models.Error" : key.getAsString();
            try {
                final Class<?> clazz = Class.forName(className.replace("pw.lach.oblavan.buildmod", "ru.oblavan.core.build"));
                return ctx.deserialize(json, clazz);
            } catch (final ClassNotFoundException e) {
                throw new JsonParseException(e);
            }
        }

    }
}
