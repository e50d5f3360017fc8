/*
 * Ant matching task that scans a base directory for source files and writes all their labels into
 * one properties-style file. execute checks baseDir, clears the shared file set, fills it from the
 * scanner's included files and then calls generate. generate loads each class by name and writes
 * either one label per enum constant or one label per bean property, ending each class's block
 * with a blank line. The file set is instance state, so it is cleared at the start of every run.
 */
package cz.drabevex.mvc.enums;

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

public class EnumResourcesGeneratorTask extends MatchingTask {
	
	/**
	 * The dir in which to look for source classes.
	 */
    private File baseDir;
    
    /**
     * The file to which to put the generated code table to.
     */
    private File destFile;
    
    /**
     * The list of files to generate.
     */
    private Set<File> files = new HashSet<File>();
    
    /**
     * Execute the task.
     */
    public void execute() throws BuildException {
        checkParameters();
        // Clearing first keeps files from an earlier execute of the same task instance out of this
        // run's output.
        resetFileLists();
        
        // The scanner applies the include and exclude patterns inherited from MatchingTask and
        // returns paths relative to baseDir.
        DirectoryScanner ds = getDirectoryScanner(baseDir);
        addFiles(ds.getIncludedFiles());
        
        generate();
    }
    
    /**
     * Make sure we're all set.
     * @throws BuildException
     */
    protected void checkParameters() throws BuildException {
        if (baseDir == null) {
            throw new BuildException("baseDir attribute must be set!", getLocation());
        }
        if (baseDir != null && !baseDir.isDirectory()) {
            throw new BuildException("baseDir is not a directory", getLocation());
        }
    }

    /**
     * Add the files to be parsed.
     * 
     * @param added - the list of strings that
     * represent the files.
     */
    private void addFiles(String[] added) {
        if (added == null || added.length == 0) {
            return;
        }
        // The HashSet drops duplicate files and does not keep scan order, so the class blocks in
        // the output come in no defined order.
        for (int i = 0; i < added.length; i++) {
        	files.add(new File(baseDir,added[i]));
        }
    }

 
    /**
     * Reset the source file and directory list.
     */
    private void resetFileLists() { files.clear(); }

    
    /**
     * Writes resource labels for all collected files to the destination file.
     */
    private void generate() {
        try {
        	// Opening the stream truncates any existing destination file, so each run rewrites it
        	// completely.
        	PrintWriter out = new PrintWriter(new FileOutputStream(destFile));
            Iterator<File> i = files.iterator();
            while (i.hasNext()) {
            	try {
					// A failure for any one class, such as a class missing from the classpath or a
					// bean without a public no-argument constructor, aborts the whole build rather
					// than skipping that file.
					generateResourcesForEnum(out,i.next());
				} catch (Exception e) {
					e.printStackTrace();
					out.close();
					throw new BuildException("generation of enum resources failed",e);
				} 
            }
            out.flush();
            out.close();
        } catch (IOException ioe) {
            ioe.printStackTrace();
			throw new BuildException("IO error durring generation of enum resources",ioe);
        }
    }
    
    /**
     * Generate enum resource labels based on given class file.
     * @param out
     * @param classFile
     * @throws IOException
     * @throws ClassNotFoundException
     * @throws InstantiationException
     * @throws IllegalAccessException
     * @throws InvocationTargetException
     * @throws NoSuchMethodException
     */
	private void generateResourcesForEnum(PrintWriter out,File classFile) 
    throws IOException, ClassNotFoundException, InstantiationException, 
		IllegalAccessException, InvocationTargetException, NoSuchMethodException {
    	
		String className = getClassNameFromFile(classFile);
    	if(className!=null) {
			// Class.forName resolves through the task's own class loader, so the compiled class
			// must already be on the classpath Ant uses for this task; the source file only
			// supplies the name.
			Class<?> clazz = Class.forName(className);
			if(Enum.class.isAssignableFrom(clazz)) {
				generateEnumLabels(out,clazz);
			} else {
				generateBeanLabels(out,clazz);
			}
    	}	
    }
    
    
    /**
     * Generate POJO bean labels.
     * @param out
     * @param clazz
     * @throws InstantiationException
     * @throws IllegalAccessException
     * @throws InvocationTargetException
     * @throws NoSuchMethodException
     */
    private void generateBeanLabels(PrintWriter out,Class<?> clazz) 
    throws InstantiationException, IllegalAccessException, InvocationTargetException, NoSuchMethodException {
		StringBuilder sb = new StringBuilder();
		// newInstance needs an accessible no-argument constructor; the instance exists only so
		// BeanUtils.describe can list its readable properties.
		Object bean = clazz.newInstance();
		@SuppressWarnings("unchecked")
		Map<?,?> properties = BeanUtils.describe(bean);
		Iterator<?> i = properties.keySet().iterator();
		while (i.hasNext()) {
			 String property = (String)i.next();
			 // describe also reports getClass as property "class", which is skipped. For a class
			 // Customer with getName, the line written is Customer.name=name, reusing the property
			 // name as its label.
			 if("class".equalsIgnoreCase(property)) {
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
		out.println(); //empty line
    }
    
    /**
     * Generate Java enum resource labels.
     * @param out
     * @param enumType
     */
	private void generateEnumLabels(PrintWriter out, Class<?> enumType) {
		StringBuilder sb = new StringBuilder();
		// For an enum Status with constant IN_PROGRESS, the line written is Status.IN_PROGRESS=in
		// progress.
		for(Object o : enumType.getEnumConstants()) {
			//e.g. CUSTOMER_EDIT_MODE.WATCH_ONLY=watch only
			//(generate a cool label from the enum name)
			sb.setLength(0);
			sb.append(enumType.getSimpleName());
			sb.append(".");
			sb.append(((Enum<?>)o).name());
			sb.append("=");
			sb.append(((Enum<?>)o).name().replace('_',' ').toLowerCase());
			out.println(sb.toString());
		}
		out.println(); //empty line
	}
    
    
    /**
     * Returns full name of a class given by file
     * e.g. com.example.utils.CollectionUtils
     * @return package name and class name joined by a dot
     */
    private String getClassNameFromFile(File classFile) throws IOException {
    	//get package name first
    	BufferedReader in = new BufferedReader(new FileReader(classFile));
    	String packageName = "";
    	String line=null;
    	// Reading stops at the first line that starts with "package"; lines before it are ignored.
    	while((line=in.readLine())!=null) {  
    	    if(line.startsWith("package")) { 
    	    	// The line "package cz.drabevex.mvc.enums;" becomes " cz.drabevex.mvc.enums;" after dropping
    	    	// the seven-character keyword. It then becomes " cz.drabevex.mvc.enums" after the
    	    	// semicolon cut and "cz.drabevex.mvc.enums" after trimming.
    	    	packageName = line.substring(7);
    	    	if(packageName.contains(";")) {
    	    	    packageName = packageName.substring(0,packageName.indexOf(';')); //trim ;
    	    	}
    	    	packageName = packageName.trim(); //trim whitespaces
    	    	break;
    	    }
    	}
    	in.close();
    	//get class name
    	String className = classFile.getName();
    	// Everything from the first dot of the file name is dropped, so Status.java yields Status
    	// and the method returns cz.drabevex.mvc.enums.Status.
    	className = className.substring(0,className.indexOf('.'));
    	return packageName.length() == 0 ? className : packageName + "." + className;
    }
    
    
    /**
     * Set base source dir.
     * @param src
     */
    public void setBaseDir(File src) {
        this.baseDir = src;
    }
    
    /**
     * Output file.
     * @param destFile
     */
    public void setDestFile(File destFile) {
		this.destFile = destFile;
	}
    
}
