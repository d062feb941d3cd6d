package ru.oblavan.core.util;

import io.netty.buffer.ByteBuf;
import io.netty.handler.codec.DecoderException;

import java.nio.charset.StandardCharsets;

/**
 * Minecraft protocol codecs on a ByteBuf: VarInt and VarLong (seven bits a byte, lowest group
 * first, the high bit set on every byte but the last), and strings and byte arrays prefixed with
 * their VarInt byte length.
 */
public final class UtilNetty {

    /**
     * A VarInt takes at most 5 bytes; a longer one fails with DecoderException.
     */
    public static int readVarInt(ByteBuf buf) {
        int value = 0;
        for (int i = 0; ; i++) {
            byte b = buf.readByte();
            value |= (b & 0x7F) << (7 * i);
            if ((b & 0x80) == 0) return value;
            if (i == 4) throw new DecoderException("VarInt is too big");
        }
    }

    public static void writeVarInt(ByteBuf buf, int value) {
        while ((value & ~0x7F) != 0) {
            buf.writeByte((value & 0x7F) | 0x80);
            value >>>= 7;
        }
        buf.writeByte(value);
    }

    /**
     * A VarLong takes at most 10 bytes; a longer one fails with DecoderException.
     */
    public static long readVarLong(ByteBuf buf) {
        long value = 0;
        for (int i = 0; ; i++) {
            byte b = buf.readByte();
            value |= (long) (b & 0x7F) << (7 * i);
            if ((b & 0x80) == 0) return value;
            if (i == 9) throw new DecoderException("VarLong is too big");
        }
    }

    public static void writeVarLong(ByteBuf buf, long value) {
        while ((value & ~0x7FL) != 0) {
            buf.writeByte((int) (value & 0x7F) | 0x80);
            value >>>= 7;
        }
        buf.writeByte((int) value);
    }

    /**
     * maxLength counts characters. The UTF-8 byte length may be up to four times that, and a
     * longer string fails with DecoderException.
     */
    public static String readString(ByteBuf buf, int maxLength) {
        int length = readVarInt(buf);
        if (length < 0 || length > maxLength * 4)
            throw new DecoderException("String byte length " + length + " is out of range (max " + maxLength * 4 + ")");
        String str = buf.toString(buf.readerIndex(), length, StandardCharsets.UTF_8);
        buf.skipBytes(length);
        if (str.length() > maxLength)
            throw new DecoderException("String length " + str.length() + " is longer than " + maxLength);
        return str;
    }

    public static void writeString(ByteBuf buf, String str) {
        writeByteArray(buf, str.getBytes(StandardCharsets.UTF_8));
    }

    public static byte[] readByteArray(ByteBuf buf) {
        byte[] bytes = new byte[readVarInt(buf)];
        buf.readBytes(bytes);
        return bytes;
    }

    public static void writeByteArray(ByteBuf buf, byte[] bytes) {
        writeVarInt(buf, bytes.length);
        buf.writeBytes(bytes);
    }

    private UtilNetty() {
        //This is a utility class and cannot be instantiated.
        throw new UnsupportedOperationException("This is a utility class and cannot be instantiated");
    }

}
