// Stand-in for the server (NMS) type net.minecraft.server.v1_12_R1.PacketDataSerializer, written from the plug-in's calls.
package net.minecraft.server.v1_12_R1;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.ByteBufAllocator;
import io.netty.util.ByteProcessor;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.FileChannel;
import java.nio.channels.GatheringByteChannel;
import java.nio.channels.ScatteringByteChannel;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/**
 * A packet's payload: a ByteBuf that passes every call to the buffer it wraps (a call that returns
 * the wrapped buffer returns this serializer instead), plus the protocol's VarInt and string
 * encodings.
 */
public class PacketDataSerializer extends ByteBuf {

    private final ByteBuf a;

    public PacketDataSerializer(ByteBuf bytebuf) {
        this.a = bytebuf;
    }

    /**
     * Writes a VarInt: seven bits a byte, low bits first, high bit set on all but the last byte.
     */
    public PacketDataSerializer d(int value) {
        while ((value & -128) != 0) {
            writeByte(value & 127 | 128);
            value >>>= 7;
        }
        writeByte(value);
        return this;
    }

    /**
     * Reads a VarInt of at most five bytes.
     */
    public int g() {
        int value = 0;
        int shift = 0;
        byte b;
        do {
            b = readByte();
            value |= (b & 127) << shift;
            shift += 7;
            if (shift > 35) {
                throw new RuntimeException("VarInt too big");
            }
        } while ((b & 128) == 128);
        return value;
    }

    /**
     * Writes a string as its UTF-8 length (VarInt) and bytes.
     */
    public PacketDataSerializer a(String s) {
        // No length limit is checked here, while the server's serializer throws EncoderException
        // when the UTF-8 form is longer than 32767 bytes.
        byte[] bytes = s.getBytes(StandardCharsets.UTF_8);
        d(bytes.length);
        writeBytes(bytes);
        return this;
    }

    /**
     * Reads a string written by a(String) of at most maxLength characters.
     */
    public String e(int maxLength) {
        int length = g();
        if (length > maxLength * 4 || length < 0) {
            throw new io.netty.handler.codec.DecoderException("The received encoded string buffer length is not valid: " + length + " (max " + maxLength * 4 + ")");
        }
        String s = toString(readerIndex(), length, StandardCharsets.UTF_8);
        readerIndex(readerIndex() + length);
        if (s.length() > maxLength) {
            throw new io.netty.handler.codec.DecoderException("The received string length is longer than maximum allowed (" + s.length() + " > " + maxLength + ")");
        }
        return s;
    }

    @Override
    public ByteBufAllocator alloc() {
        return a.alloc();
    }

    @Override
    public byte[] array() {
        return a.array();
    }

    @Override
    public int arrayOffset() {
        return a.arrayOffset();
    }

    @Override
    public ByteBuf asByteBuf() {
        ByteBuf result = a.asByteBuf();
        // The server's serializer hands back the wrapped buffer itself from these delegating
        // calls, not the serializer.
        return result == a ? this : result;
    }

    @Override
    public ByteBuf asReadOnly() {
        ByteBuf result = a.asReadOnly();
        return result == a ? this : result;
    }

    @Override
    public int bytesBefore(byte p0) {
        return a.bytesBefore(p0);
    }

    @Override
    public int bytesBefore(int p0, byte p1) {
        return a.bytesBefore(p0, p1);
    }

    @Override
    public int bytesBefore(int p0, int p1, byte p2) {
        return a.bytesBefore(p0, p1, p2);
    }

    @Override
    public int capacity() {
        return a.capacity();
    }

    @Override
    public ByteBuf capacity(int p0) {
        ByteBuf result = a.capacity(p0);
        return result == a ? this : result;
    }

    @Override
    public ByteBuf clear() {
        ByteBuf result = a.clear();
        return result == a ? this : result;
    }

    @Override
    public int compareTo(ByteBuf p0) {
        return a.compareTo(p0);
    }

    @Override
    public ByteBuf copy() {
        ByteBuf result = a.copy();
        return result == a ? this : result;
    }

    @Override
    public ByteBuf copy(int p0, int p1) {
        ByteBuf result = a.copy(p0, p1);
        return result == a ? this : result;
    }

    @Override
    public ByteBuf discardReadBytes() {
        ByteBuf result = a.discardReadBytes();
        return result == a ? this : result;
    }

    @Override
    public ByteBuf discardSomeReadBytes() {
        ByteBuf result = a.discardSomeReadBytes();
        return result == a ? this : result;
    }

    @Override
    public ByteBuf duplicate() {
        ByteBuf result = a.duplicate();
        return result == a ? this : result;
    }

    @Override
    public int ensureWritable(int p0, boolean p1) {
        return a.ensureWritable(p0, p1);
    }

    @Override
    public ByteBuf ensureWritable(int p0) {
        ByteBuf result = a.ensureWritable(p0);
        return result == a ? this : result;
    }

    @Override
    public boolean equals(Object p0) {
        return a.equals(p0);
    }

    @Override
    public int forEachByte(int p0, int p1, ByteProcessor p2) {
        return a.forEachByte(p0, p1, p2);
    }

    @Override
    public int forEachByte(ByteProcessor p0) {
        return a.forEachByte(p0);
    }

    @Override
    public int forEachByteDesc(int p0, int p1, ByteProcessor p2) {
        return a.forEachByteDesc(p0, p1, p2);
    }

    @Override
    public int forEachByteDesc(ByteProcessor p0) {
        return a.forEachByteDesc(p0);
    }

    @Override
    public boolean getBoolean(int p0) {
        return a.getBoolean(p0);
    }

    @Override
    public byte getByte(int p0) {
        return a.getByte(p0);
    }

    @Override
    public ByteBuf getBytes(int p0, byte[] p1, int p2, int p3) {
        ByteBuf result = a.getBytes(p0, p1, p2, p3);
        return result == a ? this : result;
    }

    @Override
    public ByteBuf getBytes(int p0, byte[] p1) {
        ByteBuf result = a.getBytes(p0, p1);
        return result == a ? this : result;
    }

    @Override
    public ByteBuf getBytes(int p0, ByteBuf p1, int p2, int p3) {
        ByteBuf result = a.getBytes(p0, p1, p2, p3);
        return result == a ? this : result;
    }

    @Override
    public ByteBuf getBytes(int p0, ByteBuf p1, int p2) {
        ByteBuf result = a.getBytes(p0, p1, p2);
        return result == a ? this : result;
    }

    @Override
    public ByteBuf getBytes(int p0, ByteBuf p1) {
        ByteBuf result = a.getBytes(p0, p1);
        return result == a ? this : result;
    }

    @Override
    public ByteBuf getBytes(int p0, OutputStream p1, int p2) throws IOException {
        ByteBuf result = a.getBytes(p0, p1, p2);
        return result == a ? this : result;
    }

    @Override
    public ByteBuf getBytes(int p0, ByteBuffer p1) {
        ByteBuf result = a.getBytes(p0, p1);
        return result == a ? this : result;
    }

    @Override
    public int getBytes(int p0, FileChannel p1, long p2, int p3) throws IOException {
        return a.getBytes(p0, p1, p2, p3);
    }

    @Override
    public int getBytes(int p0, GatheringByteChannel p1, int p2) throws IOException {
        return a.getBytes(p0, p1, p2);
    }

    @Override
    public char getChar(int p0) {
        return a.getChar(p0);
    }

    @Override
    public CharSequence getCharSequence(int p0, int p1, Charset p2) {
        return a.getCharSequence(p0, p1, p2);
    }

    @Override
    public double getDouble(int p0) {
        return a.getDouble(p0);
    }

    @Override
    public double getDoubleLE(int p0) {
        return a.getDoubleLE(p0);
    }

    @Override
    public float getFloat(int p0) {
        return a.getFloat(p0);
    }

    @Override
    public float getFloatLE(int p0) {
        return a.getFloatLE(p0);
    }

    @Override
    public int getInt(int p0) {
        return a.getInt(p0);
    }

    @Override
    public int getIntLE(int p0) {
        return a.getIntLE(p0);
    }

    @Override
    public long getLong(int p0) {
        return a.getLong(p0);
    }

    @Override
    public long getLongLE(int p0) {
        return a.getLongLE(p0);
    }

    @Override
    public int getMedium(int p0) {
        return a.getMedium(p0);
    }

    @Override
    public int getMediumLE(int p0) {
        return a.getMediumLE(p0);
    }

    @Override
    public short getShort(int p0) {
        return a.getShort(p0);
    }

    @Override
    public short getShortLE(int p0) {
        return a.getShortLE(p0);
    }

    @Override
    public short getUnsignedByte(int p0) {
        return a.getUnsignedByte(p0);
    }

    @Override
    public long getUnsignedInt(int p0) {
        return a.getUnsignedInt(p0);
    }

    @Override
    public long getUnsignedIntLE(int p0) {
        return a.getUnsignedIntLE(p0);
    }

    @Override
    public int getUnsignedMedium(int p0) {
        return a.getUnsignedMedium(p0);
    }

    @Override
    public int getUnsignedMediumLE(int p0) {
        return a.getUnsignedMediumLE(p0);
    }

    @Override
    public int getUnsignedShort(int p0) {
        return a.getUnsignedShort(p0);
    }

    @Override
    public int getUnsignedShortLE(int p0) {
        return a.getUnsignedShortLE(p0);
    }

    @Override
    public boolean hasArray() {
        return a.hasArray();
    }

    @Override
    public boolean hasMemoryAddress() {
        return a.hasMemoryAddress();
    }

    @Override
    public int hashCode() {
        return a.hashCode();
    }

    @Override
    public int indexOf(int p0, int p1, byte p2) {
        return a.indexOf(p0, p1, p2);
    }

    @Override
    public ByteBuffer internalNioBuffer(int p0, int p1) {
        return a.internalNioBuffer(p0, p1);
    }

    @Override
    public boolean isContiguous() {
        return a.isContiguous();
    }

    @Override
    public boolean isDirect() {
        return a.isDirect();
    }

    @Override
    public boolean isReadOnly() {
        return a.isReadOnly();
    }

    @Override
    public boolean isReadable() {
        return a.isReadable();
    }

    @Override
    public boolean isReadable(int p0) {
        return a.isReadable(p0);
    }

    @Override
    public boolean isWritable() {
        return a.isWritable();
    }

    @Override
    public boolean isWritable(int p0) {
        return a.isWritable(p0);
    }

    @Override
    public ByteBuf markReaderIndex() {
        ByteBuf result = a.markReaderIndex();
        return result == a ? this : result;
    }

    @Override
    public ByteBuf markWriterIndex() {
        ByteBuf result = a.markWriterIndex();
        return result == a ? this : result;
    }

    @Override
    public int maxCapacity() {
        return a.maxCapacity();
    }

    @Override
    public int maxFastWritableBytes() {
        return a.maxFastWritableBytes();
    }

    @Override
    public int maxWritableBytes() {
        return a.maxWritableBytes();
    }

    @Override
    public long memoryAddress() {
        return a.memoryAddress();
    }

    @Override
    public ByteBuffer nioBuffer() {
        return a.nioBuffer();
    }

    @Override
    public ByteBuffer nioBuffer(int p0, int p1) {
        return a.nioBuffer(p0, p1);
    }

    @Override
    public int nioBufferCount() {
        return a.nioBufferCount();
    }

    @Override
    public ByteBuffer[] nioBuffers() {
        return a.nioBuffers();
    }

    @Override
    public ByteBuffer[] nioBuffers(int p0, int p1) {
        return a.nioBuffers(p0, p1);
    }

    @Override
    public ByteOrder order() {
        return a.order();
    }

    @Override
    public ByteBuf order(ByteOrder p0) {
        ByteBuf result = a.order(p0);
        return result == a ? this : result;
    }

    @Override
    public boolean readBoolean() {
        return a.readBoolean();
    }

    @Override
    public byte readByte() {
        return a.readByte();
    }

    @Override
    public ByteBuf readBytes(byte[] p0, int p1, int p2) {
        ByteBuf result = a.readBytes(p0, p1, p2);
        return result == a ? this : result;
    }

    @Override
    public ByteBuf readBytes(byte[] p0) {
        ByteBuf result = a.readBytes(p0);
        return result == a ? this : result;
    }

    @Override
    public ByteBuf readBytes(ByteBuf p0, int p1, int p2) {
        ByteBuf result = a.readBytes(p0, p1, p2);
        return result == a ? this : result;
    }

    @Override
    public ByteBuf readBytes(ByteBuf p0, int p1) {
        ByteBuf result = a.readBytes(p0, p1);
        return result == a ? this : result;
    }

    @Override
    public ByteBuf readBytes(ByteBuf p0) {
        ByteBuf result = a.readBytes(p0);
        return result == a ? this : result;
    }

    @Override
    public ByteBuf readBytes(OutputStream p0, int p1) throws IOException {
        ByteBuf result = a.readBytes(p0, p1);
        return result == a ? this : result;
    }

    @Override
    public ByteBuf readBytes(ByteBuffer p0) {
        ByteBuf result = a.readBytes(p0);
        return result == a ? this : result;
    }

    @Override
    public int readBytes(FileChannel p0, long p1, int p2) throws IOException {
        return a.readBytes(p0, p1, p2);
    }

    @Override
    public ByteBuf readBytes(int p0) {
        ByteBuf result = a.readBytes(p0);
        return result == a ? this : result;
    }

    @Override
    public int readBytes(GatheringByteChannel p0, int p1) throws IOException {
        return a.readBytes(p0, p1);
    }

    @Override
    public char readChar() {
        return a.readChar();
    }

    @Override
    public CharSequence readCharSequence(int p0, Charset p1) {
        return a.readCharSequence(p0, p1);
    }

    @Override
    public double readDouble() {
        return a.readDouble();
    }

    @Override
    public double readDoubleLE() {
        return a.readDoubleLE();
    }

    @Override
    public float readFloat() {
        return a.readFloat();
    }

    @Override
    public float readFloatLE() {
        return a.readFloatLE();
    }

    @Override
    public int readInt() {
        return a.readInt();
    }

    @Override
    public int readIntLE() {
        return a.readIntLE();
    }

    @Override
    public long readLong() {
        return a.readLong();
    }

    @Override
    public long readLongLE() {
        return a.readLongLE();
    }

    @Override
    public int readMedium() {
        return a.readMedium();
    }

    @Override
    public int readMediumLE() {
        return a.readMediumLE();
    }

    @Override
    public ByteBuf readRetainedSlice(int p0) {
        ByteBuf result = a.readRetainedSlice(p0);
        return result == a ? this : result;
    }

    @Override
    public short readShort() {
        return a.readShort();
    }

    @Override
    public short readShortLE() {
        return a.readShortLE();
    }

    @Override
    public ByteBuf readSlice(int p0) {
        ByteBuf result = a.readSlice(p0);
        return result == a ? this : result;
    }

    @Override
    public short readUnsignedByte() {
        return a.readUnsignedByte();
    }

    @Override
    public long readUnsignedInt() {
        return a.readUnsignedInt();
    }

    @Override
    public long readUnsignedIntLE() {
        return a.readUnsignedIntLE();
    }

    @Override
    public int readUnsignedMedium() {
        return a.readUnsignedMedium();
    }

    @Override
    public int readUnsignedMediumLE() {
        return a.readUnsignedMediumLE();
    }

    @Override
    public int readUnsignedShort() {
        return a.readUnsignedShort();
    }

    @Override
    public int readUnsignedShortLE() {
        return a.readUnsignedShortLE();
    }

    @Override
    public int readableBytes() {
        return a.readableBytes();
    }

    @Override
    public int readerIndex() {
        return a.readerIndex();
    }

    @Override
    public ByteBuf readerIndex(int p0) {
        ByteBuf result = a.readerIndex(p0);
        return result == a ? this : result;
    }

    @Override
    public int refCnt() {
        return a.refCnt();
    }

    @Override
    public boolean release() {
        return a.release();
    }

    @Override
    public boolean release(int p0) {
        return a.release(p0);
    }

    @Override
    public ByteBuf resetReaderIndex() {
        ByteBuf result = a.resetReaderIndex();
        return result == a ? this : result;
    }

    @Override
    public ByteBuf resetWriterIndex() {
        ByteBuf result = a.resetWriterIndex();
        return result == a ? this : result;
    }

    @Override
    public ByteBuf retain() {
        ByteBuf result = a.retain();
        return result == a ? this : result;
    }

    @Override
    public ByteBuf retain(int p0) {
        ByteBuf result = a.retain(p0);
        return result == a ? this : result;
    }

    @Override
    public ByteBuf retainedDuplicate() {
        ByteBuf result = a.retainedDuplicate();
        return result == a ? this : result;
    }

    @Override
    public ByteBuf retainedSlice() {
        ByteBuf result = a.retainedSlice();
        return result == a ? this : result;
    }

    @Override
    public ByteBuf retainedSlice(int p0, int p1) {
        ByteBuf result = a.retainedSlice(p0, p1);
        return result == a ? this : result;
    }

    @Override
    public ByteBuf setBoolean(int p0, boolean p1) {
        ByteBuf result = a.setBoolean(p0, p1);
        return result == a ? this : result;
    }

    @Override
    public ByteBuf setByte(int p0, int p1) {
        ByteBuf result = a.setByte(p0, p1);
        return result == a ? this : result;
    }

    @Override
    public ByteBuf setBytes(int p0, byte[] p1, int p2, int p3) {
        ByteBuf result = a.setBytes(p0, p1, p2, p3);
        return result == a ? this : result;
    }

    @Override
    public ByteBuf setBytes(int p0, byte[] p1) {
        ByteBuf result = a.setBytes(p0, p1);
        return result == a ? this : result;
    }

    @Override
    public ByteBuf setBytes(int p0, ByteBuf p1, int p2, int p3) {
        ByteBuf result = a.setBytes(p0, p1, p2, p3);
        return result == a ? this : result;
    }

    @Override
    public ByteBuf setBytes(int p0, ByteBuf p1, int p2) {
        ByteBuf result = a.setBytes(p0, p1, p2);
        return result == a ? this : result;
    }

    @Override
    public ByteBuf setBytes(int p0, ByteBuf p1) {
        ByteBuf result = a.setBytes(p0, p1);
        return result == a ? this : result;
    }

    @Override
    public int setBytes(int p0, InputStream p1, int p2) throws IOException {
        return a.setBytes(p0, p1, p2);
    }

    @Override
    public ByteBuf setBytes(int p0, ByteBuffer p1) {
        ByteBuf result = a.setBytes(p0, p1);
        return result == a ? this : result;
    }

    @Override
    public int setBytes(int p0, FileChannel p1, long p2, int p3) throws IOException {
        return a.setBytes(p0, p1, p2, p3);
    }

    @Override
    public int setBytes(int p0, ScatteringByteChannel p1, int p2) throws IOException {
        return a.setBytes(p0, p1, p2);
    }

    @Override
    public ByteBuf setChar(int p0, int p1) {
        ByteBuf result = a.setChar(p0, p1);
        return result == a ? this : result;
    }

    @Override
    public int setCharSequence(int p0, CharSequence p1, Charset p2) {
        return a.setCharSequence(p0, p1, p2);
    }

    @Override
    public ByteBuf setDouble(int p0, double p1) {
        ByteBuf result = a.setDouble(p0, p1);
        return result == a ? this : result;
    }

    @Override
    public ByteBuf setDoubleLE(int p0, double p1) {
        ByteBuf result = a.setDoubleLE(p0, p1);
        return result == a ? this : result;
    }

    @Override
    public ByteBuf setFloat(int p0, float p1) {
        ByteBuf result = a.setFloat(p0, p1);
        return result == a ? this : result;
    }

    @Override
    public ByteBuf setFloatLE(int p0, float p1) {
        ByteBuf result = a.setFloatLE(p0, p1);
        return result == a ? this : result;
    }

    @Override
    public ByteBuf setIndex(int p0, int p1) {
        ByteBuf result = a.setIndex(p0, p1);
        return result == a ? this : result;
    }

    @Override
    public ByteBuf setInt(int p0, int p1) {
        ByteBuf result = a.setInt(p0, p1);
        return result == a ? this : result;
    }

    @Override
    public ByteBuf setIntLE(int p0, int p1) {
        ByteBuf result = a.setIntLE(p0, p1);
        return result == a ? this : result;
    }

    @Override
    public ByteBuf setLong(int p0, long p1) {
        ByteBuf result = a.setLong(p0, p1);
        return result == a ? this : result;
    }

    @Override
    public ByteBuf setLongLE(int p0, long p1) {
        ByteBuf result = a.setLongLE(p0, p1);
        return result == a ? this : result;
    }

    @Override
    public ByteBuf setMedium(int p0, int p1) {
        ByteBuf result = a.setMedium(p0, p1);
        return result == a ? this : result;
    }

    @Override
    public ByteBuf setMediumLE(int p0, int p1) {
        ByteBuf result = a.setMediumLE(p0, p1);
        return result == a ? this : result;
    }

    @Override
    public ByteBuf setShort(int p0, int p1) {
        ByteBuf result = a.setShort(p0, p1);
        return result == a ? this : result;
    }

    @Override
    public ByteBuf setShortLE(int p0, int p1) {
        ByteBuf result = a.setShortLE(p0, p1);
        return result == a ? this : result;
    }

    @Override
    public ByteBuf setZero(int p0, int p1) {
        ByteBuf result = a.setZero(p0, p1);
        return result == a ? this : result;
    }

    @Override
    public ByteBuf skipBytes(int p0) {
        ByteBuf result = a.skipBytes(p0);
        return result == a ? this : result;
    }

    @Override
    public ByteBuf slice() {
        ByteBuf result = a.slice();
        return result == a ? this : result;
    }

    @Override
    public ByteBuf slice(int p0, int p1) {
        ByteBuf result = a.slice(p0, p1);
        return result == a ? this : result;
    }

    @Override
    public String toString() {
        return a.toString();
    }

    @Override
    public String toString(Charset p0) {
        return a.toString(p0);
    }

    @Override
    public String toString(int p0, int p1, Charset p2) {
        return a.toString(p0, p1, p2);
    }

    @Override
    public ByteBuf touch() {
        ByteBuf result = a.touch();
        return result == a ? this : result;
    }

    @Override
    public ByteBuf touch(Object p0) {
        ByteBuf result = a.touch(p0);
        return result == a ? this : result;
    }

    @Override
    public ByteBuf unwrap() {
        ByteBuf result = a.unwrap();
        return result == a ? this : result;
    }

    @Override
    public int writableBytes() {
        return a.writableBytes();
    }

    @Override
    public ByteBuf writeBoolean(boolean p0) {
        ByteBuf result = a.writeBoolean(p0);
        return result == a ? this : result;
    }

    @Override
    public ByteBuf writeByte(int p0) {
        ByteBuf result = a.writeByte(p0);
        return result == a ? this : result;
    }

    @Override
    public ByteBuf writeBytes(byte[] p0, int p1, int p2) {
        ByteBuf result = a.writeBytes(p0, p1, p2);
        return result == a ? this : result;
    }

    @Override
    public ByteBuf writeBytes(byte[] p0) {
        ByteBuf result = a.writeBytes(p0);
        return result == a ? this : result;
    }

    @Override
    public ByteBuf writeBytes(ByteBuf p0, int p1, int p2) {
        ByteBuf result = a.writeBytes(p0, p1, p2);
        return result == a ? this : result;
    }

    @Override
    public ByteBuf writeBytes(ByteBuf p0, int p1) {
        ByteBuf result = a.writeBytes(p0, p1);
        return result == a ? this : result;
    }

    @Override
    public ByteBuf writeBytes(ByteBuf p0) {
        ByteBuf result = a.writeBytes(p0);
        return result == a ? this : result;
    }

    @Override
    public int writeBytes(InputStream p0, int p1) throws IOException {
        return a.writeBytes(p0, p1);
    }

    @Override
    public ByteBuf writeBytes(ByteBuffer p0) {
        ByteBuf result = a.writeBytes(p0);
        return result == a ? this : result;
    }

    @Override
    public int writeBytes(FileChannel p0, long p1, int p2) throws IOException {
        return a.writeBytes(p0, p1, p2);
    }

    @Override
    public int writeBytes(ScatteringByteChannel p0, int p1) throws IOException {
        return a.writeBytes(p0, p1);
    }

    @Override
    public ByteBuf writeChar(int p0) {
        ByteBuf result = a.writeChar(p0);
        return result == a ? this : result;
    }

    @Override
    public int writeCharSequence(CharSequence p0, Charset p1) {
        return a.writeCharSequence(p0, p1);
    }

    @Override
    public ByteBuf writeDouble(double p0) {
        ByteBuf result = a.writeDouble(p0);
        return result == a ? this : result;
    }

    @Override
    public ByteBuf writeDoubleLE(double p0) {
        ByteBuf result = a.writeDoubleLE(p0);
        return result == a ? this : result;
    }

    @Override
    public ByteBuf writeFloat(float p0) {
        ByteBuf result = a.writeFloat(p0);
        return result == a ? this : result;
    }

    @Override
    public ByteBuf writeFloatLE(float p0) {
        ByteBuf result = a.writeFloatLE(p0);
        return result == a ? this : result;
    }

    @Override
    public ByteBuf writeInt(int p0) {
        ByteBuf result = a.writeInt(p0);
        return result == a ? this : result;
    }

    @Override
    public ByteBuf writeIntLE(int p0) {
        ByteBuf result = a.writeIntLE(p0);
        return result == a ? this : result;
    }

    @Override
    public ByteBuf writeLong(long p0) {
        ByteBuf result = a.writeLong(p0);
        return result == a ? this : result;
    }

    @Override
    public ByteBuf writeLongLE(long p0) {
        ByteBuf result = a.writeLongLE(p0);
        return result == a ? this : result;
    }

    @Override
    public ByteBuf writeMedium(int p0) {
        ByteBuf result = a.writeMedium(p0);
        return result == a ? this : result;
    }

    @Override
    public ByteBuf writeMediumLE(int p0) {
        ByteBuf result = a.writeMediumLE(p0);
        return result == a ? this : result;
    }

    @Override
    public ByteBuf writeShort(int p0) {
        ByteBuf result = a.writeShort(p0);
        return result == a ? this : result;
    }

    @Override
    public ByteBuf writeShortLE(int p0) {
        ByteBuf result = a.writeShortLE(p0);
        return result == a ? this : result;
    }

    @Override
    public ByteBuf writeZero(int p0) {
        ByteBuf result = a.writeZero(p0);
        return result == a ? this : result;
    }

    @Override
    public int writerIndex() {
        return a.writerIndex();
    }

    @Override
    public ByteBuf writerIndex(int p0) {
        ByteBuf result = a.writerIndex(p0);
        return result == a ? this : result;
    }
}
