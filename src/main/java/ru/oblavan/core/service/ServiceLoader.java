/*
 * Finds the classes listed for a service type under META-INF/services and creates one instance of
 * each. load picks the class loader. When listServices creates its iterator, it reads every
 * matching resource at once and collects the lines that are not empty and do not start with '#'.
 * Repeated names are dropped and first-seen order is kept. Each call to next removes the first
 * pending name, loads that class without initializing it, checks that it implements the service
 * and calls its no-argument constructor, even if that constructor is private.
 */
package ru.oblavan.core.service;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Constructor;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.stream.Collectors;

import lombok.SneakyThrows;
import ru.oblavan.core.JavaInternals;

public final class ServiceLoader<S> {

    public Iterator<S> listServices() {
        return new Iterator<S>() {

            private static final String PREFIX = "META-INF/services/";
            private List<String> pending = new ArrayList<>();

            {
                ClassLoader loader = ServiceLoader.this.loader;

                Enumeration<URL> urls;
                try {
                    // A null loader means the system class loader is searched for the resource
                    // files.
                    urls = loader == null ? ClassLoader.getSystemResources(PREFIX + service.getName())
                            : loader.getResources(PREFIX + service.getName());
                    while (urls.hasMoreElements()) {
                        try (BufferedReader reader = new BufferedReader(new InputStreamReader(urls.nextElement().openStream()))) {
                            List<String> list = reader.lines()
                                    .filter(s -> !s.isEmpty() && s.charAt(0) != '#')
                                    .collect(Collectors.toList());
                            if (pending == null) {
                                pending = list;
                            } else {
                                pending.addAll(list);
                            }
                        }
                    }
                    // distinct keeps the first occurrence, so names listed as [A, B, A] across
                    // resources become [A, B].
                    pending = pending.stream()
                            .distinct()
                            .collect(Collectors.toList());
                } catch (IOException ex) {
                    throw new RuntimeException("Error locating service configurations");
                }
            }

            @Override
            public boolean hasNext() {
                return !pending.isEmpty();
            }

            @Override
            @SneakyThrows
            public S next() {
                if (!hasNext()) throw new NoSuchElementException();
                // Removing from the head means each name is instantiated once per iterator; a new
                // listServices call starts again and makes fresh instances.
                final String next = pending.remove(0);
                // Static initialization is deferred until the constructor is invoked below.
                final Class<?> klass = Class.forName(next, false, loader);
                if (!service.isAssignableFrom(klass)) {
                    throw new IllegalArgumentException(klass + " is not assignable to " + service);
                }
                Constructor<?> constructor = klass.getDeclaredConstructor();
                constructor.setAccessible(true);
                // Checked reflection exceptions, such as a missing class or no no-argument
                // constructor, propagate unchecked through @SneakyThrows.
                return (S) constructor.newInstance();
            }
        };
    }

    private final Class<S> service;
    private final ClassLoader loader;

    public static <S> ServiceLoader<S> load(Class<S> service, ClassLoader loader) {
        return new ServiceLoader<>(service, loader);
    }

    public static <S> ServiceLoader<S> load(Class<S> service) {
        // Uses the class loader of the class that JavaInternals.getCallerClass returns.
        return new ServiceLoader<>(service, JavaInternals.getCallerClass().getClassLoader());
    }

    public static <S> ServiceLoader<S> load(Class<S> service, Thread thread) {
        return new ServiceLoader<>(service, thread.getContextClassLoader());
    }

    ServiceLoader(Class<S> service, ClassLoader loader) {
        this.service = service;
        this.loader = loader;
    }
}
