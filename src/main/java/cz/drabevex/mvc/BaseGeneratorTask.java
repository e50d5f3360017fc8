package cz.drabevex.mvc;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

import org.apache.ibatis.abator.internal.AbatorEnumSet;
import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.DirectoryScanner;
import org.apache.tools.ant.taskdefs.MatchingTask;

/**
 * Base class for generator task
 */
public abstract class BaseGeneratorTask extends MatchingTask {
    
    protected File baseDir;
    protected Set<File> files = new HashSet<File>();
    
    /* (non-Javadoc)
     * @see org.apache.tools.ant.Task#execute()
     */
    public void execute() throws BuildException {
        checkParameters();
        
        // Clears files from any previous run, since a task instance may be executed more than
        // once.
        resetFileLists();
        DirectoryScanner ds = getDirectoryScanner(baseDir);
		addFiles(ds.getIncludedFiles());
        generate();
    }

    /**
     * Checks validity of task parameters
     */
    protected void checkParameters() throws BuildException {
        if (baseDir == null) {
            throw new BuildException("baseDir attribute must be set!", getLocation());
        }
        if (baseDir != null) {
            if (!baseDir.isDirectory()) {
                throw new BuildException("baseDir is not a directory", getLocation());
            }
        }
    }

    /**
     * Adds file to the file sets
     *
     * @param added file name
     */
    private void addFiles(String[] added) {
        // A scan matching nothing leaves the set empty and generate still runs.
        if (added == null || added.length <= 0) {
            return;
        }

        for (int i = 0; i < added.length; i++) {
            // Scanner results are relative to baseDir, so each is resolved against it; the set
            // drops duplicates.
            files.add(new File(baseDir, added[i]));
        }
    }

    /**
     * Resets file sets of the ant task
     */
    private void resetFileLists() {
        files.clear();
    }

    protected abstract void generate();
    
    /**
     * Gets the full class name from given file.
     *
     * @param classFile java source file
     * @return full class name
     */
    protected String getClassNameFromSourceFile(File classFile) throws IOException {
        // Reads only up to the first line starting with "package"; a file without one yields the
        // bare class name, e.g. "Foo".
        BufferedReader in = new BufferedReader(new FileReader(classFile));
        String packageName = "";
        String line = null;
        try {
        while ((line = in.readLine()) != null) {
            if (line.startsWith("package")) {
                // Drops the seven characters of the keyword, so "package cz.drabevex;" becomes "
                // cz.drabevex;" before trimming.
                packageName = line.substring(7);
                if (packageName.contains(";")) {
                    // to handle the case that ; is on the same line as the package name
                    packageName = packageName.substring(0, packageName.indexOf(';'));
                }
                packageName = packageName.trim();
                break;
            }
        }
        } finally {
            in.close();
        }

        String className = classFile.getName();
        // Cuts at the first dot of the file name, so "Foo.java" gives "Foo".
        className = className.substring(0, className.indexOf('.'));
        
        return packageName.length() == 0 ? className : packageName + "." + className;
    }
    
    /**
     * Checks whether the @AbatorEnumSet annotation appears in the given file
     * before the enum declaration.
     *
     * @param classFile java source file
     * @return true if the annotation is present
     */
    protected boolean getAbatorEnumSetAnnotation(File classFile) throws IOException {
        BufferedReader in = new BufferedReader(new FileReader(classFile));
        boolean isEnumSet = false;
        String line = null;
        try {
        while ((line = in.readLine()) != null) {
            // Stops at the annotation or at the first line containing " enum ", so the annotation
            // only counts before the enum declaration.
            if (line.contains("@" + AbatorEnumSet.class.getSimpleName())) {
               isEnumSet = true;
                break;
            } else if (line.contains(" enum ")) {
            	break;
            }
        }
        } finally {
            in.close();
        }
        return isEnumSet;
    }
    
    /**
     * Creates the bean name from the simple class name with its first letter
     * in lower case.
     * 
     * @param className name of the class
     * @return bean name
     */
    protected String getBeanNameFromClassName(String className) {
        int lastDot = className.lastIndexOf(".");
        StringBuilder result = new StringBuilder();
        // Lowercases the first character of the simple name, e.g. "cz.drabevex.FooBar" gives "fooBar";
        // a name without a dot uses index 0.
        result.append(Character.toLowerCase(className.charAt(lastDot + 1)));
        result.append(className.substring(lastDot + 2));
        return result.toString();
    }

    /**
     * Sets source directory
     *
     * @param dir source directory
     */
    public void setBaseDir(File dir) {
        baseDir = dir;
    }
}
