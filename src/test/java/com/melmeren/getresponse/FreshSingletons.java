package com.melmeren.getresponse;

import com.melmeren.getresponse.utils.PersistUtils;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Map;
import java.util.stream.Stream;

/**
 * Robolectric keeps static fields between tests while each test gets a new Application: the app's
 * generated singletons (static instance_) built in an earlier test would keep that test's context and
 * preferences. AppTest drops them after each test, as a process's end would, with Picasso's own
 * singleton (set by ImageManager_, its HTTP client signed in to the earlier test's session) and
 * PersistUtils' memory copies.
 */
public final class FreshSingletons {

    private FreshSingletons() {
    }

    public static void drop() throws Exception {
        URL root = FreshSingletons.class.getClassLoader().getResource("com/melmeren/getresponse/GrApp.class");
        Path base = Paths.get(root.toURI()).getParent().getParent().getParent().getParent();
        try (Stream<Path> files = Files.walk(base.resolve("com/melmeren/getresponse"))) {
            for (Path p : (Iterable<Path>) files.filter(f -> f.toString().endsWith("_.class"))::iterator) {
                String name = base.relativize(p).toString().replace(File.separatorChar, '.').replaceAll("\\.class$", "");
                for (Field f : Class.forName(name, false, FreshSingletons.class.getClassLoader()).getDeclaredFields())
                    if (f.getName().equals("instance_") && Modifier.isStatic(f.getModifiers())) {
                        f.setAccessible(true);
                        f.set(null, null);
                    }
            }
        }
        Field picasso = Picasso.class.getDeclaredField("singleton");
        picasso.setAccessible(true);
        picasso.set(null, null);
        Field cache = PersistUtils.class.getDeclaredField("cache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }
}
