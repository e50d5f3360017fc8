package cz.drabevex.mvc.spring.context;

import java.io.File;
import java.io.IOException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.core.io.ClassPathResource;
import org.springframework.core.io.Resource;

/**
 * Utility třída pro akce s třídou načtenou jako resource v rámci Spring kontextu.
 * Nástroje očekávají rozvržení adresářů: /bin a /src
 */
public final class ClassNameUtils {

    /**
     * Získání a vytvoření kanonického jména třídy ve správném tvaru.
     * Pokud je to absolutní cesta, eliminuje se z ní i část prostředí.
     * @param resource Source (classpath:, relativní adresa, absolutní adresa, název třídy)
     * @param baseDir Očekává na začátku adresář "/bin/", "/src/"
     * @return Korektní název třídy tak, jak by ho vrátil např. .getClass().getName(), nebo null
     * @throws IOException V případě problému s načítáním souboru 
     */
    public static String getClassNameFromResource(final Resource resource, final String baseDir)
            throws IOException {

        if (log.isDebugEnabled()) {
            log.debug("RESOURCE: " + resource.getDescription() + ", type=" + resource.getClass().getName());
        }

        // ClassPath Resource (default case...)
        if (resource instanceof ClassPathResource) {
            // A classpath path such as "cz/drabevex/Foo.class" becomes "cz.drabevex.Foo.class"; the ".class"
            // suffix is stripped below, as in the file and jar branches.
            String className = ((ClassPathResource) resource).getPath().replace('/', '.');
            // A leading slash in the path becomes a leading dot, which is dropped so the name
            // starts with the package.
            if (className.startsWith(".")) {
                className = className.substring(1);
            }
            if (className.endsWith(".class")) {
                className = className.substring(0, className.length() - ".class".length());
            }
            // Has no effect, since every '/' was already replaced above.
            className = className.replace('/', '.');
            return className;
        }

        // Klasický soubor (vnitřní, externí, jarka)
        String className = resource.getURL().toExternalForm();
        // On Windows a URL form can still carry backslashes; normalizing to '/' lets the later
        // searches use one separator.
        if (File.separatorChar != '/') {
            className = className.replace(File.separatorChar, '/');
        }

        // Only names containing ".class" are handled; any other resource falls through and yields
        // null.
        if (className.indexOf(".class") != -1) {
            // Resource je uvnitř jar archivu
            if ((className.startsWith("jar:file:")) && (className.indexOf("!") != -1)) {
                // Zakládá na názvu Archive + uvnitř se dotazuje na daný soubor !relative
                // jar:file:/adresar/archive.jar!file.class (target>dir>class relative)
                className = className.substring(className.indexOf("!") + 1, className.lastIndexOf(".class"))
                        .replace('/', '.');
                // "jar:file:/a.jar!/x/Y.class" leaves "/x/Y" after the '!', which becomes ".x.Y";
                // the leading dot is stripped to give "x.Y".
                if (className.startsWith(".")) {
                    className = className.substring(1);
                }
                return className;
            }
            // Resource je interní soubor
            className = resource.getFile().getCanonicalPath();
            if (File.separatorChar != '/') {
                className = className.replace(File.separatorChar, '/');
            }
            // baseDir must carry its slashes, e.g. "/bin/", so "/home/p/bin/x/Y.class" yields
            // "x/Y"; lastIndexOf picks the innermost match when the path contains baseDir twice.
            if (className.indexOf(baseDir) != -1) {
                // Nastavení odkud kam vyjmout jméno třídy z absolutní cesty
                className = className.substring(className.lastIndexOf(baseDir) + baseDir.length(),
                        className.lastIndexOf(".class"));

                return className.replace('/', '.');
            }
        }

        // Null means the resource could not be mapped to a class name.
        return null;
    }

    /**
     * Nelze instancovat.
     */
    private ClassNameUtils() {
        // Throwing here also blocks creation through reflection, not only through ordinary calls.
        throw new AssertionError("Forbidden use of contructor!");
    }

    /**
     * Logger.
     */
    private static final Log log = LogFactory.getLog(ClassNameUtils.class);
}
