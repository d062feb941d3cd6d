/*
 * Builds a list of NBT tags that is itself a tag with type id 9, by extending ArrayList, so
 * isEmpty and the other List operations come from ArrayList. The binary form is a var-int count,
 * then for each element its type byte followed by its own payload. readFrom(ByteBuf) reads this
 * back through NbtMap.readFromBuf, which consumes the type byte and builds the matching tag.
 * Elements may mix types because each one carries its own id. For JSON, each element is passed to
 * the Gson context.
 */
package ru.oblavan.core.nbt;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;

import io.netty.buffer.ByteBuf;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import ru.oblavan.core.util.UtilNetty;

public interface NbtList extends NbtBase, List<NbtBase> {

    static NbtList nbt() {
        // Starts with room for 6 elements, and the list still grows past that.
        return new NbtListBase(6);
    }

    static NbtList nbt(int initialCapacity) {
        return new NbtListBase(initialCapacity);
    }

    static NbtList nbt(Collection<NbtBase> c) {
        return new NbtListBase(c);
    }

    static NbtList nbt(NbtBase... elements) {
        return new NbtListBase(elements);
    }

    class NbtListBase extends ArrayList<NbtBase> implements NbtList {

        public NbtListBase() {
        }

        public NbtListBase(int initialCapacity) {
            super(initialCapacity);
        }

        public NbtListBase(Collection<NbtBase> c) {
            super(c);
        }

        public NbtListBase(NbtBase... elements) {
            // Sizes the backing array to exactly the number of elements before adding them.
            this(elements.length);
            this.addAll(Arrays.asList(elements));
        }

        @Override
        public byte getTypeId() {
            return 9;
        }

        @Override
        public NbtBase copy() {
            // Each element is copied through its own copy(), so the result shares no mutable tag
            // with this list.
            NbtListBase list = new NbtListBase(this.size());
            for (int i = 0, j = this.size(); i < j; i++) {
                list.add(this.get(i).copy());
            }
            return list;
        }

        @Override
        public Class<? extends NbtBase> getOwningClass() {
            return NbtList.class;
        }

        @Override
        public void writeTo(JsonObject json, JsonSerializationContext ctx) {
            JsonArray array = new JsonArray();
            for (int i = 0, j = this.size(); i < j; i++) {
                array.add(ctx.serialize(this.get(i)));
            }
            json.add(GSON_VALUE, array);
        }

        @Override
        public void readFrom(JsonObject json, JsonDeserializationContext ctx) {
            JsonArray array = json.getAsJsonArray(GSON_VALUE);
            for (int i = 0, j = array.size(); i < j; i++) {
                // Appends to whatever the list already holds, as the binary readFrom also does.
                // Use a new empty instance to get only the read content.
                this.add(ctx.deserialize(array.get(i), NbtBase.class));
            }
        }

        @Override
        public void writeTo(ByteBuf buf) {
            int size = this.size();

            UtilNetty.writeVarInt(buf, size);
            for (int i = 0; i < size; ++i) {
                NbtBase element = this.get(i);
                buf.writeByte(element.getTypeId());
                element.writeTo(buf);
            }
        }

        @Override
        public void readFrom(ByteBuf buf) {
            int size = UtilNetty.readVarInt(buf);
            // Each element reads at least its one type byte, so a count larger than the bytes left
            // cannot be valid. It is rejected before ensureCapacity reserves space.
            if (size < 0 || size > buf.readableBytes()) {
                throw new IndexOutOfBoundsException("Invalid list size: " + size);
            }
            this.ensureCapacity(size);

            while (size-- > 0) {
                this.add(NbtMap.readFromBuf(buf));
            }
        }
    }

}
