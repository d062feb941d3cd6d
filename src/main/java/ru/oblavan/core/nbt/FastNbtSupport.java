/*
 * Translates between this package's NbtBase wrapper tree and the server's NBTTag handle objects,
 * and reads or replaces the tag carried by item stacks. The constructor builds one converter per
 * tag kind and registers each under both its wrapper interface and its handle class in one shared
 * map. The list and compound converters recurse through that map for their children, so nested
 * tags of any depth are converted. getNbt turns an item's handle tag, or the tag produced from its
 * meta, into a wrapper compound. setNbt converts a wrapper compound back and attaches it to the
 * item.
 */
package ru.oblavan.core.nbt;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.server.v1_12_R1.Item;
import net.minecraft.server.v1_12_R1.Items;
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
     * Kept as a field because getNbt and setNbt start every conversion from a compound; the other
     * converters live only in the constructor's map.
     */
    private final NbtConverter<NbtCompound, NBTTagCompound> compoundNbtConverter;

    public FastNbtSupport() {
        // Keys are wrapper interfaces, as returned by getOwningClass, for the wrapper-to-handle
        // direction, and concrete handle classes, as returned by getClass, for the opposite
        // direction; both keys point at the same converter. The map is filled only at the end of
        // the constructor, which works because the list and compound lambdas below read it when a
        // conversion runs, not when they are created.
        Map<Class<?>, NbtConverter<NbtBase, Object>> converterMap = new HashMap<>(12);
        // Each scalar converter copies the single data value into a new object of the other kind.
        NbtConverter<NbtByte, NBTTagByte> byteConverter = NbtConverter.javaFunctions(NbtByte.class, NBTTagByte.class,
                nbtByte -> new NBTTagByte(nbtByte.getValue()),
                nbtTagByte -> NbtByte.nbt(nbtTagByte.data)
        );
        NbtConverter<NbtShort, NBTTagShort> shortConverter = NbtConverter.javaFunctions(NbtShort.class, NBTTagShort.class,
                nbtShort -> new NBTTagShort(nbtShort.getValue()),
                nbtTagShort -> NbtShort.nbt(nbtTagShort.data)
        );
        NbtConverter<NbtInt, NBTTagInt> intConverter = NbtConverter.javaFunctions(NbtInt.class, NBTTagInt.class,
                nbtInt -> new NBTTagInt(nbtInt.getValue()),
                nbtTagInt -> NbtInt.nbt(nbtTagInt.data)
        );
        NbtConverter<NbtLong, NBTTagLong> longConverter = NbtConverter.javaFunctions(NbtLong.class, NBTTagLong.class,
                nbtLong -> new NBTTagLong(nbtLong.getValue()),
                nbtTagLong -> NbtLong.nbt(nbtTagLong.data)
        );
        NbtConverter<NbtFloat, NBTTagFloat> floatConverter = NbtConverter.javaFunctions(NbtFloat.class, NBTTagFloat.class,
                nbtFloat -> new NBTTagFloat(nbtFloat.getValue()),
                nbtTagFloat -> NbtFloat.nbt(nbtTagFloat.data)
        );
        NbtConverter<NbtDouble, NBTTagDouble> doubleConverter = NbtConverter.javaFunctions(NbtDouble.class, NBTTagDouble.class,
                nbtDouble -> new NBTTagDouble(nbtDouble.getValue()),
                nbtTagDouble -> NbtDouble.nbt(nbtTagDouble.data)
        );
        NbtConverter<NbtByteArray, NBTTagByteArray> byteArrayConverter = NbtConverter.javaFunctions(NbtByteArray.class, NBTTagByteArray.class,
                nbtByteArray -> new NBTTagByteArray(nbtByteArray.getValue()),
                nbtTagByteArray -> NbtByteArray.nbt(nbtTagByteArray.data)
        );
        NbtConverter<NbtString, NBTTagString> stringConverter = NbtConverter.javaFunctions(NbtString.class, NBTTagString.class,
                nbtString -> new NBTTagString(nbtString.getValue()),
                nbtTagString -> NbtString.nbt(nbtTagString.data)
        );
        NbtConverter<NbtList, NBTTagList> listConverter = NbtConverter.javaFunctions(NbtList.class, NBTTagList.class,
                nbtList -> {
                    // Each non-null element is converted through the map by its owning wrapper
                    // interface, so nested lists and compounds recurse; null elements are skipped,
                    // so the handle list can be shorter than the wrapper list. An element kind
                    // with no registered converter makes the lookup return null and the call throw
                    // a NullPointerException.
                    int size = nbtList.size();
                    NBTTagList nbtTagList = new NBTTagList();
                    if (size == 0) return nbtTagList;
                    for (int i = 0; i < size; i++) {
                        NbtBase toConvert = nbtList.get(i);
                        if (toConvert == null) continue;
                        Object converted = converterMap.get(toConvert.getOwningClass()).convertToHandle(toConvert);
                        nbtTagList.add((NBTBase) converted);
                    }
                    return nbtTagList;
                },
                nbtTagList -> {
                    // Reads the handle's backing list directly and looks each child up by its
                    // concrete handle class, e.g. an NBTTagInt child finds the int converter and
                    // becomes an NbtInt.
                    List<NBTBase> handleList = nbtTagList.list;
                    int size = handleList.size();
                    NbtList nbtList = NbtList.nbt(size);
                    if (size == 0) return nbtList;
                    for (int i = 0; i < size; i++) {
                        NBTBase toConvert = handleList.get(i);
                        if (toConvert == null) continue;
                        nbtList.add(converterMap.get(toConvert.getClass()).convertToWrapper(toConvert));
                    }
                    return nbtList;
                }
        );
        compoundNbtConverter = NbtConverter.javaFunctions(NbtCompound.class, NBTTagCompound.class,
                nbtCompound -> {
                    // The loop runs exactly size times over the wrapper's entries; an entry with a
                    // null value is dropped rather than stored, and any other value is converted
                    // by its owning interface, e.g. an NbtInt under "Count" becomes an NBTTagInt
                    // set under "Count".
                    int size = nbtCompound.size();
                    NBTTagCompound nbtTagCompound = new NBTTagCompound();
                    if (size == 0) return nbtTagCompound;
                    Set<Map.Entry<String, NbtBase>> entrySet = nbtCompound.entrySet();
                    Iterator<Map.Entry<String, NbtBase>> iterator = entrySet.iterator();
                    while (size-- > 0) {
                        Map.Entry<String, NbtBase> entry = iterator.next();
                        NbtBase toConvert = entry.getValue();
                        if (toConvert == null) continue;
                        Object converted = converterMap.get(toConvert.getOwningClass()).convertToHandle(toConvert);
                        nbtTagCompound.set(entry.getKey(), (NBTBase) converted);
                    }
                    return nbtTagCompound;
                },
                nbtTagCompound -> {
                    // Reads the handle's backing map directly; NbtCompound.nbt(size) gives the
                    // wrapper's HashMap the entry count as its initial capacity.
                    Map<String, NBTBase> map = nbtTagCompound.map;
                    int size = map.size();
                    NbtCompound nbtCompound = NbtCompound.nbt(size);
                    if (size == 0) return nbtCompound;
                    Set<Map.Entry<String, NBTBase>> entrySet = map.entrySet();
                    Iterator<Map.Entry<String, NBTBase>> iterator = entrySet.iterator();
                    while (size-- > 0) {
                        Map.Entry<String, NBTBase> entry = iterator.next();
                        NBTBase toConvert = entry.getValue();
                        if (toConvert == null) continue;
                        nbtCompound.put(entry.getKey(), converterMap.get(toConvert.getClass()).convertToWrapper(toConvert));
                    }
                    return nbtCompound;
                }
        );
        NbtConverter<NbtIntArray, NBTTagIntArray> intArrayConverter = NbtConverter.javaFunctions(NbtIntArray.class, NBTTagIntArray.class,
                nbtIntArray -> new NBTTagIntArray(nbtIntArray.getValue()),
                nbtTagIntArray -> NbtIntArray.nbt(nbtTagIntArray.data)
        );
        NbtConverter<NbtLongArray, NBTTagLongArray> longArrayConverter = NbtConverter.javaFunctions(NbtLongArray.class, NBTTagLongArray.class,
                nbtLongArray -> new NBTTagLongArray(nbtLongArray.getValue()),
                nbtTagLongArray -> NbtLongArray.nbt(nbtTagLongArray.b)
        );
        // Twelve converters are registered below, each under two keys, so the map ends with
        // twenty-four entries.
        NbtConverter<?, ?>[] converters = new NbtConverter[] {
                byteConverter,
                shortConverter,
                intConverter,
                longConverter,
                floatConverter,
                doubleConverter,
                byteArrayConverter,
                stringConverter,
                listConverter,
                compoundNbtConverter,
                intArrayConverter,
                longArrayConverter
        };
        for (NbtConverter converter : converters) {
            // The raw casts let every converter sit in one map whose lookup is chosen by the
            // runtime class of the value being converted.
            converterMap.put(converter.getWrapperClass(), (NbtConverter<NbtBase, Object>) converter);
            converterMap.put(converter.getHandleClass(), (NbtConverter<NbtBase, Object>) converter);
        }
    }

    @Override
    public NbtCompound getNbt(ItemStack stack) {
        // A craft stack is read straight from its server handle; a missing handle or an item
        // without a tag yields a new empty compound rather than null.
        if (stack instanceof CraftItemStack) {
            net.minecraft.server.v1_12_R1.ItemStack handle = ((CraftItemStack) stack).handle;
            if (handle == null || handle.tag == null) return NbtCompound.nbt(0);
            NBTTagCompound compound = handle.tag;
            return compoundNbtConverter.convertToWrapper(compound);
        }
        // Any other stack is read through its meta: applyToItem writes the meta's data into a
        // fresh compound, which is then converted, and a stack without meta gives an empty
        // compound.
        ItemMeta meta = stack.meta;
        if (meta == null) return NbtCompound.nbt(0);
        NBTTagCompound handle = new NBTTagCompound();
        ((CraftMetaItem) meta).applyToItem(handle);
        return compoundNbtConverter.convertToWrapper(handle);
    }

    @Override
    public void setNbt(ItemStack stack, NbtCompound nbt) {
        // Null stacks, type id 0 and zero amounts return at once, before any conversion is done.
        if (stack == null || stack.getTypeId() == 0 || stack.getAmount() == 0) return;
        // Conversion happens before either branch, so both branches use the same freshly built
        // NBTTagCompound.
        NBTTagCompound converted = compoundNbtConverter.convertToHandle(nbt);
        if (stack instanceof CraftItemStack) {
            CraftItemStack cstack = (CraftItemStack) stack;
            net.minecraft.server.v1_12_R1.ItemStack handle = cstack.handle;
            // When the handle is the shared static ItemStack.a instance, a new handle built from
            // Items.a is created and stored on the stack first, so the tag lands on this stack's
            // own handle and not on the shared instance.
            if (handle == net.minecraft.server.v1_12_R1.ItemStack.a) handle = cstack.handle = new net.minecraft.server.v1_12_R1.ItemStack(Items.a);
            handle.tag = converted;
            // The meta field is cleared once the handle tag is set, so the stack holds no meta
            // alongside the new tag.
            stack.meta = null;
        } else {
            // A plain stack keeps its data in meta, so the tag is attached to a temporary server
            // stack of the same item id, and CraftItemStack.getItemMeta turns that stack into the
            // meta stored back on the original.
            net.minecraft.server.v1_12_R1.ItemStack tmp = new net.minecraft.server.v1_12_R1.ItemStack(Item.getById(stack.getTypeId()));
            tmp.tag = converted;
            stack.meta = CraftItemStack.getItemMeta(tmp);
        }
    }
}
