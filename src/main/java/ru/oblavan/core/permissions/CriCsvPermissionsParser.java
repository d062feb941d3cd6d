/*
 * Builds a map from group name to the set of permissions marked for it in a CSV permission table.
 * Both create overloads lead to a BufferedReader, which the private constructor reads with a
 * comma-separated CsvReader. The whole table is parsed during construction, and the accessors only
 * expose the resulting map.
 */
package ru.oblavan.core.permissions;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import lombok.val;
import ru.oblavan.core.csv.CsvReader;

/**
 * A simple CSV parser specially designed for parsing
 * the privilege table file
 */
public final class CriCsvPermissionsParser {
    
    /**
     * Keyed by header names; the sets are mutable and are reached directly through entries(),
     * getPermissionMap() and getPermissionsForGroup().
     */
    private final Map<String, Set<String>> permissionMap;

    private CriCsvPermissionsParser(final BufferedReader reader) {
        final val csv = new CsvReader(reader, ',');

        final val rows = csv.rows();
        final val groupsRow = csv.at(0);

        final val groupsCount = groupsRow.length;

        // Every header name gets an empty set first, so a group with no marks maps to an empty set
        // rather than being absent; a repeated header name replaces the earlier set, and both of
        // its columns then write into one set.
        final val map = this.permissionMap = new HashMap<>(groupsCount);
        for (int i = 0; i < groupsCount; i++) {
            map.put(groupsRow[i], new HashSet<>(2));
        }

        for (int i = 1; i < rows; i++) {

            final val row = csv.at(i);
            final val permission = row[0];

            if (permission.isEmpty())
                continue;

            for (int x = 0; x < groupsCount; x++) {

                // Header entry x is paired with data column x + 2, after the permission name in
                // column 0 and the skipped column 1. Example: header "admin,mod" and row
                // "fly,desc,x" give admin the permission fly, while mod's index 3 is past the
                // row's end and is skipped.
                final int index = x + 2;

                if (index >= row.length)
                    continue;

                final val cell = row[index];

                // A cell counts as marked only when its first character is a lowercase x, so "x"
                // and "xyz" match but "X" or a leading space do not.
                if (cell.isEmpty() || 'x' != cell.charAt(0))
                    continue;

                map.get(groupsRow[x]).add(permission);
            }

        }


    }

    public Set<Map.Entry<String, Set<String>>> entries() {
        return this.permissionMap.entrySet();
    }

    /**
     * Returns null for a name absent from the header row.
     */
    public Set<String> getPermissionsForGroup(final String groupName) {
        return this.permissionMap.get(groupName);
    }

    /**
     * Decodes the stream as UTF-8.
     */
    public static CriCsvPermissionsParser create(final InputStream in) {
        return createImpl(new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8)));
    }

    public static CriCsvPermissionsParser create(final Reader reader) {
        return reader instanceof BufferedReader
            ? createImpl((BufferedReader) reader)
            : createImpl(new BufferedReader(reader))
            ;
    }

    private static CriCsvPermissionsParser createImpl(final BufferedReader reader) {
        return new CriCsvPermissionsParser(reader);
    }

    public Map<String, Set<String>> getPermissionMap() {
        return this.permissionMap;
    }

}
