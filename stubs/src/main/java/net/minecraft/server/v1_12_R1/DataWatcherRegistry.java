// Stand-in for the server (NMS) type net.minecraft.server.v1_12_R1.DataWatcherRegistry, written from the plug-in's calls.
package net.minecraft.server.v1_12_R1;

/**
 * The serializers of entity data, by network id.
 */
public class DataWatcherRegistry {

    /**
     * Only the byte, string and boolean serializers are registered here, under the server's ids 0,
     * 3 and 6; the server's integer, float, chat, item and other serializers are absent, so
     * DataWatcher.register rejects keys that use them.
     */
    public static final RegistryID<DataWatcherSerializer<?>> o = new RegistryID<>(16);

    public static final DataWatcherSerializer<Byte> a = new DataWatcherSerializer<Byte>() {
        @Override
        public void a(PacketDataSerializer buf, Byte value) {
            buf.writeByte(value);
        }

        @Override
        public Byte a(PacketDataSerializer buf) {
            return buf.readByte();
        }

        @Override
        public DataWatcherObject<Byte> a(int id) {
            return new DataWatcherObject<>(id, this);
        }

        @Override
        public Byte a(Byte value) {
            return value;
        }
    };

    public static final DataWatcherSerializer<String> d = new DataWatcherSerializer<String>() {
        @Override
        public void a(PacketDataSerializer buf, String value) {
            buf.a(value);
        }

        @Override
        public String a(PacketDataSerializer buf) {
            return buf.e(32767);
        }

        @Override
        public DataWatcherObject<String> a(int id) {
            return new DataWatcherObject<>(id, this);
        }

        @Override
        public String a(String value) {
            return value;
        }
    };

    public static final DataWatcherSerializer<Boolean> h = new DataWatcherSerializer<Boolean>() {
        @Override
        public void a(PacketDataSerializer buf, Boolean value) {
            buf.writeBoolean(value);
        }

        @Override
        public Boolean a(PacketDataSerializer buf) {
            return buf.readBoolean();
        }

        @Override
        public DataWatcherObject<Boolean> a(int id) {
            return new DataWatcherObject<>(id, this);
        }

        @Override
        public Boolean a(Boolean value) {
            return value;
        }
    };

    static {
        o.a(a, 0);
        o.a(d, 3);
        o.a(h, 6);
    }

    public static int b(DataWatcherSerializer<?> serializer) {
        return o.getId(serializer);
    }
}
