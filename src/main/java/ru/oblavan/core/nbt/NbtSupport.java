package ru.oblavan.core.nbt;

import java.util.Objects;

import org.bukkit.inventory.ItemStack;

import ru.oblavan.core.lib.Preconditions;

public abstract class NbtSupport {
	private static NbtSupport support;

	/**
	 * Получает NBT предмета.
	 *
	 * @param stack предмет, NBT которого требуется получить
	 * @return NBT предмета
	 */
	public abstract NbtCompound getNbt(ItemStack stack);

	/**
	 * Устанавливает NBT предмета.
	 *
	 * @param stack предмет, NBT которого требуется установить
	 * @param nbt   устанавливаемый NBT
	 */
	public abstract void setNbt(ItemStack stack, NbtCompound nbt);

	protected NbtSupport() {
	}

	public static void setInstance(NbtSupport support) {
		Preconditions.checkState(NbtSupport.support == null, "Cannot redefine singleton NbtSupport");
		NbtSupport.support = Objects.requireNonNull(support, "support");
	}

	public static NbtSupport support() {
		return support;
	}
}
