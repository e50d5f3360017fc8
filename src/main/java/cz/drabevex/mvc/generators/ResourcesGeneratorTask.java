/*
 * Ant task that turns each class found under baseDir into labels in a new properties file at
 * destFile. The task's include and exclude patterns select the files. Each selected file yields a
 * class name from its package line and file name, and that class is loaded. Enums get one line per
 * constant. Any other class gets six title keys and one key per bean property not listed in
 * ignoredProperties. execute checks baseDir, refills the file set from a scan, then writes, and it
 * refuses to run when destFile already exists.
 */
package cz.drabevex.mvc.generators;

import cz.drabevex.mvc.bean.Binder;
import cz.drabevex.mvc.util.CollectionUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.ComponentHelper;
import org.apache.tools.ant.DirectoryScanner;
import org.apache.tools.ant.taskdefs.MatchingTask;

/**
 * Generates a properties file with labels for each enum and bean class found in the base directory.
 */
public class ResourcesGeneratorTask extends MatchingTask {

    private File baseDir;

    private File destFile;

    /**
     * A HashSet, so duplicate paths collapse and the order of the output blocks does not follow
     * the scan order.
     */
    private final Set<File> files = new HashSet<File>();

    public void execute() {
        checkParameters();

        // Cleared first so a task object that is executed again does not keep files from an
        // earlier run.
        resetFileLists();

        DirectoryScanner ds = getDirectoryScanner(baseDir);
        addFiles(ds.getIncludedFiles());

        generate();
    }

    protected void checkParameters() {
        if (baseDir == null) {
            throw new BuildException("baseDir attribute must be set!", getLocation());
        }
        if (!baseDir.isDirectory()) {
            throw new BuildException("baseDir is not a directory", getLocation());
        }
    }

    private void addFiles(String[] added) {
        if (added != null && added.length > 0) {
            for (int i = 0; i < added.length; i++) {
                files.add(new File(baseDir, added[i]));
            }
        }
    }

    private void resetFileLists() {
        files.clear();
    }

    private void generate() {
        // An existing file stops the build instead of being overwritten.
        if (destFile.exists()) {
            throw new BuildException("Property file '" + destFile.getPath() + "' already exists!");
        }

        // PrintWriter over a raw stream writes in the platform default charset.
        try (PrintWriter out = new PrintWriter(new FileOutputStream(destFile))) {
            for (File file : files) {
                generateResourcesForEnum(out, file);
            }
        } catch (Exception e) {
            // A failed run leaves no file behind, so the next run is not refused.
            destFile.delete();
            // Every failure is wrapped here, including class loading and instantiation errors, not
            // only IO errors.
            throw new BuildException("IO error durring generation of enum resources", e);
        }
    }

    private void generateResourcesForEnum(PrintWriter out, File classFile) throws IOException, ClassNotFoundException,
            InstantiationException, IllegalAccessException {
        String className = getClassNameFromFile(classFile);
        if (className != null) {
            // The class must already be on the classpath of the task's taskdef, which is read
            // through the loader of its definition. The name comes from the package line of the
            // source file plus the file name, so only source files give a loadable name.
            Class<?> clazz = Class.forName(className, true,
                    ComponentHelper.getComponentHelper(getProject()).getDefinition(getTaskType()).getClassLoader());
            // Enum types get constant labels; any other class is treated as a bean and must be
            // instantiable.
            if (Enum.class.isAssignableFrom(clazz)) {
                generateEnumLabels(out, clazz);
            } else {
                generateBeanLabels(out, clazz);
            }
        }
    }

    /**
     * For a class Person this writes Person.title=Person, Person.form.title=Person and so on for
     * the six title keys, then one line per property, so a property firstName gives
     * Person.firstName=firstName.
     */
    private void generateBeanLabels(PrintWriter out, Class<?> clazz) throws InstantiationException, IllegalAccessException {
        StringBuilder sb = new StringBuilder();

        String module = clazz.getSimpleName();
        sb.setLength(0);
        sb.append(module);
        sb.append(".title=");
        sb.append(module);
        out.println(sb.toString());

        sb.setLength(0);
        sb.append(module);
        sb.append(".form.title=");
        sb.append(module);
        out.println(sb.toString());

        sb.setLength(0);
        sb.append(module);
        sb.append(".form.new.title=");
        sb.append(module);
        out.println(sb.toString());

        sb.setLength(0);
        sb.append(module);
        sb.append(".list.title=");
        sb.append(module);
        out.println(sb.toString());

        sb.setLength(0);
        sb.append(module);
        sb.append(".popupList.title=");
        sb.append(module);
        out.println(sb.toString());

        sb.setLength(0);
        sb.append(module);
        sb.append(".formWithList.title=");
        sb.append(module);
        out.println(sb.toString());

        out.println();

        // Needs an accessible no-argument constructor; if it is missing, generate aborts and
        // deletes the output.
        Object bean = clazz.newInstance();
        Map<String, String> properties = Binder.getBeanProperties(bean);

        for (String property : properties.keySet()) {
            if (ignoredProperties.contains(property)) {
                continue;
            }
            sb.setLength(0);
            sb.append(module);
            sb.append(".");
            sb.append(property);
            sb.append("=");
            sb.append(property);
            out.println(sb.toString());
        }

        out.println();
    }

    private void generateEnumLabels(PrintWriter out, Class<?> enumType) {
        StringBuilder sb = new StringBuilder();

        for (Object o : enumType.getEnumConstants()) {
            sb.setLength(0);
            sb.append(enumType.getSimpleName());
            sb.append(".");
            sb.append(((Enum) o).name());
            sb.append("=");
            // The default value is the constant name with underscores turned into spaces and
            // lowercased, so NEW_ITEM gives OrderState.NEW_ITEM=new item.
            sb.append(((Enum) o).name().replace('_', ' ').toLowerCase());
            out.println(sb.toString());
        }
        out.println();
    }

    private String getClassNameFromFile(File classFile) throws IOException {
        String packageName = getPackageFromFile(classFile);
        String fileName = classFile.getName();
        // Keeps the text before the first dot, so "Person.java" gives "Person"; a name without a
        // dot throws, and generate turns that into a BuildException.
        String className = fileName.substring(0, fileName.indexOf('.'));
        // With no package line the package is "", and the bare class name such as "Person" is used.
        if (packageName.isEmpty()) {
            return className;
        }
        return packageName + "." + className;
    }

    private String getPackageFromFile(File classFile) throws IOException {
        try (BufferedReader reader = Files.newBufferedReader(classFile.toPath(), Charset.forName("UTF-8"))) {
            String line;
            String packageName;

            while ((line = reader.readLine()) != null) {
                line = line.trim();
                // The first trimmed line starting with "package" wins; for "package a.b;" the
                // keyword's 7 characters are cut, then the ';' and spaces, giving "a.b".
                if (line.startsWith("package")) {
                    packageName = line.substring(7);
                    if (packageName.contains(";")) {
                        packageName = packageName.substring(0, packageName.indexOf(';'));
                    }
                    return packageName.trim();
                }
            }
        }
        // Reached when no package line exists, which makes the class name unqualified.
        return "";
    }

    public void setBaseDir(File src) {
        baseDir = src;
    }

    public void setDestFile(File destFile) {
        this.destFile = destFile;
    }

    /** properties which are not included in properties file */
    private static final Set<String> ignoredProperties = CollectionUtils.newSet();


    static {
        // Bean properties with these names get no label line.
        ignoredProperties.add("class");
        ignoredProperties.add("id");
        ignoredProperties.add("masterId");
        ignoredProperties.add("poradi");
        ignoredProperties.add("navLabel");
        ignoredProperties.add("labelValue");
        ignoredProperties.add("labelText");
        ignoredProperties.add("last");
        ignoredProperties.add("first");
    }
}
