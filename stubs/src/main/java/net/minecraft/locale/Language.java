// Stand-in for Minecraft's Language: en_us strings of every assets/<ns>/lang/en_us.json on the classpath.
package net.minecraft.locale;

import com.google.gson.JsonParser;
import java.io.File;
import java.io.InputStreamReader;
import java.net.JarURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeSet;

public abstract class Language {
    private static Language instance;

    /**
     * Loads lazily and merges the en_us files of every namespace on the classpath; Minecraft's
     * default instance reads only the minecraft namespace's file.
     */
    public static Language getInstance() {
        if (instance == null) {
            Map<String, String> strings = load();
            instance = new Language() {
                public String getOrDefault(String key, String fallback) {
                    return strings.getOrDefault(key, fallback);
                }
            };
        }
        return instance;
    }

    public abstract String getOrDefault(String key, String fallback);

    public String getOrDefault(String key) {
        return getOrDefault(key, key);
    }

    private static Map<String, String> load() {
        Map<String, String> strings = new HashMap<>();
        try {
            ClassLoader loader = Language.class.getClassLoader();
            TreeSet<String> namespaces = new TreeSet<>();
            for (Enumeration<URL> e = loader.getResources("assets"); e.hasMoreElements(); ) {
                URL url = e.nextElement();
                if (url.getProtocol().equals("file")) {
                    String[] names = new File(url.toURI()).list();
                    if (names != null) namespaces.addAll(java.util.List.of(names));
                } else if (url.openConnection() instanceof JarURLConnection jar) {
                    jar.getJarFile().stream().map(z -> z.getName().split("/"))
                            .filter(p -> p.length > 1 && p[0].equals("assets")).forEach(p -> namespaces.add(p[1]));
                }
            }
            for (String ns : namespaces)
                for (Enumeration<URL> e = loader.getResources("assets/" + ns + "/lang/en_us.json"); e.hasMoreElements(); )
                    try (InputStreamReader r = new InputStreamReader(e.nextElement().openStream(), StandardCharsets.UTF_8)) {
                        // Values are stored as they are; Minecraft rewrites %d and %f style codes
                        // to %s when loading.
                        JsonParser.parseReader(r).getAsJsonObject().entrySet()
                                .forEach(en -> strings.put(en.getKey(), en.getValue().getAsString()));
                    }
        } catch (Exception e) {
            throw new IllegalStateException("Could not read the lang files", e);
        }
        return strings;
    }
}
