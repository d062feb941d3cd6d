/*
 * Converts between the plugin's Nbt* wrapper tree and the server's NBTTag* handle tree for item
 * stacks. The constructor builds one converter per tag type and registers each under both its
 * wrapper and its handle class in a shared map. The list and compound converters look up that map
 * to convert every child, so nested trees convert recursively. getNbt reads an item's tag into a
 * wrapper compound, and setNbt writes a converted compound back. Each picks its path by whether
 * the stack is a CraftItemStack.
 */
package ru.oblavan.core.nbt;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.server.v1_12_R1.Item;
import net.minecraft.server.v1_12_R1.NBTBase;
import net.minecraft.server.v1_12_R1.NBTTagByte;
import net.minecraft.server.v1_12_R1.NBTTagByteArray;
import net.minecraft.server.v1_12_R1.NBTTagCompound;
import net.minecraft.server.v1_12_R1.NBTTagDouble;
import net.minecraft.server.v1_12_R1.NBTTagFloat;
import net.minecraft.server.v1_12_R1.NBTTagInt;
import net.minecraft.server.v1_12_R1.NBTTagIntArray;
import net.minecraft.server.v1_12_R1.NBTTagList;
import net.minecraft.server.v1_12_R1.NBTTagLong;
import net.minecraft.server.v1_12_R1.NBTTagLongArray;
import net.minecraft.server.v1_12_R1.NBTTagShort;
import net.minecraft.server.v1_12_R1.NBTTagString;

import org.bukkit.craftbukkit.v1_12_R1.inventory.CraftItemStack;
import org.bukkit.craftbukkit.v1_12_R1.inventory.CraftMetaItem;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public final class FastNbtSupport extends NbtSupport {

    /**
     * Kept as a field because getNbt and setNbt enter the tree only at the compound level; nested
     * types are reached through converterMap.
     */
    private final NbtConverter<NbtCompound, NBTTagCompound> compoundNbtConverter;

    public FastNbtSupport() {
        // The lambdas below capture this map while it is still empty. That works because they only
        // run after the loop at the end of the constructor has filled it. Lookups use the exact
        // class, so only the twelve registered wrapper and handle classes resolve.
        Map<Class<?>, NbtConverter<NbtBase, Object>> converterMap = new HashMap<>(3 << 2, 1F);
        NbtConverter<NbtByte, NBTTagByte> byteConverter = NbtConverter.javaFunctions(
                NbtByte.class, NBTTagByte.class,
                w -> new NBTTagByte(w.getValue()),
                h -> NbtByte.nbt(h.data)
        );
        NbtConverter<NbtShort, NBTTagShort> shortConverter = NbtConverter.javaFunctions(
                NbtShort.class, NBTTagShort.class,
                w -> new NBTTagShort(w.getValue()),
                h -> NbtShort.nbt(h.data)
        );
        NbtConverter<NbtInt, NBTTagInt> intConverter = NbtConverter.javaFunctions(
                NbtInt.class, NBTTagInt.class,
                w -> new NBTTagInt(w.getValue()),
                h -> NbtInt.nbt(h.data)
        );
        NbtConverter<NbtLong, NBTTagLong> longConverter = NbtConverter.javaFunctions(
                NbtLong.class, NBTTagLong.class,
                w -> new NBTTagLong(w.getValue()),
                h -> NbtLong.nbt(h.data)
        );
        NbtConverter<NbtFloat, NBTTagFloat> floatConverter = NbtConverter.javaFunctions(
                NbtFloat.class, NBTTagFloat.class,
                w -> new NBTTagFloat(w.getValue()),
                h -> NbtFloat.nbt(h.data)
        );
        NbtConverter<NbtDouble, NBTTagDouble> doubleConverter = NbtConverter.javaFunctions(
                NbtDouble.class, NBTTagDouble.class,
                w -> new NBTTagDouble(w.getValue()),
                h -> NbtDouble.nbt(h.data)
        );
        NbtConverter<NbtByteArray, NBTTagByteArray> byteArrayConverter = NbtConverter.javaFunctions(
                NbtByteArray.class, NBTTagByteArray.class,
                w -> new NBTTagByteArray(w.getValue()),
                h -> NbtByteArray.nbt(h.data)
        );
        NbtConverter<NbtString, NBTTagString> stringConverter = NbtConverter.javaFunctions(
                NbtString.class, NBTTagString.class,
                w -> new NBTTagString(w.getValue()),
                h -> NbtString.nbt(h.data)
        );
        NbtConverter<NbtList, NBTTagList> listConverter = NbtConverter.javaFunctions(
                NbtList.class, NBTTagList.class,
                w -> {
                    int size = w.size();
                    NBTTagList nbtList = new NBTTagList();
                    if (size == 0) return nbtList;
                    for (int i = 0; i < size; i++) {
                        NbtBase toConvert = w.get(i);
                        if (toConvert == null) continue;
                        nbtList.add((NBTBase) converterMap.get(toConvert.getOwningClass())
                                .convertToHandle(toConvert));
                    }
                    return nbtList;
                },
                h -> {
                    List<NBTBase> handleList = h.list;
                    int size = handleList.size();
                    NbtList list = NbtList.nbt(size);
                    if (size == 0) return list;
                    for (int i = 0; i < size; i++) {
                        NBTBase toConvert = handleList.get(i);
                        if (toConvert == null) continue;
                        list.add(converterMap.get(toConvert.getClass()).convertToWrapper(toConvert));
                    }
                    return list;
                }
        );
        // Assigned to the field and the local in one step, so the instance used by getNbt and
        // setNbt is the same one registered in converterMap for nested compounds.
        NbtConverter<NbtCompound, NBTTagCompound> compoundConverter = compoundNbtConverter = NbtConverter.javaFunctions(
                NbtCompound.class, NBTTagCompound.class,
                w -> {
                    int size = w.size();
                    NBTTagCompound nbtTag = new NBTTagCompound();
                    if (size == 0) return nbtTag;
                    Set<Map.Entry<String, NbtBase>> entrySet = w.entrySet();
                    Iterator<Map.Entry<String, NbtBase>> iterator = entrySet.iterator();
                    // Counting down the known size takes exactly size entries without calling
                    // hasNext. Null values are skipped, so their keys are absent from the result.
                    while (size-- > 0) {
                        Map.Entry<String, NbtBase> entry = iterator.next();
                        NbtBase toConvert = entry.getValue();
                        if (toConvert == null) continue;
                        nbtTag.set(
                                entry.getKey(),
                                (NBTBase) converterMap.get(toConvert.getOwningClass())
                                        .convertToHandle(toConvert)
                        );
                    }
                    return nbtTag;
                },
                h -> {
                    // Reads the handle's backing map directly and mirrors the wrapper direction,
                    // looking up converters by the value's runtime class.
                    Map<String, NBTBase> map = h.map;
                    int size = map.size();
                    NbtCompound nbt = NbtCompound.nbt(size);
                    if (size == 0) return nbt;
                    Set<Map.Entry<String, NBTBase>> entrySet = map.entrySet();
                    Iterator<Map.Entry<String, NBTBase>> iterator = entrySet.iterator();
                    while (size-- > 0) {
                        Map.Entry<String, NBTBase> entry = iterator.next();
                        NBTBase toConvert = entry.getValue();
                        if (toConvert == null) continue;
                        nbt.put(entry.getKey(), converterMap.get(toConvert.getClass()).convertToWrapper(toConvert));
                    }
                    return nbt;
                }
        );
        NbtConverter<NbtIntArray, NBTTagIntArray> intArrayConverter = NbtConverter.javaFunctions(
                NbtIntArray.class, NBTTagIntArray.class,
                w -> new NBTTagIntArray(w.getValue()),
                h -> NbtIntArray.nbt(h.data)
        );
        // Unlike the other array converters, this one reads the handle value from field b.
        NbtConverter<NbtLongArray, NBTTagLongArray> longArrayConverter = NbtConverter.javaFunctions(
                NbtLongArray.class, NBTTagLongArray.class,
                w -> new NBTTagLongArray(w.getValue()),
                h -> NbtLongArray.nbt(h.b)
        );
        NbtConverter[] converters = {
                byteConverter,
                shortConverter,
                intConverter,
                longConverter,
                floatConverter,
                doubleConverter,
                byteArrayConverter,
                stringConverter,
                listConverter,
                compoundConverter,
                intArrayConverter,
                longArrayConverter
        };
        // Each converter is reachable by both its wrapper and its handle class
        for (NbtConverter converter : converters) {
            converterMap.put(converter.getWrapperClass(), converter);
            converterMap.put(converter.getHandleClass(), converter);
        }
    }

    @Override
    public NbtCompound getNbt(ItemStack stack) {
        // A CraftItemStack carries its server stack, so its tag is converted directly. A missing
        // stack or tag gives an empty compound rather than null.
        if (stack instanceof CraftItemStack) {
            net.minecraft.server.v1_12_R1.ItemStack handle = ((CraftItemStack) stack).handle;
            if (handle == null || handle.tag == null) return NbtCompound.nbt(0);
            NBTTagCompound tag = handle.tag;
            return compoundNbtConverter.convertToWrapper(tag);
        } else {
            // A plain Bukkit stack has no server tag, so its meta is written into a fresh compound
            // with applyToItem, and that compound is converted. No meta gives an empty compound.
            ItemMeta meta = stack.meta;
            if (meta == null) return NbtCompound.nbt(0);
            NBTTagCompound handle = new NBTTagCompound();
            ((CraftMetaItem) meta).applyToItem(handle);
            return compoundNbtConverter.convertToWrapper(handle);
        }
    }

    @Override
    public void setNbt(ItemStack stack, NbtCompound nbt) {
        // Null stacks, type id 0 and zero-amount stacks are left untouched. The compound is
        // converted before branching, so both paths store the same result.
        if (stack == null || stack.getTypeId() == 0 || stack.getAmount() == 0) return;
        NBTTagCompound converted = compoundNbtConverter.convertToHandle(nbt);
        if (stack instanceof CraftItemStack) {
            CraftItemStack cstack = (CraftItemStack) stack;
            net.minecraft.server.v1_12_R1.ItemStack handle = cstack.handle;
            // The tag is replaced outright rather than merged, so keys absent from nbt are gone
            // afterwards.
            handle.tag = converted;
            stack.meta = null;
        } else {
            // A plain stack cannot hold the tag directly. A temporary server stack of the same
            // item id receives it, and the meta derived from that stack is assigned instead.
            net.minecraft.server.v1_12_R1.ItemStack tmp = new net.minecraft.server.v1_12_R1.ItemStack(Item.getById(stack.getTypeId()));
            tmp.tag = converted;
            stack.meta = CraftItemStack.getItemMeta(tmp);
        }
    }
}
