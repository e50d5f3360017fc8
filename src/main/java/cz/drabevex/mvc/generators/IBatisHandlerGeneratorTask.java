/*
 * Generates Java sources for iBatis type handlers. Each scanned enum source gets a handler class
 * extending EnumTypeHandler, plus an EnumSetHandler subclass when the source carries the
 * AbatorEnumSet annotation. Output goes back under baseDir, in a package made by swapping the
 * first "enums" in the enum's package for "handlers". Each source is built as text in a
 * StringBuilder, while indent, unindent and newIndentation share the instance's indentation state
 * across both builders.
 */
package cz.drabevex.mvc.generators;

import cz.drabevex.mvc.db.ibatis.EnumSetHandler;
import cz.drabevex.mvc.db.ibatis.EnumTypeHandler;
import cz.drabevex.mvc.util.FileUtils;
import cz.drabevex.mvc.util.OutputUtilities;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import org.apache.tools.ant.BuildException;

public class IBatisHandlerGeneratorTask extends AbstractGeneratorTask {

    @Override
    protected void generate() {
        // A failure on one file stops the whole task with a BuildException, and files not yet
        // visited are left without handlers.
        for (Path file : files) {
            try {
                generateIBatisHandlers(file.toFile());
            } catch (IOException e) {
                throw new BuildException("IO error durring generation of iBatis config file", e);
            } catch (Exception e) {
                throw new BuildException("generation of iBatis config file failed", e);
            }
        }
    }

    private void generateIBatisHandlers(File classFile) throws IOException {
        String className = getClassNameFromSourceFile(classFile);

        if (className != null) {
            // Every scanned file gets a TypeHandler; the SetTypeHandler is added only for
            // annotated sources.
            generateEnumTypeHandler(className);

            if (getAbatorEnumSetAnnotation(classFile)) {
                generateEnumSetHandler(className);
            }
        }
    }

    private void generateEnumTypeHandler(String className) throws IOException {
        // For a.b.enums.Color this writes baseDir/a/b/handlers/ColorTypeHandler.java. replaceFirst
        // acts on the first "enums" anywhere in the name, not only on a whole package segment.
        File destFile = new File(baseDir, className.replaceFirst("enums", "handlers").replace('.', '/') + "TypeHandler.java");
        // Parent directories are created first because the handlers package may not yet exist
        // under baseDir.
        Files.createDirectories(destFile.toPath().getParent());
        FileUtils.writeSource(generateTypeHandler(className), destFile);
    }

    private void generateEnumSetHandler(String className) throws IOException {
        // Uses the same path rule as the type handler with a SetTypeHandler suffix, so
        // a.b.enums.Color becomes a/b/handlers/ColorSetTypeHandler.java.
        File destFile = new File(baseDir, className.replaceFirst("enums", "handlers").replace('.', '/') + "SetTypeHandler.java");
        Files.createDirectories(destFile.toPath().getParent());
        FileUtils.writeSource(generateSetTypeHandler(className), destFile);
    }

    private String generateTypeHandler(String fullClassName) {
        StringBuilder out = new StringBuilder();

        String enumName = fullClassName.substring(fullClassName.lastIndexOf('.') + 1);

        out.append("package ");
        // The package line uses the same enums-to-handlers swap as the destination path, so the
        // declared package matches the directory written to.
        out.append(fullClassName.substring(0, fullClassName.lastIndexOf('.')).replaceFirst("enums", "handlers"));
        out.append(';');
        OutputUtilities.newLine(out);
        OutputUtilities.newLine(out);
        out.append("import ");
        out.append(fullClassName);
        out.append(';');
        OutputUtilities.newLine(out);

        out.append("import ");
        out.append(EnumTypeHandler.class.getName());
        out.append(';');
        OutputUtilities.newLine(out);
        OutputUtilities.newLine(out);
        out.append("public class ");
        out.append(enumName);
        out.append("TypeHandler extends EnumTypeHandler<");
        out.append(enumName);
        out.append('>');
        OutputUtilities.newLine(out);
        out.append('{');
        OutputUtilities.newLine(out);
        // Each indent here is paired with an unindent below, so the shared level returns to zero
        // and the next generated class starts unindented.
        indent();

        // @Override
        out.append(indentation);
        out.append("@Override");
        OutputUtilities.newLine(out);

        // protected Class<enum> getEnumClass() {
        out.append(indentation);
        out.append("protected Class<");
        out.append(enumName);
        out.append("> getEnumClass() {");
        OutputUtilities.newLine(out);
        indent();

        // return enum.class;
        out.append(indentation);
        out.append("return ");
        out.append(enumName);
        out.append(".class;");
        OutputUtilities.newLine(out);
        unindent();

        // }
        out.append(indentation);
        out.append('}');
        OutputUtilities.newLine(out);
        unindent();

        // }
        out.append('}');
        OutputUtilities.newLine(out);

        return out.toString();
    }

    /**
     * Mirrors generateTypeHandler except for the suffix and superclass. For Color the result
     * declares ColorSetTypeHandler extends EnumSetHandler<Color>, with getEnumClass returning
     * Color.class.
     */
    private String generateSetTypeHandler(String fullClassName) {
        StringBuilder out = new StringBuilder();

        String enumName = fullClassName.substring(fullClassName.lastIndexOf('.') + 1);

        out.append("package ");
        out.append(fullClassName.substring(0, fullClassName.lastIndexOf('.')).replaceFirst("enums", "handlers"));
        out.append(';');
        OutputUtilities.newLine(out);
        OutputUtilities.newLine(out);
        out.append("import ");
        out.append(fullClassName);
        out.append(';');
        OutputUtilities.newLine(out);

        out.append("import ");
        out.append(EnumSetHandler.class.getName());
        out.append(';');
        OutputUtilities.newLine(out);
        OutputUtilities.newLine(out);
        out.append("public class ");
        out.append(enumName);
        out.append("SetTypeHandler extends EnumSetHandler<");
        out.append(enumName);
        out.append('>');
        OutputUtilities.newLine(out);
        out.append('{');
        OutputUtilities.newLine(out);
        indent();

        // @Override
        out.append(indentation);
        out.append("@Override");
        OutputUtilities.newLine(out);

        // protected Class<enum> getEnumClass() {
        out.append(indentation);
        out.append("protected Class<");
        out.append(enumName);
        out.append("> getEnumClass() {");
        OutputUtilities.newLine(out);
        indent();

        // return enum.class;
        out.append(indentation);
        out.append("return ");
        out.append(enumName);
        out.append(".class;");
        OutputUtilities.newLine(out);
        unindent();

        // }
        out.append(indentation);
        out.append('}');
        OutputUtilities.newLine(out);
        unindent();

        // }
        out.append('}');
        OutputUtilities.newLine(out);

        return out.toString();
    }

    /**
     * Shared across both builders and all files. indentation always holds two spaces per level and
     * is rebuilt by newIndentation whenever the level changes.
     */
    private int indentLevel = 0;
    private String indentation = "";

    void indent() {
        indentLevel++;
        newIndentation();
    }

    void unindent() {
        // At level zero unindent does nothing, so the level never goes negative.
        if (indentLevel > 0) {
            indentLevel--;
            newIndentation();
        }
    }

    void newIndentation() {
        StringBuilder buffer = new StringBuilder(indentLevel * 2);
        for (int i = 0; i < indentLevel; i++) {
            buffer.append("  ");
        }
        indentation = buffer.toString();
    }
}
