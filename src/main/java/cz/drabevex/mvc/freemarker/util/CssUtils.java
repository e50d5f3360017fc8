/*
 * Rewrites hex colour values in a directory's stylesheets from a properties file of named colours.
 * Each property becomes a regex replacement. Every .css file except basic.css is then passed
 * through FileUtils.filterFile with a RegexpLineFilter built from those replacements. The
 * overloads only differ in taking paths as strings and in defaulting the skin file to
 * colors.properties inside the input directory.
 */
package cz.drabevex.mvc.freemarker.util;

import cz.drabevex.mvc.txt.RegexpLineFilter;
import cz.drabevex.mvc.util.CollectionUtils;
import cz.drabevex.mvc.util.FileUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

public final class CssUtils {

    public static void updateColors(File inputDir, File skinFile) throws IOException {
        // A missing skin file is not an error; the method returns without touching any stylesheet.
        if (skinFile.exists()) {

            Properties skinProps = loadSkinProperties(skinFile);
            Set<String> keys = skinProps.stringPropertyNames();
            Map<String, String> replacementMap = CollectionUtils.newMap();
            // "match /* <<color name>> */ #000000"
            for (String key : keys) {
                replacementMap.put("([/][*][ \\t]*" + key + "[ \\t]*[*][/][ \\t]*)([#][0-9a-fA-F]{3,6})", "$1"
                        + skinProps.getProperty(key));
            }

            FilenameFilter fileNameFilter = new FilenameFilter() {
                @Override
                public boolean accept(File dir, String name) {
                    // The name test is case-insensitive, so BASIC.CSS is skipped too and STYLE.CSS
                    // is included.
                    if (name.equalsIgnoreCase("basic.css")) {
                        return false;
                    } else {
                        return name.toLowerCase().endsWith(".css");
                    }
                }
            };

            for (String fileName : inputDir.list(fileNameFilter)) {
                FileUtils.filterFile(new File(inputDir, fileName), new RegexpLineFilter(replacementMap));
            }

        }
    }

    private static Properties loadSkinProperties(File skinFile) throws IOException {
        Properties skinProps = new Properties();
        FileInputStream in = new FileInputStream(skinFile);
        try {
            skinProps.load(in);
        } finally {
            // Close failures are swallowed so that an IOException from load, not from close, is
            // the one that propagates.
            try {
                in.close();
            } catch (Exception e) {
            }
        }
        return skinProps;
    }

    public static void updateColors(File inputDir) throws IOException {
        // The default skin file is colors.properties inside the input directory itself.
        updateColors(inputDir, new File(inputDir, "/" + "colors.properties"));
    }

    public static void updateColors(String inputDir, String skinFilePath) throws IOException {
        updateColors(new File(inputDir), new File(skinFilePath));
    }

    public static void updateColors(String inputDir) throws IOException {
        updateColors(new File(inputDir), new File(inputDir, "/" + "colors.properties"));
    }

    private CssUtils() {
        // Throwing here keeps even reflective instantiation of this static helper holder from
        // succeeding.
        throw new AssertionError("Forbidden use of contructor!");
    }

}
