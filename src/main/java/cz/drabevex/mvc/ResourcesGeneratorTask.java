package cz.drabevex.mvc;

import cz.drabevex.mvc.util.CollectionUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.lang.reflect.InvocationTargetException;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.DirectoryScanner;
import org.apache.tools.ant.taskdefs.MatchingTask;

/**
 * Generates resource files of enum types
 */
public class ResourcesGeneratorTask extends MatchingTask {
    
    private File baseDir;
    private File destFile;
    private Set<File> files = new HashSet<File>();
    
    /* (non-Javadoc)
     * @see org.apache.tools.ant.Task#execute()
     */
    public void execute() throws BuildException {
        // Validation runs before scanning because the scanner needs an existing baseDir.
        checkParameters();
        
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
        if (destFile == null) {
            throw new BuildException("destFile attribute must be set!", getLocation());
        }
    }

    /**
     * Adds file to the file sets
     *
     * @param added file name
     */
    private void addFiles(String[] added) {
        if (added == null || added.length <= 0) {
            return;
        }

        for (int i = 0; i < added.length; i++) {
            files.add(new File(baseDir, added[i]));
        }
    }

    /**
     * Resets file sets of the ant task
     */
    private void resetFileLists() {
        files.clear();
    }
    
    /**
     * Generates the resources of enum files
     */
    private void generate() {
        try {
            // Refuses to overwrite an existing properties file, so the destination must be removed
            // before each run.
            if (destFile.exists()) {
                throw new IOException("Property file '" + destFile.getPath()
                        + "' already exists!");
            }
            PrintWriter out = new PrintWriter(new FileOutputStream(destFile));
            // Set iteration order is unspecified, so the order of blocks in the output may differ
            // between runs.
            for (File file : files) {
                try {
                    generateResourcesForEnum(out, file);
                } catch (Exception e) {
                    e.printStackTrace();
                    // The first failing class aborts the build; the writer is closed and
                    // the partial file is removed.
                    out.close();
                    destFile.delete();
                    throw new BuildException("generation of enum resources failed", e);
                }
            }
            out.flush();
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
            throw new BuildException("IO error durring generation of enum resources", e);
        }
    }

    /**
     * Generates resources for the java enum or bean type described in the given file.
     *
     * @param out writter
     * @param classFile java source
     * @throws IOException
     * @throws ClassNotFoundException
     * @throws IllegalAccessException
     * @throws InstantiationException
     * @throws InvocationTargetException
     * @throws NoSuchMethodException
     */
    private void generateResourcesForEnum(PrintWriter out, File classFile)
            throws IOException, ClassNotFoundException,
            InstantiationException, IllegalAccessException,
            InvocationTargetException, NoSuchMethodException {

        String className = getClassNameFromFile(classFile);
        if (className != null) {
            // The generated class must already be compiled and on the task's classpath, or this
            // throws ClassNotFoundException.
            Class<?> clazz = Class.forName(className);
            // Anything that is not an enum is treated as a bean and needs a public no-argument
            // constructor.
            if (Enum.class.isAssignableFrom(clazz)) {
                generateEnumLabels(out, clazz);
            } else {
                generateBeanLabels(out, clazz);
            }
        }
    }

    /**
     * Generates title labels and property labels for the given bean class.
     * 
     * @param out writter
     * @param clazz bean class
     * @throws InstantiationException
     * @throws IllegalAccessException
     * @throws InvocationTargetException
     * @throws NoSuchMethodException
     */
    private void generateBeanLabels(PrintWriter out, Class<?> clazz)
            throws InstantiationException, IllegalAccessException,
            InvocationTargetException, NoSuchMethodException {
        
        // Emits one title key per view for the class, each with the simple class name as its
        // default text.
        StringBuilder sb = new StringBuilder();
        sb.setLength(0);
        sb.append(clazz.getSimpleName());
        sb.append(".title=");
        sb.append(clazz.getSimpleName());
        out.println(sb.toString());
        sb.setLength(0);
        sb.append(clazz.getSimpleName());
        sb.append(".form.title=");
        sb.append(clazz.getSimpleName());
        out.println(sb.toString());
        sb.setLength(0);
        sb.append(clazz.getSimpleName());
        sb.append(".form.new.title=");
        sb.append(clazz.getSimpleName());
        out.println(sb.toString());
        sb.setLength(0);
        sb.append(clazz.getSimpleName());
        sb.append(".list.title=");
        sb.append(clazz.getSimpleName());
        out.println(sb.toString());
        sb.setLength(0);
        sb.append(clazz.getSimpleName());
        sb.append(".popupList.title=");
        sb.append(clazz.getSimpleName());
        out.println(sb.toString());
        sb.setLength(0);
        sb.append(clazz.getSimpleName());
        sb.append(".formWithList.title=");
        sb.append(clazz.getSimpleName());
        out.println(sb.toString());
        
        out.println();
        
        Object bean = clazz.newInstance();
        // Keys are the readable bean properties; "class" is always among them, hence the ignore
        // list.
        Map<?, ?> properties = BeanUtils.describe(bean);
        Iterator<?> i = properties.keySet().iterator();
        while (i.hasNext()) {
            String property = (String) i.next();
            // Technical properties that should get no label are skipped.
            if (ignoredProperties.contains(property)) {
                continue;
            }
            sb.setLength(0);
            sb.append(clazz.getSimpleName());
            sb.append(".");
            sb.append(property);
            sb.append("=");
            sb.append(property);
            out.println(sb.toString());
        }
        out.println();
    }

    /**
     * Shared and only filled once in the static block.
     */
    private final static Set<String> ignoredProperties = CollectionUtils.newSet();
    static {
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
    
    /**
     * Generates the resources for java enum types.
     *
     * @param out writter
     * @param enumType enum class
     */
    private void generateEnumLabels(PrintWriter out, Class<?> enumType) {
        StringBuilder sb = new StringBuilder();
        for (Object o: enumType.getEnumConstants()) {
            sb.setLength(0);
            sb.append(enumType.getSimpleName());
            sb.append(".");
            sb.append(((Enum) o).name());
            sb.append("=");
            // Default label is the constant name lowercased with underscores as spaces, e.g.
            // NOVY_STAV gives "Foo.NOVY_STAV=novy stav".
            sb.append(((Enum) o).name().replace('_', ' ').toLowerCase());
            out.println(sb.toString());
        }
        out.println();
    }
    
    /**
     * Gets name of the java class defined in the given file.
     *
     * @param classFile java source file
     * @return class name
     * @throws IOException
     */
    private String getClassNameFromFile(File classFile) throws IOException {
        BufferedReader in = new BufferedReader(new FileReader(classFile));
        String packageName = "";
        String line = null;
        try {
        while ((line = in.readLine()) != null) {
            if (line.startsWith("package")) {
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
        className = className.substring(0, className.indexOf('.'));
        
        return packageName.length() == 0 ? className : packageName + "." + className;
    }

    /**
     * Sets source directory
     *
     * @param dir source directory
     */
    public void setBaseDir(File dir) {
        baseDir = dir;
    }

    /**
     * Sets destination file
     *
     * @param destFile destination file
     */
    public void setDestFile(File destFile) {
        this.destFile = destFile;
    }
}
