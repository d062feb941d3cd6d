/*
 * Builds and fills collections. The Iterable overloads use the bulk Collection method when given a
 * Collection and otherwise walk the elements one by one. The from* converters return the argument
 * itself, not a copy, when it already has the requested type (subclasses included), so changes
 * through either reference are shared. Any other input is copied into a new collection.
 */
package ru.oblavan.core.lib;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;

public final class MoreCollections {

    public static <T> void addAll(Collection<T> collection, Collection<T> toAdd) {
        collection.addAll(toAdd);
    }

    public static <T> void addAll(Collection<T> collection, Iterable<T> iterable) {
        if (iterable instanceof Collection) collection.addAll((Collection<T>) iterable);
        else iterable.forEach(collection::add);
    }

    public static <T> void removeAll(Collection<T> collection, Collection<T> toRemove) {
        collection.removeAll(toRemove);
    }

    public static <T> void removeAll(Collection<T> collection, Iterable<T> iterable) {
        // The two paths treat duplicates differently. Collection.removeAll drops every match,
        // while the per-element path removes one occurrence per element. For a list [x, x] and a
        // non-Collection Iterable yielding x once, one x remains.
        if (iterable instanceof Collection) collection.removeAll((Collection<T>) iterable);
        else iterable.forEach(collection::remove);
    }

    public static <T> HashSet<T> fromIterable(Iterable<T> iterable) {
        // A LinkedHashSet also passes this check and is returned as the same instance.
        if (iterable instanceof HashSet) return (HashSet<T>) iterable;
        if (iterable instanceof Collection) return new HashSet<>((Collection<T>) iterable);
        HashSet<T> set = new HashSet<>();
        iterable.forEach(set::add);
        return set;
    }

    public static <T> ArrayList<T> fromIterableArray(Iterable<T> iterable) {
        if (iterable instanceof ArrayList) return (ArrayList<T>) iterable;
        if (iterable instanceof Collection) return new ArrayList<>((Collection<T>) iterable);
        ArrayList<T> list = new ArrayList<>();
        iterable.forEach(list::add);
        return list;
    }

    public static <T> ArrayList<T> fromCollectionArray(Collection<T> collection) {
        return new ArrayList<>(collection);
    }

    public static <T> List<T> fromIterableLinked(Iterable<T> iterable) {
        if (iterable instanceof LinkedList) return (List<T>) iterable;
        if (iterable instanceof Collection) return new LinkedList<>((Collection<T>) iterable);
        List<T> list = new LinkedList<>();
        iterable.forEach(list::add);
        return list;
    }

    public static <T> ArrayList<T> newArrayList(int size) {
        // size is only the initial capacity; the returned list is empty.
        return new ArrayList<>(size);
    }

    public static <T> HashSet<T> newHashSet1(T t) {
        HashSet<T> set = new HashSet<>();
        set.add(t);
        return set;
    }

    @SafeVarargs
    public static <T> HashSet<T> newHashSetN(T... ts) {
        // Duplicates in ts collapse into one element.
        return new HashSet<>(Arrays.asList(ts));
    }

    public static <T> ArrayList<T> newArrayList1(T t) {
        ArrayList<T> list = new ArrayList<>(1);
        list.add(t);
        return list;
    }

    @SafeVarargs
    public static <T> ArrayList<T> newArrayListN(T... ts) {
        // Copies ts into a new resizable list, so later writes to the array don't reach the list.
        return new ArrayList<>(Arrays.asList(ts));
    }

    private MoreCollections() {
        throw new UnsupportedOperationException("This is a utility class and cannot be instantiated");
    }

}
