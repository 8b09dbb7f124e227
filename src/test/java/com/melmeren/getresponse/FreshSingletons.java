package com.melmeren.getresponse;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.stream.Stream;

/**
 * Robolectric keeps static fields between tests while each test gets a new Application: the app's
 * generated singletons (static instance_) built in an earlier test would keep that test's context and
 * preferences. AppTest drops them after each test, as a process's end would (all but
 * ImageManager_, see below).
 */
public final class FreshSingletons {

    private FreshSingletons() {
    }

    public static void drop() throws Exception {
        URL root = FreshSingletons.class.getClassLoader().getResource("com/melmeren/getresponse/GrApp.class");
        Path base = Paths.get(root.toURI()).getParent().getParent().getParent().getParent();
        try (Stream<Path> files = Files.walk(base.resolve("com/melmeren/getresponse"))) {
            // ImageManager_ sets Picasso's own static singleton, which can be set only once.
            for (Path p : (Iterable<Path>) files.filter(f -> f.toString().endsWith("_.class") && !f.endsWith("ImageManager_.class"))::iterator) {
                String name = base.relativize(p).toString().replace(File.separatorChar, '.').replaceAll("\\.class$", "");
                for (Field f : Class.forName(name, false, FreshSingletons.class.getClassLoader()).getDeclaredFields())
                    if (f.getName().equals("instance_") && Modifier.isStatic(f.getModifiers())) {
                        f.setAccessible(true);
                        f.set(null, null);
                    }
            }
        }
    }
}
