/*
 * Gates a Brigadier command on a permission: the source UUID is checked through the permission
 * service, and a failed check yields a message naming the missing permission node.
 */
package ru.oblavan.core.command;

import com.mojang.brigadier.LiteralMessage;
import com.mojang.brigadier.Message;
import com.mojang.brigadier.Requirement;

import java.util.UUID;

import ru.oblavan.core.permissions.IPermissionService;

public final class RequirementHasPermission implements Requirement<UUID> {

    private final String permission;

    @Override
    public boolean test(UUID source) {
        // The service singleton is looked up on every test instead of being cached.
        return IPermissionService.get().hasPermission(source, permission);
    }

    @Override
    public Message getErrorMessage(UUID source) {
        return new LiteralMessage(String.format("У тебя нет права %s", permission));
    }

    public RequirementHasPermission(final String permission) {
        this.permission = permission;
    }
}
