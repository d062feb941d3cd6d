/*
 * Reads every line of a Reader at construction, turns each into a String[] row by splitting on one
 * separator character, and keeps the rows in a list that the other methods index, iterate or trim.
 * Quote characters get no special treatment.
 */
package ru.oblavan.core.csv;

import java.io.BufferedReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.stream.Collectors;

import lombok.SneakyThrows;

/**
 * This class provides low-level interfaces to parse CSV files.
 */

public final class CsvReader {

    private final List<String[]> lines;

    /**
     * SneakyThrows lets an IOException from closing the reader escape unchecked, without a throws
     * clause.
     */
    @SneakyThrows
    public CsvReader(final Reader reader, char separator) {

        // Try-with-resources closes the reader after reading, including a reader the caller passed
        // in and that was wrapped here.
        try (BufferedReader br = wrapReader(reader)) {

            lines = br.lines().map(s -> parse(s, separator)).collect(Collectors.toList());

        }

    }

    public int rows() {
        return lines.size();
    }

    public int columns(int row) {
        return lines.get(row).length;
    }

    public Iterator<String[]> iterator() {
        return lines.iterator();
    }

    public String[] at(int row) {
        return lines.get(row);
    }

    /**
     * Removes rows from `from` (inclusive) to `to` (exclusive) through the subList view and
     * returns them; later rows shift down, so with five rows skip(0, 2) returns rows 0 and 1 and
     * leaves three.
     */
    public List<String[]> skip(int from, int to) {

        List<String[]> toSkip = lines.subList(from, to);

        ArrayList<String[]> copy = new ArrayList<>(toSkip);

        toSkip.clear();

        return copy;

    }

    private String[] parse(String line, char separator) {

        if (line.isEmpty()) {

            return new String[0];

        }

        // Leading separators are dropped, so ",,a,b" parses to ["a", "b"].
        while (!line.isEmpty() && line.charAt(0) == separator) {

            line = line.substring(1);

        }

        ArrayList<String> result = new ArrayList<>(6);

        StringBuilder builder = new StringBuilder();

        boolean checkBuilderContent = true;

        for (int i = 0, j = line.length(); i < j; i++) {

            final char c = line.charAt(i);

            if ('\r' == c) {

                continue;

            } else if ('\n' == c) {

                result.add(builder.toString());

                checkBuilderContent = false;

                break;

            }

            if (c == separator) {

                result.add(builder.toString());

                builder = new StringBuilder(6);

            } else {

                builder.append(c);

            }

        }

        // The last field is kept only if non-empty, so "a,b," yields ["a", "b"] while "a,,b"
        // yields ["a", "", "b"].
        if (checkBuilderContent && builder.length() != 0) {

            result.add(builder.toString());

        }

        return result.toArray(new String[0]);

    }

    private BufferedReader wrapReader(Reader reader) {

        if (!(reader instanceof BufferedReader)) {

            return new BufferedReader(reader);

        }

        return (BufferedReader) reader;

    }

}
