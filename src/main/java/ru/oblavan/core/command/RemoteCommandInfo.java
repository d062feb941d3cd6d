package ru.oblavan.core.command;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Data;

/**
 * One proxy-side command as sent to the tower with CommandsRegisterPackage, serialized by Gson.
 */
@Data
@AllArgsConstructor
public final class RemoteCommandInfo {

    private final String name;
    private final List<String> aliases;
    private final String description;
    private final String permission;

}
