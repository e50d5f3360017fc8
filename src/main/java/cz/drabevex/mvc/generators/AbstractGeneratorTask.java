/*
 * Base for Ant tasks that generate code from a set of source files. execute always runs the same
 * sequence: parameter setup, validation, clearing of collected paths, scanning of baseDir with the
 * task's include and exclude patterns, and then the subclass's generate. Scanned names are
 * resolved against baseDir into the shared files set, which subclasses read while generating. The
 * static helpers read Java sources as plain text lines to recover a qualified class name or to
 * detect an annotation, without compiling them.
 */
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

public abstract class AbstractGeneratorTask extends MatchingTask {
    protected File baseDir;

    /**
     * Paths resolved against baseDir. Because this is a HashSet, duplicates collapse and the
     * iteration order seen by generate is unspecified.
     */
    protected Set<Path> files = new HashSet<>();

    @Override
    public void execute() {
        initParameters();
        checkParameters();
        // Clearing before scanning keeps a second execute of the same task instance from carrying
        // over paths found in an earlier run.
        resetFileLists();
        initFiles();
        generate();
    }

    protected void initFiles() {
        DirectoryScanner ds = getDirectoryScanner(baseDir);
        addFiles(ds.getIncludedFiles());
    }

    protected void initParameters() {}

    /**
     * Checks that mandatory parameters are set.
     */
    protected void checkParameters() {
        if (baseDir == null) {
            throw new BuildException("baseDir attribute must be set!", getLocation());
        }
        if (!baseDir.isDirectory()) {
            throw new BuildException("baseDir is not a directory", getLocation());
        }
    }

    /**
     * Checks that a mandatory attribute is set.
     */
    protected void checkAttr(String name, Object value) {
        if (value == null) {
            throw new BuildException(name + " attribute must be set!", getLocation());
        }
    }

    protected void addFiles(String[] added)  {
        if (ArrayUtils.isNotEmpty(added)) {
            Path basePath = baseDir.toPath();
            for (String file : added) {
                files.add(basePath.resolve(file));
            }
        }
    }

    protected void resetFileLists() {
        files.clear();
    }

    /**
     * Code to be run to perform work generation.
     */
    protected abstract void generate();

    protected static String getClassNameFromSourceFile(File classFile) throws IOException {
        String packageName = "";
        // Only the first line starting with package is used, so "package a.b;" yields "a.b". A
        // file with no such line keeps the empty package.
        for (String line : Files.readAllLines(classFile.toPath(), Charset.forName("UTF-8"))) {
            if (line.startsWith("package")) {
                // 7 is length of string "package"
                packageName = line.substring(7);

                if(packageName.contains(";")) {
                    packageName = packageName.substring(0, packageName.indexOf(';'));
                }

                packageName = packageName.trim();
                break;
            }
        }

        String className = classFile.getName();
        // The simple name is everything before the first dot, so Color.java gives Color and the
        // result is a.b.Color, or just Color when there is no package.
        className = className.substring(0, className.indexOf('.'));

        return (packageName.length() != 0 ? packageName + "." : "") + className;
    }

    protected static boolean getAbatorEnumSetAnnotation(File classFile) throws IOException {
        boolean isEnumSet = false;

        // Scanning stops at the first line containing " enum ", so the annotation only counts when
        // it appears on or above the enum declaration line.
        for (String line : Files.readAllLines(classFile.toPath(), Charset.forName("UTF-8"))) {
            if (line.contains("@" + AbatorEnumSet.class.getSimpleName())) {
                isEnumSet = true;
                break;
            }
            if (line.contains(" enum ")) {
                break;
            }
        }

        return isEnumSet;
    }

    protected static String getBeanNameFromClassName(String className) {
        int lastDot = className.lastIndexOf('.');

        StringBuilder result = new StringBuilder();
        // Lower-cases the first letter of the simple name, so a.b.FooService gives fooService.
        // With no dot, lastDot is -1 and the whole string is used.
        result.append(Character.toLowerCase(className.charAt(lastDot + 1)));
        result.append(className.substring(lastDot + 2));

        return result.toString();
    }

    /**
     * Set base directory.
     *
     * @param src the source directory.
     */
    public void setBaseDir(File src) {
        baseDir = src;
    }
}
