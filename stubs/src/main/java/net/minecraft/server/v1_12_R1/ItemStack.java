// Stand-in for the server (NMS) type net.minecraft.server.v1_12_R1.ItemStack, written from the plug-in's calls.
package net.minecraft.server.v1_12_R1;

/**
 * A stack of an item: count, damage (data value) and an optional tag.
 */
public final class ItemStack {

    /**
     * The empty stack.
     */
    public static final ItemStack a = new ItemStack((Item) null);

    private final Item item;
    private int count;
    private int damage;
    public NBTTagCompound tag;

    public ItemStack(Item item) {
        this(item, 1);
    }

    public ItemStack(Item item, int count) {
        this(item, count, 0);
    }

    public ItemStack(Item item, int count, int damage) {
        this.item = item;
        this.count = count;
        this.damage = Math.max(0, damage);
    }

    /**
     * True for no item, air, or a count of zero or less.
     */
    public boolean isEmpty() {
        return this == a || item == null || item == Items.a || count <= 0;
    }

    public Item getItem() {
        return isEmpty() ? Items.a : item;
    }

    public int getCount() {
        return isEmpty() ? 0 : count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getData() {
        return damage;
    }

    public void setData(int damage) {
        this.damage = Math.max(0, damage);
    }

    public boolean hasTag() {
        return tag != null;
    }

    public NBTTagCompound getTag() {
        return tag;
    }

    public void setTag(NBTTagCompound tag) {
        this.tag = tag;
    }

    public ItemStack cloneItemStack() {
        ItemStack copy = new ItemStack(item, count, damage);
        if (tag != null) {
            copy.tag = tag.clone();
        }
        return copy;
    }

    @Override
    public String toString() {
        return count + "x" + getItem() + "@" + damage + (tag == null ? "" : tag.toString());
    }
}
