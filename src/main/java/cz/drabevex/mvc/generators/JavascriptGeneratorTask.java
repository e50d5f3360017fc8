/*
 * Gathers inputs for JavaScript generation in two sets, the sources scanned under baseDir and the
 * library files scanned under libraryDir, and hands both to JavascriptGenerator, which writes
 * destFile using the global, pretty and debug options. When libraryDir names a jar, the jar is
 * first extracted into its own directory, and libraryDir is repointed there before scanning. The
 * task's include and exclude patterns apply to both scans.
 */
package cz.drabevex.mvc.generators;

import cz.drabevex.mvc.generators.js.JavascriptGenerator;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Set;
import java.util.jar.JarFile;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.DirectoryScanner;

public class JavascriptGeneratorTask extends AbstractGeneratorTask {
    private File libraryDir;
    private File destFile;
    /**
     * Library paths are resolved against libraryDir as it stands after any jar extraction. They
     * are kept separate from files and cleared along with them in resetFileLists.
     */
    private final Set<Path> libraryFiles = new HashSet<>();

    @Override
    protected void initFiles() {
        super.initFiles();
        if (libraryDir != null) {
            if (libraryDir.getName().endsWith(".jar")) {
                // Extraction has to happen before the scanner is built, because it reassigns
                // libraryDir to the directory holding the jar.
                unzipLibraryJar();
            }
            DirectoryScanner ds = getDirectoryScanner(libraryDir);
            addLibraryFiles(ds.getIncludedFiles());
        }
    }

    private void unzipLibraryJar() throws BuildException {
        try (JarFile libraryJar = new JarFile(libraryDir) ) {
            String libPath = libraryDir.getCanonicalPath();
            // Cuts the canonical path at the last separator of either kind, so /lib/x.jar becomes
            // /lib.
            libraryDir = new File(libPath.substring(0, Math.max(libPath.lastIndexOf('/'), libPath.lastIndexOf('\\'))));
            unzip(libraryJar, libraryDir);

        } catch (IOException e) {
            throw new BuildException(e);
        }
    }

    @Override
    protected void checkParameters() {
        super.checkParameters();

        // A libraryDir that is not a directory is still accepted when its name ends in .jar,
        // because initFiles extracts it instead.
        if (libraryDir != null &&  !libraryDir.isDirectory() && !libraryDir.getName().endsWith(".jar")) {
            throw new BuildException(" libraryDir file \"" + libraryDir
                    + "\" does not exist " + "or is not a directory",
            getLocation());
        }

        if (destFile == null) {
            throw new BuildException("destFile attribute must be set!", getLocation());
        }
    }

    private void addLibraryFiles(String[] added)  {
        if (ArrayUtils.isNotEmpty(added)) {
            Path basePath = libraryDir.toPath();
            for (String file : added) {
                libraryFiles.add(basePath.resolve(file));
            }
        }
    }

    @Override
    protected void resetFileLists() {
        super.resetFileLists();
        libraryFiles.clear();
    }

    @Override
    protected void generate() {
        try {
            JavascriptGenerator gen = new JavascriptGenerator(files, libraryFiles)
                    .setGlobal(global)
                    .setPretty(pretty)
                    .setDebug(debug);

            gen.generate(destFile.toPath());

        } catch (Exception e) {
            e.printStackTrace();
            throw new BuildException("Generation of JavaScript failed", e);
        }
    }

    public void setLibraryDir(File libraryDir) {
        this.libraryDir = libraryDir;
    }

    private static void unzip(ZipFile zipFile, File targetDir) throws IOException {
        Path targetPath = targetDir.toPath().normalize();
        Enumeration<? extends ZipEntry> entries = zipFile.entries();
        while(entries.hasMoreElements()) {
            ZipEntry entry = entries.nextElement();
            Path path = targetDir.toPath().resolve(entry.getName());
            // reject entries that would be extracted outside the target directory
            if (!path.normalize().startsWith(targetPath)) {
                throw new IOException("Zip entry outside of target directory: " + entry.getName());
            }
            if (entry.isDirectory()) {
                Files.createDirectories(path);
            } else {
                // REPLACE_EXISTING lets repeated runs overwrite files extracted earlier instead of
                // failing.
                Files.createDirectories(path.getParent());
                try (InputStream in = zipFile.getInputStream(entry)) {
                    Files.copy(in, path, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
        zipFile.close();
    }
    
    private boolean pretty = false;
    public boolean isPretty() {
        return pretty;
    }
    public void setPretty(boolean pretty) {
        this.pretty = pretty;
    }

    private boolean global = false;
    public boolean isGlobal() {
        return global;
    }
    public void setGlobal(boolean global) {
        this.global = global;
    }

    /**
     * Debug output stays on unless the build sets it to false, while pretty and global default to
     * false.
     */
    private boolean debug = true;
    public boolean isDebug() {
        return debug;
    }
    public void setDebug(boolean debug) {
        this.debug = debug;
    }
    public void setCustom(boolean custom) {
    }

    public void setDestFile(File destFile) {
        this.destFile = destFile;
    }

    @Override
    public void setBaseDir(File src) {
        baseDir = src;
    }

}
