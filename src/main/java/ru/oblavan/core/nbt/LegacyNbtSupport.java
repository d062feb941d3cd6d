/*
 * Converts item NBT between this package's wrapper types (NbtCompound, NbtList, NbtInt and the
 * rest) and the server's internal tag objects, reaching internal fields, constructors and methods
 * through method handles. The constructor builds one converter per tag kind and registers each
 * under both its wrapper class and its internal class, so the list and compound converters can
 * recurse into their elements by class lookup. getNbt reads the tag straight from a
 * CraftItemStack's internal stack, or serializes a plain ItemStack's meta into a fresh compound.
 * setNbt converts the wrapper compound once, writes it into an internal stack and then updates the
 * Bukkit stack's meta. Each nested holder class resolves its handles once, the first time it is
 * used.
 */
package ru.oblavan.core.nbt;

import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import lombok.SneakyThrows;

import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

import ru.oblavan.core.JavaInternals;
import ru.oblavan.core.internal.BukkitInternals;
import ru.oblavan.core.internal.InternalsUtil;

public final class LegacyNbtSupport extends NbtSupport {

	/**
	 * Kept as a field because getNbt and setNbt both enter conversion here; every other converter
	 * is reached only through converterMap.
	 */
	private final NbtConverter<NbtCompound, Object> compoundNbtConverter;

	public LegacyNbtSupport() {
		// The list and compound lambdas capture this map but read it only when they run, after the
		// loop below has filled it, so the list converter can dispatch to the compound converter
		// even though it is created first.
		Map<Class<?>, NbtConverter<NbtBase, Object>> converterMap = new HashMap<>(12, 1.0F);

		// Each scalar converter pairs a wrapper-to-handle function that constructs a new internal
		// tag from the wrapped value with a handle-to-wrapper function that reads the tag's data
		// field.
		NbtConverter<NbtByte, Object> byteConverter = NbtConverter.javaFunctions(NbtByte.class, Byte.CLASS, wrapper -> Byte.instance(wrapper.getValue()), handle -> NbtByte.nbt(Byte.get(handle)));
		NbtConverter<NbtShort, Object> shortConverter = NbtConverter.javaFunctions(NbtShort.class, Short.CLASS, wrapper -> Short.instance(wrapper.getValue()), handle -> NbtShort.nbt(Short.get(handle)));
		NbtConverter<NbtInt, Object> intConverter = NbtConverter.javaFunctions(NbtInt.class, Int.CLASS, wrapper -> Int.instance(wrapper.getValue()), handle -> NbtInt.nbt(Int.get(handle)));
		NbtConverter<NbtLong, Object> longConverter = NbtConverter.javaFunctions(NbtLong.class, Long.CLASS, wrapper -> Long.instance(wrapper.getValue()), handle -> NbtLong.nbt(Long.get(handle)));
		NbtConverter<NbtFloat, Object> floatConverter = NbtConverter.javaFunctions(NbtFloat.class, Float.CLASS, wrapper -> Float.instance(wrapper.getValue()), handle -> NbtFloat.nbt(Float.get(handle)));
		NbtConverter<NbtDouble, Object> doubleConverter = NbtConverter.javaFunctions(NbtDouble.class, Double.CLASS, wrapper -> Double.instance(wrapper.getValue()), handle -> NbtDouble.nbt(Double.get(handle)));
		NbtConverter<NbtByteArray, Object> byteArrayConverter = NbtConverter.javaFunctions(NbtByteArray.class, ByteArray.CLASS, wrapper -> ByteArray.instance(wrapper.getValue()), handle -> NbtByteArray.nbt(ByteArray.get(handle)));
		NbtConverter<NbtString, Object> stringConverter = NbtConverter.javaFunctions(NbtString.class, String.CLASS, wrapper -> String.instance(wrapper.getValue()), handle -> NbtString.nbt(String.get(handle)));
		// Left raw because it is stored in the same map as the typed converters and dispatches to
		// any of them.
		NbtConverter listConverter = NbtConverter.javaFunctions(
				NbtList.class,
				List.CLASS,
				(wrapper) -> {
					int size = wrapper.size();
					Object nbtList = List.instance();

					// An empty wrapper still yields a new internal list, never null.
					if (size == 0) return nbtList;

					// Elements are appended straight into the tag's backing list, which is read
					// through the field getter.
					java.util.List handleList = List.get(nbtList);

					for (int i = 0; i < size; i++) {
						NbtBase toConvert = wrapper.get(i);

						// Null elements are skipped, so the result can be shorter than the
						// wrapper: three elements with one null give a backing list of two.
						if (toConvert == null) continue;

						// Dispatch is keyed on getOwningClass, the wrapper-side key. Every element
						// must belong to one of the eleven registered kinds, because the looked-up
						// converter is used without a check.
						handleList.add(converterMap.get(toConvert.getOwningClass()).convertToHandle(toConvert));
					}

					return nbtList;
				},
				(handle) -> {
					// The result is built from the tag's own backing list, so its order is
					// preserved.
					java.util.List handleList = List.get(handle);
					int size = handleList.size();

					NbtList list = NbtList.nbt(size);

					if (size == 0) return list;

					for (int i = 0; i < size; i++) {
						Object toConvert = handleList.get(i);

						if (toConvert == null) continue;

						// Dispatch is keyed on the exact runtime class of the internal element,
						// which must equal one of the registered handle classes.
						list.add(converterMap.get(toConvert.getClass()).convertToWrapper(toConvert));
					}

					return list;
				}
		);
		compoundNbtConverter = NbtConverter.javaFunctions(
				NbtCompound.class,
				Compound.CLASS,
				(wrapper) -> {
					// The size is read before iterating because it doubles as the loop counter
					// below.
					int size = wrapper.size();
					Object nbtTag = Compound.instance();

					if (size == 0) return nbtTag;

					Set<Map.Entry<java.lang.String, NbtBase>> entrySet = wrapper.entrySet();
					Iterator<Map.Entry<java.lang.String, NbtBase>> iterator = entrySet.iterator();
					// Entries go straight into the tag's backing map. A key that repeats only
					// overwrites, but wrapper keys are already unique.
					Map<java.lang.String, Object> handleMap = Compound.get(nbtTag);

					// The loop counts down the size rather than asking hasNext, so it relies on
					// the entry set holding exactly size entries. A size of 3 calls next three
					// times.
					while (size-- > 0) {
						Map.Entry<java.lang.String, NbtBase> entry = iterator.next();
						NbtBase toConvert = entry.getValue();

						// A null value drops its key from the result instead of storing a null
						// tag.
						if (toConvert == null) continue;

						handleMap.put(entry.getKey(), converterMap.get(toConvert.getOwningClass()).convertToHandle(toConvert));
					}

					return nbtTag;
				},
				(handle) -> {
					Map<java.lang.String, Object> handleMap = Compound.get(handle);
					int size = handleMap.size();

					// The wrapper compound is created with the handle map's size before the empty
					// case returns.
					NbtCompound nbt = NbtCompound.nbt(size);

					if (size == 0) return nbt;

					Set<Map.Entry<java.lang.String, Object>> entrySet = handleMap.entrySet();
					Iterator<Map.Entry<java.lang.String, Object>> iterator = entrySet.iterator();

					while (size-- > 0) {
						Map.Entry<java.lang.String, Object> entry = iterator.next();
						Object toConvert = entry.getValue();

						if (toConvert == null) continue;

						// As with lists, the internal value's exact class chooses the converter,
						// so nested compounds and lists recurse through this same map.
						nbt.put(entry.getKey(), converterMap.get(toConvert.getClass()).convertToWrapper(toConvert));
					}

					return nbt;
				}
		);
		NbtConverter<NbtIntArray, Object> intArrayConverter = NbtConverter.javaFunctions(NbtIntArray.class, IntArray.CLASS, wrapper -> IntArray.instance(wrapper.getValue()), handle -> NbtIntArray.nbt(IntArray.get(handle)));

		// Each converter is reachable both by its wrapper class and by its NMS handle class
		for (NbtConverter converter : new NbtConverter[] {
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
				intArrayConverter
		}) {
			// Registering under both classes lets one map serve both directions: wrapper-to-handle
			// looks up the wrapper class, handle-to-wrapper looks up the internal class.
			converterMap.put(converter.getWrapperClass(), converter);
			converterMap.put(converter.getHandleClass(), converter);
		}
	}

	@Override
	@SneakyThrows
	public NbtCompound getNbt(ItemStack stack) {
		// For a CraftItemStack the stored tag is read directly. A null internal stack or null tag
		// gives a new empty compound, so callers never receive null.
		if (ItemStackHolder.CRAFT_ITEM_STACK.isInstance(stack)) {
			Object handle = ItemStackHolder.CRAFT_HANDLE.invoke(stack);
			if (handle == null) return NbtCompound.nbt(0);
			Object nbt = ItemStackHolder.GET_HANDLE_TAG.invoke(handle);
			if (nbt == null) return NbtCompound.nbt(0);
			return compoundNbtConverter.convertToWrapper(nbt);
		} else {
			// A plain ItemStack has no internal stack, so its meta is applied into a fresh
			// internal compound and that compound is converted. The result reflects what the meta
			// writes, not a stored tag.
			ItemMeta meta = BukkitInternals.internals().getItemMetaFast(stack);
			if (meta == null) return NbtCompound.nbt(0);

			Object handle = Compound.instance();
			ItemStackHolder.META_APPLY.invoke(meta, handle);
			return compoundNbtConverter.convertToWrapper(handle);
		}
	}

	@Override
	@SneakyThrows
	public void setNbt(ItemStack stack, NbtCompound nbt) {
		// Null stacks, type id 0 and zero amount are ignored, so nothing is written for them.
		if (stack == null || stack.getTypeId() == 0 || stack.getAmount() == 0) return;
		// Converted before branching so both paths write the same internal compound.
		Object converted = compoundNbtConverter.convertToHandle(nbt);

		if (ItemStackHolder.CRAFT_ITEM_STACK.isInstance(stack)) {
			// The tag is written onto the stack's own internal handle, replacing any existing tag
			// entirely rather than merging.
			Object handle = ItemStackHolder.CRAFT_HANDLE.invoke(stack);
			ItemStackHolder.SET_HANDLE_TAG.invoke(handle, converted);
			BukkitInternals.internals().setItemMeta(stack, null);
		} else {
			// A temporary internal stack for the same item id is built only to carry the tag. The
			// ItemMeta derived from it is what reaches the plain stack, and the temporary stack is
			// then dropped.
			Object handle = ItemStackHolder.HANDLE_STACK.invoke(ItemStackHolder.ITEM_BY_ID.invoke(stack.getTypeId()));
			ItemStackHolder.SET_HANDLE_TAG.invoke(handle, converted);
			BukkitInternals.internals().setItemMeta(stack, (ItemMeta) ItemStackHolder.GET_META.invoke(handle));
		}
	}

	/**
	 * Groups the item-stack handles; the JVM initializes it on first access, and a failed lookup
	 * surfaces as ExceptionInInitializerError.
	 */
	private static class ItemStackHolder {

		private static final Class<?> CRAFT_ITEM_STACK;
		private static final MethodHandle CRAFT_HANDLE;
		private static final MethodHandle GET_HANDLE_TAG;
		private static final MethodHandle SET_HANDLE_TAG;
		private static final MethodHandle META_APPLY;

		private static final MethodHandle ITEM_BY_ID;
		private static final MethodHandle HANDLE_STACK;
		private static final MethodHandle GET_META;

		static {
			CRAFT_ITEM_STACK = InternalsUtil.findCraftClass("inventory.CraftItemStack");
			Class<?> nmsClass = InternalsUtil.findNmsClass("ItemStack");
			MethodHandles.Lookup lookup = JavaInternals.lookup();

			try {
				// These are field accessors on the internal "handle" and "tag" fields, not calls
				// to getter methods, so they depend on the exact field names and types.
				CRAFT_HANDLE = lookup.findGetter(CRAFT_ITEM_STACK, "handle", nmsClass);
				GET_HANDLE_TAG = lookup.findGetter(nmsClass, "tag", Compound.CLASS);
				SET_HANDLE_TAG = lookup.findSetter(nmsClass, "tag", Compound.CLASS);
				// Invoked with the meta as receiver, so getNbt's meta must be a CraftMetaItem
				// instance for the call to succeed.
				META_APPLY = lookup.findVirtual(InternalsUtil.findCraftClass("inventory.CraftMetaItem"), "applyToItem", MethodType.methodType(void.class, Compound.CLASS));

				Class<?> itemClass = InternalsUtil.findNmsClass("Item");
				// getById and the single-Item constructor together rebuild an internal stack from
				// a numeric type id for setNbt's plain-stack path.
				ITEM_BY_ID = lookup.findStatic(itemClass, "getById", MethodType.methodType(itemClass, int.class));
				HANDLE_STACK = lookup.findConstructor(nmsClass, MethodType.methodType(void.class, itemClass));
				GET_META = lookup.findStatic(CRAFT_ITEM_STACK, "getItemMeta", MethodType.methodType(ItemMeta.class, nmsClass));
			} catch (Throwable t) {
				throw new ExceptionInInitializerError(t);
			}
		}

	}

	/**
	 * The nested names Byte, Short, Int, Long, Float, Double, String and List shadow the java.lang
	 * and java.util types inside this class. That is why other code spells out java.lang.String
	 * and java.util.List.
	 */
	private static class Byte {

		private static final MethodHandle MH_DATA;
		private static final MethodHandle MH_INSTANCE;
		static final Class CLASS;

		static {
			// CLASS is assigned inside the initializer, so the converter's reference to Byte.CLASS
			// is what triggers this lookup.
			Class nmsClass = CLASS = InternalsUtil.findNmsClass("NBTTagByte");
			MethodHandles.Lookup lookup = JavaInternals.lookup();

			try {
				MH_DATA = lookup.findGetter(nmsClass, "data", byte.class);
				MH_INSTANCE = lookup.findConstructor(nmsClass, MethodType.methodType(void.class, byte.class));
			} catch (Throwable t) {
				throw new ExceptionInInitializerError(t);
			}
		}

		@SneakyThrows
		static byte get(Object handle) {
			// invoke adapts the Object argument to the tag class and the result to the cast type;
			// a handle of another tag class fails here.
			return (byte) MH_DATA.invoke(handle);
		}

		@SneakyThrows
		static Object instance(byte b) {
			return MH_INSTANCE.invoke(b);
		}

	}

	private static class Short {

		private static final MethodHandle MH_DATA;
		private static final MethodHandle MH_INSTANCE;
		static final Class CLASS;

		static {
			Class nmsClass = CLASS = InternalsUtil.findNmsClass("NBTTagShort");
			MethodHandles.Lookup lookup = JavaInternals.lookup();

			try {
				// Same pattern as Byte, with short in both the field type and the constructor
				// parameter.
				MH_DATA = lookup.findGetter(nmsClass, "data", short.class);
				MH_INSTANCE = lookup.findConstructor(nmsClass, MethodType.methodType(void.class, short.class));
			} catch (Throwable t) {
				throw new ExceptionInInitializerError(t);
			}
		}

		@SneakyThrows
		static short get(Object handle) {
			return (short) MH_DATA.invoke(handle);
		}

		@SneakyThrows
		static Object instance(short s) {
			return MH_INSTANCE.invoke(s);
		}

	}

	private static class Int {

		private static final MethodHandle MH_DATA;
		private static final MethodHandle MH_INSTANCE;
		static final Class CLASS;

		static {
			Class nmsClass = CLASS = InternalsUtil.findNmsClass("NBTTagInt");
			MethodHandles.Lookup lookup = JavaInternals.lookup();

			try {
				// The field and constructor must both use int exactly, since findGetter and
				// findConstructor match types without widening.
				MH_DATA = lookup.findGetter(nmsClass, "data", int.class);
				MH_INSTANCE = lookup.findConstructor(nmsClass, MethodType.methodType(void.class, int.class));
			} catch (Throwable t) {
				throw new ExceptionInInitializerError(t);
			}
		}

		@SneakyThrows
		static int get(Object handle) {
			return (int) MH_DATA.invoke(handle);
		}

		@SneakyThrows
		static Object instance(int i) {
			return MH_INSTANCE.invoke(i);
		}

	}

	private static class Long {

		private static final MethodHandle MH_DATA;
		private static final MethodHandle MH_INSTANCE;
		static final Class CLASS;

		static {
			Class nmsClass = CLASS = InternalsUtil.findNmsClass("NBTTagLong");
			MethodHandles.Lookup lookup = JavaInternals.lookup();

			try {
				// Same pattern with long as the field type and constructor parameter.
				MH_DATA = lookup.findGetter(nmsClass, "data", long.class);
				MH_INSTANCE = lookup.findConstructor(nmsClass, MethodType.methodType(void.class, long.class));
			} catch (Throwable t) {
				throw new ExceptionInInitializerError(t);
			}
		}

		@SneakyThrows
		static long get(Object handle) {
			return (long) MH_DATA.invoke(handle);
		}

		@SneakyThrows
		static Object instance(long l) {
			return MH_INSTANCE.invoke(l);
		}

	}

	private static class Float {

		private static final MethodHandle MH_DATA;
		private static final MethodHandle MH_INSTANCE;
		static final Class CLASS;

		static {
			Class nmsClass = CLASS = InternalsUtil.findNmsClass("NBTTagFloat");
			MethodHandles.Lookup lookup = JavaInternals.lookup();

			try {
				// Same pattern with float as the field type and constructor parameter.
				MH_DATA = lookup.findGetter(nmsClass, "data", float.class);
				MH_INSTANCE = lookup.findConstructor(nmsClass, MethodType.methodType(void.class, float.class));
			} catch (Throwable t) {
				throw new ExceptionInInitializerError(t);
			}
		}

		@SneakyThrows
		static float get(Object handle) {
			return (float) MH_DATA.invoke(handle);
		}

		@SneakyThrows
		static Object instance(float f) {
			return MH_INSTANCE.invoke(f);
		}

	}

	private static class Double {

		private static final MethodHandle MH_DATA;
		private static final MethodHandle MH_INSTANCE;
		static final Class CLASS;

		static {
			Class nmsClass = CLASS = InternalsUtil.findNmsClass("NBTTagDouble");
			MethodHandles.Lookup lookup = JavaInternals.lookup();

			try {
				// Same pattern with double as the field type and constructor parameter.
				MH_DATA = lookup.findGetter(nmsClass, "data", double.class);
				MH_INSTANCE = lookup.findConstructor(nmsClass, MethodType.methodType(void.class, double.class));
			} catch (Throwable t) {
				throw new ExceptionInInitializerError(t);
			}
		}

		@SneakyThrows
		static double get(Object handle) {
			return (double) MH_DATA.invoke(handle);
		}

		@SneakyThrows
		static Object instance(double d) {
			return MH_INSTANCE.invoke(d);
		}

	}

	private static class ByteArray {

		private static final MethodHandle MH_DATA;
		private static final MethodHandle MH_INSTANCE;
		static final Class CLASS;

		static {
			Class nmsClass = CLASS = InternalsUtil.findNmsClass("NBTTagByteArray");
			MethodHandles.Lookup lookup = JavaInternals.lookup();

			try {
				// The getter returns whatever array the tag holds in its data field.
				MH_DATA = lookup.findGetter(nmsClass, "data", byte[].class);
				MH_INSTANCE = lookup.findConstructor(nmsClass, MethodType.methodType(void.class, byte[].class));
			} catch (Throwable t) {
				throw new ExceptionInInitializerError(t);
			}
		}

		@SneakyThrows
		static byte[] get(Object handle) {
			return (byte[]) MH_DATA.invoke(handle);
		}

		@SneakyThrows
		static Object instance(byte[] array) {
			return MH_INSTANCE.invoke(array);
		}

	}

	private static class IntArray {

		private static final MethodHandle MH_DATA;
		private static final MethodHandle MH_INSTANCE;
		static final Class CLASS;

		static {
			Class nmsClass = CLASS = InternalsUtil.findNmsClass("NBTTagIntArray");
			MethodHandles.Lookup lookup = JavaInternals.lookup();

			try {
				// Same shape as ByteArray, over an int[] data field.
				MH_DATA = lookup.findGetter(nmsClass, "data", int[].class);
				MH_INSTANCE = lookup.findConstructor(nmsClass, MethodType.methodType(void.class, int[].class));
			} catch (Throwable t) {
				throw new ExceptionInInitializerError(t);
			}
		}

		@SneakyThrows
		static int[] get(Object handle) {
			return (int[]) MH_DATA.invoke(handle);
		}

		@SneakyThrows
		static Object instance(int[] array) {
			return MH_INSTANCE.invoke(array);
		}

	}

	private static class String {

		private static final MethodHandle MH_DATA;
		private static final MethodHandle MH_INSTANCE;
		static final Class CLASS;

		static {
			Class nmsClass = CLASS = InternalsUtil.findNmsClass("NBTTagString");
			MethodHandles.Lookup lookup = JavaInternals.lookup();

			try {
				// The field and constructor parameter are java.lang.String, written in full
				// because String here names this holder.
				MH_DATA = lookup.findGetter(nmsClass, "data", java.lang.String.class);
				MH_INSTANCE = lookup.findConstructor(nmsClass, MethodType.methodType(void.class, java.lang.String.class));
			} catch (Throwable t) {
				throw new ExceptionInInitializerError(t);
			}
		}

		@SneakyThrows
		static java.lang.String get(Object handle) {
			return (java.lang.String) MH_DATA.invoke(handle);
		}

		@SneakyThrows
		static Object instance(java.lang.String string) {
			return MH_INSTANCE.invoke(string);
		}

	}

	private static class List {

		private static final MethodHandle MH_DATA;
		private static final MethodHandle MH_INSTANCE;
		static final Class CLASS;

		static {
			Class nmsClass = CLASS = InternalsUtil.findNmsClass("NBTTagList");
			MethodHandles.Lookup lookup = JavaInternals.lookup();

			try {
				// The backing list is read as a raw java.util.List, which is why the list
				// converter can add converted handles to it directly.
				MH_DATA = lookup.findGetter(nmsClass, "list", java.util.List.class);
				MH_INSTANCE = lookup.findConstructor(nmsClass, MethodType.methodType(void.class));
			} catch (Throwable t) {
				throw new ExceptionInInitializerError(t);
			}
		}

		@SneakyThrows
		static java.util.List get(Object handle) {
			return (java.util.List) MH_DATA.invoke(handle);
		}

		@SneakyThrows
		static Object instance() {
			// The no-argument constructor gives an empty tag that the list converter then fills
			// through MH_DATA.
			return MH_INSTANCE.invoke();
		}

	}

	private static class Compound {

		private static final MethodHandle MH_DATA;
		private static final MethodHandle MH_INSTANCE;
		static final Class CLASS;

		static {
			Class nmsClass = CLASS = InternalsUtil.findNmsClass("NBTTagCompound");
			MethodHandles.Lookup lookup = JavaInternals.lookup();

			try {
				// The backing map is declared with java.util.Map, and the compound converter both
				// reads and fills it.
				MH_DATA = lookup.findGetter(nmsClass, "map", Map.class);
				MH_INSTANCE = lookup.findConstructor(nmsClass, MethodType.methodType(void.class));
			} catch (Throwable t) {
				throw new ExceptionInInitializerError(t);
			}
		}

		@SneakyThrows
		static Map get(Object handle) {
			return (Map) MH_DATA.invoke(handle);
		}

		@SneakyThrows
		static Object instance() {
			// Used by the compound converter and by getNbt's meta path as the empty target to
			// fill.
			return MH_INSTANCE.invoke();
		}

	}

}
