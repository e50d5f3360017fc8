package cz.drabevex.mvc.generators;

import cz.drabevex.mvc.abator.AbatorEnumSet;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashSet;
import java.util.Set;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.DirectoryScanner;
import org.apache.tools.ant.taskdefs.MatchingTask;

/**
 * Base class generators
 *
 */
public abstract class BaseGeneratorTask extends MatchingTask {

    /**
     * Directory containing files to be binded
     */
    protected File baseDir;

    /**
     * Path of found interfaces
     */
    protected Set<Path> files = new HashSet<>();

    @Override
    public void execute() {
        initParameters();

        checkParameters();

        // Clearing before scanning keeps paths from an earlier run of the same task instance out
        // of this run.
        resetFileLists();

        initFiles();

        generate();
    }

    protected void initFiles() {
        DirectoryScanner ds = getDirectoryScanner(baseDir);
        addFiles(ds.getIncludedFiles());
    }
    
    /**
     * Initialization of parameters that are needed in code
     */
    protected void initParameters() {
    }

    protected void checkParameters() {
        if (baseDir == null)
            throw new BuildException("baseDir attribute must be set!",
                    getLocation());

        if (!baseDir.isDirectory()) {
            throw new BuildException("baseDir is not a directory", getLocation());
        }
    }

    protected void addFiles(String[] added) {
        if (ArrayUtils.isNotEmpty(added)) {
            Path basePath = baseDir.toPath();
            for (String file : added) {
                // Scanner paths are relative to baseDir, so they are resolved against it; the set
                // drops duplicates.
                files.add(basePath.resolve(file));
            }
        }
    }

    protected void resetFileLists() {
        files.clear();
    }

    /**
     * Performs generation
     *
     */
    protected abstract void generate();

    /**
     * Get class name from .java source file
     *
     * @return Binary class name (com.example.dir.MyClass for
     * c:\example\dir\MyClass.java)
     */
    protected static String getClassNameFromSourceFile(File classFile)
            throws IOException {
        String packageName = "";
        for (String line : Files.readAllLines(classFile.toPath(), Charset.forName("UTF-8"))) {
            // Only a line that starts at column zero counts; the first match wins and later lines
            // are not read, so a leading comment mentioning "package" would be taken as the
            // declaration.
            if (line.startsWith("package")) {
                // Seven is the length of "package", so for "package a.b;" this leaves " a.b;",
                // which the next steps cut to "a.b".
                packageName = line.substring(7);
                if (packageName.contains(";")) {
                    packageName = packageName.substring(0, packageName.indexOf(';'));
                }
                packageName = packageName.trim();
                break;
            }
        }

        String className = classFile.getName();
        // Keeps everything before the first dot, so a file name like "My.Gen.java" gives "My"; a
        // name without a dot makes indexOf return -1 and substring throws.
        className = className.substring(0, className.indexOf('.'));

        return (packageName.length() != 0 ? (packageName + ".") : "")
                + className;
    }

    /**
     * Get presence of {@link AbatorEnumSet} annotation
     *
     * Limitations of this method = no interfaces supported, no JavaDoc support
     * Note that it is possible to have multiple enums in a single file, for
     * that case after first {@code enum} keyword found methods terminates.
     */
    protected static boolean getAbatorEnumSetAnnotation(File classFile)
            throws IOException {
        boolean isEnumSet = false;
        for (String line : Files.readAllLines(classFile.toPath(), Charset.forName("UTF-8"))) {
            if (line.contains("@" + AbatorEnumSet.class.getSimpleName())) {
                isEnumSet = true;
                break;
            } else if (line.contains(" enum ")) {
                break;
            }
        }
        return isEnumSet;
    }

    /**
     * Create bean name from binary class name
     *
     * For example com.example.MyClass will be transfered to myClass
     *
     * @param className Binary class name
     * @return Bean name
     */
    protected static String getBeanNameFromClassName(String className) {
        int lastDot = className.lastIndexOf('.');

        StringBuilder result = new StringBuilder();
        // For "com.example.MyClass" lastDot is 11, so 'M' becomes 'm' and "yClass" follows, giving
        // "myClass"; with no dot lastDot is -1 and the whole name is used. An empty name or one
        // ending in a dot throws.
        result.append(Character.toLowerCase(className.charAt(lastDot + 1)));
        result.append(className.substring(lastDot + 2));

        return result.toString();
    }

    public void setBaseDir(File dir) {
        this.baseDir = dir;
    }
}
