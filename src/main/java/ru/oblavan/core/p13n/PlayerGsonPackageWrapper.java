/*
 * Pairs a Gson-decoded payload of one class with a handler that receives it together with the
 * sending player.
 */
package ru.oblavan.core.p13n;

import java.lang.reflect.Type;
import java.util.function.BiConsumer;
import java.util.function.Supplier;

import org.bukkit.entity.Player;

import ru.oblavan.core.network.VarintGsonPacketWrapper;

final class PlayerGsonPackageWrapper<T> extends VarintGsonPacketWrapper<T> implements PlayerPacket {

    private final BiConsumer<Player, T> handler;

    public PlayerGsonPackageWrapper(Type type, BiConsumer<Player, T> handler) {
        super(type);
        this.handler = handler;
    }

    static <T> Supplier<PlayerGsonPackageWrapper<T>> supplier(Class<T> type, BiConsumer<Player, T> handler) {
        return () -> new PlayerGsonPackageWrapper<>(type, handler);
    }

    @Override
    public void execute(Player player) {
        // Passes the inherited unwrapped value to the handler; in BukkitP13nService, read always
        // runs on the packet before execute.
        handler.accept(player, unwrapped);
    }
}
