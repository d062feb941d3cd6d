/*
 * Fetches the map catalog as YAML over HTTP and turns it into MapListDataItem objects, and it
 * downloads and unpacks a map version's zip for a world loader. getData feeds every query, and the
 * filtered lookups call it again each time, so each lookup is a fresh blocking request. loadMap
 * extracts into a new random directory on ioExecutor, then passes that directory to the loader on
 * loadExecutor and pairs the world with the version's data. A nested adapter reads and writes
 * IZone values by class name.
 */
package ru.oblavan.core.map;

import com.google.common.util.concurrent.MoreExecutors;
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
import lombok.val;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.constructor.SafeConstructor;

import ru.oblavan.core.JavaInternals;
import ru.oblavan.core.build.models.IZone;

public final class MapService implements IMapService {

    private static String getHost() {
        return System.getenv().getOrDefault("MAPSERVER_HOST", "maps.example");
    }

    private static String getPort() {
        return System.getenv().getOrDefault("MAPSERVER_PORT", "25080");
    }

    private final String dataUrl;
    private final String mapsUrl;

    /**
     * SafeConstructor limits parsing to plain maps, lists and scalars, which Gson then maps onto
     * the model types.
     */
    private final Yaml yaml = new Yaml(new SafeConstructor());
    private final Gson gson = new GsonBuilder()
            .registerTypeAdapter(IZone.class, new PropertyBasedInterfaceMarshal())
            .create();

    /**
     * The environment is read once here, so later changes to it do not affect an existing
     * instance.
     */
    public MapService() {
        this(
                String.format("http://%s:%s/maps/dump", getHost(), getPort()),
                String.format("http://%s:%s/maps/", getHost(), getPort())
        );
    }

    /**
     * mapsUrl is used as a bare prefix for the version file name, so it needs its trailing slash.
     */
    public MapService(String dataUrl, String mapsUrl) {
        this.dataUrl = dataUrl;
        this.mapsUrl = mapsUrl;
    }

    @SneakyThrows
    @Override
    public List<MapListDataItem> getData() {
        // Blocking network read. @SneakyThrows lets IOException escape unchecked. Each line gets
        // its '\n' back because YAML depends on line breaks.
        StringBuilder builder = new StringBuilder(1024);

        URLConnection connection = new URL(dataUrl).openConnection();
        connection.connect();

        try (val br = new BufferedReader(new InputStreamReader(connection.getInputStream()))) {
            br.lines()
                    .forEach(line -> builder.append(line).append('\n'));
        }

        val object = yaml.load(builder.toString());
        // YAML to plain objects, then to JSON, then to typed items; the round trip lets the
        // registered IZone adapter apply.
        return gson.fromJson(gson.toJson(object), new TypeToken<List<MapListDataItem>>(){}.getType());
    }

    @Override
    public List<MapListDataItem> getMapsByType(String type) {
        // A null type fails here at once instead of later, inside the stream filter.
        Objects.requireNonNull(type, "type");

        return newStreamTypeFiltered(type)
                .collect(Collectors.toList());
    }

    @Override
    public Optional<MapListDataItem> getMapByGameTypeAndMapName(String gameType, String mapName) {
        // gameType is not checked here; a null one throws when the filter meets the first catalog
        // item.
        Objects.requireNonNull(mapName, "mapName");

        // If several items share game and name, any one of them may be returned.
        return newStreamTypeFiltered(gameType)
                .filter(mapListDataItem -> mapName.equals(mapListDataItem.getMap()))
                .findAny();
    }

    @SneakyThrows
    @Override
    public <T> CompletableFuture<LoadedMap<T>> loadMap(MapVersion version, IWorldLoader<T> loader, Executor ioExecutor, Executor loadExecutor) {
        // A random UUID subdirectory keeps concurrent loads of the same map apart. It is created
        // on the caller's thread, so a failure here throws directly rather than failing the
        // future.
        val path = loader.getUnpackDirectory()
                .resolve(JavaInternals.randomUUID().toString());

        Files.createDirectories(path);
        // An exception during download or extraction completes the future exceptionally and skips
        // the loader step.
        return CompletableFuture.runAsync(new Runnable() {
            @SneakyThrows
            @Override
            public void run() {
                URL url = new URL(mapsUrl + version.getFile());
                URLConnection connection = url.openConnection();
                connection.connect();

                byte[] buffer = new byte[8192];
                try (ZipInputStream zis = new ZipInputStream(connection.getInputStream())) {
                    ZipEntry ze;
                    while ((ze = zis.getNextEntry()) != null) {
                        if (ze.isDirectory()) {
                            continue;
                        }
                        // The first character of each entry name is dropped, e.g.
                        // "/region/r.0.0.mca" becomes "region/r.0.0.mca".
                        val file = path.resolve(ze.getName().substring(1));
                        // entries must stay inside the unpack directory
                        if (!file.normalize().startsWith(path.normalize())) {
                            throw new IOException("Zip entry outside of target directory: " + ze.getName());
                        }

                        // Directory entries are skipped above, so parent folders are created here
                        // for each file.
                        Files.createDirectories(file.getParent());
                        // CREATE_NEW fails if the file exists, so a duplicate entry name aborts
                        // the extraction.
                        try (OutputStream fos = Files.newOutputStream(file, StandardOpenOption.CREATE_NEW)) {
                            for (int r = zis.read(buffer, 0, 8192); r != -1; r = zis.read(buffer, 0, 8192)) {
                                fos.write(buffer, 0, r);
                            }
                        }
                    }
                }
            }
        }, ioExecutor)
                .thenCompose(unused -> loader.load(path, loadExecutor))
                .thenApply(world -> new LoadedMap<>(version.getData(), world));
    }

    @Override
    public <T> CompletableFuture<LoadedMap<T>> loadMap(MapVersion version, IWorldLoader<T> loader) {
        // With direct executors, download and extraction run on the calling thread before this
        // returns.
        return loadMap(version, loader, MoreExecutors.directExecutor(), MoreExecutors.directExecutor());
    }

    /**
     * There is no caching: each stream re-downloads the whole catalog.
     */
    private Stream<MapListDataItem> newStream() {
        return getData().stream();
    }

    private Stream<MapListDataItem> newStreamTypeFiltered(String type) {
        return newStream()
                .filter(mapListDataItem -> type.equals(mapListDataItem.getGame()));
    }

    /**
     * Writes a "type" property holding the concrete class name with the core build package prefix
     * swapped for the other prefix, and reverses that swap when reading.
     */
    private static class PropertyBasedInterfaceMarshal implements JsonSerializer<Object>, JsonDeserializer<Object> {
        private static final String CLASS_META_KEY = "type";

        @Override
        public JsonElement serialize(Object o, Type type, JsonSerializationContext ctx) {
            // Using the runtime class writes that class's own fields and avoids re-entering this
            // adapter, which is registered for IZone only.
            JsonElement jsonElement = ctx.serialize(o, o.getClass());
            jsonElement.getAsJsonObject().addProperty(
                    CLASS_META_KEY,
                    o.getClass().getCanonicalName().replace(
                            "ru.oblavan.core.build",
                            "pw.lach.oblavan.buildmod"
                    )
            );
            return jsonElement;
        }

        @Override
        public Object deserialize(JsonElement json, Type type, JsonDeserializationContext ctx) throws JsonParseException {
            JsonObject jsonObject = json.getAsJsonObject();
            JsonElement key = jsonObject.get(CLASS_META_KEY);
            // Without a "type" property, the models Error class is used.
            String className = key == null ? "ru.oblavan.core.build.models.Error" : key.getAsString();
            Class<?> baseType = TypeToken.get(type).getRawType();
            try {
                // initialize=false loads the class without running its static initializers.
                Class<?> clazz = Class.forName(
                        className.replace(
                                "pw.lach.oblavan.buildmod",
                                "ru.oblavan.core.build"
                        ),
                        false,
                        PropertyBasedInterfaceMarshal.class.getClassLoader()
                );
                // Rejects any named class that does not implement the declared type, e.g. a class
                // outside IZone.
                if (!baseType.isAssignableFrom(clazz)) {
                    throw new JsonParseException("Class " + className + " is not a subtype of " + baseType.getName());
                }
                // Gson has no adapter for the concrete class itself, so it deserializes that class
                // by reflection.
                return ctx.deserialize(json, clazz);
            } catch (ClassNotFoundException ex) {
                // An unknown class name surfaces as a Gson parse failure.
                throw new JsonParseException(ex);
            }
        }
    }

}
