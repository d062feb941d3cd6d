/*
 * Brigadier requirement that passes when the permission service grants the client the permission
 * given at construction; its error message names that permission.
 */
package ru.oblavan.core.command;

import com.mojang.brigadier.LiteralMessage;
import com.mojang.brigadier.Message;
import lombok.RequiredArgsConstructor;

import java.util.UUID;

import ru.oblavan.core.permissions.IPermissionService;

/**
 * Requirement for check permissions
 */
@RequiredArgsConstructor
public final class RequirementHasPermission implements com.mojang.brigadier.Requirement<UUID> {

	private final String permission;

	@Override
	public boolean test(UUID client) {
		return IPermissionService.get().hasPermission(client, permission);
	}

	@Override
	public Message getErrorMessage(UUID client) {
		return new LiteralMessage(String.format("У тебя нет права %s", permission));
	}
}
