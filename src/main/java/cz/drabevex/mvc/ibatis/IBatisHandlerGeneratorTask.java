/*
 * Generates Java source for enum type handler classes. Each input file that yields a class name
 * gets a <Name>TypeHandler written under baseDir, and also a <Name>SetTypeHandler when
 * getAbatorEnumSetAnnotation returns true for that file. The target package is the enum's package
 * with its first "enums" replaced by "handlers". Source text is built in a StringBuilder. The
 * nesting depth lives in the indentLevel and indentation fields shared by both builders, so each
 * builder must keep indent and unindent balanced for the next class to start at level zero.
 */
package cz.drabevex.mvc.ibatis;

import cz.drabevex.mvc.BaseGeneratorTask;
import cz.drabevex.mvc.util.FileUtils;

import java.io.File;
import java.io.IOException;

import org.apache.ibatis.abator.api.dom.OutputUtilities;
import org.apache.tools.ant.BuildException;

public class IBatisHandlerGeneratorTask extends BaseGeneratorTask
{
  @Override
  protected void generate()
  {
    // Files are processed in order, and the first failure ends the build as a BuildException;
    // handlers already written for earlier files stay on disk.
    for (File file : files)
      try
      {
        generateIBatisConfigFragment(file);
      }
      catch (IOException e)
      {
        e.printStackTrace();
        throw new BuildException("IO error durring generation of iBatis config file", e);
      }
      catch (Exception e)
      {
        // This also catches runtime failures, such as the StringIndexOutOfBoundsException that a
        // class name without a dot causes in the builders, so every error reaches Ant as a
        // BuildException.
        e.printStackTrace();
        throw new BuildException("generation of iBatis config file failed", e);
      }
  }
  
  private void generateIBatisConfigFragment(File classFile) throws IOException
  {
    String className = getClassNameFromSourceFile(classFile);

    // A null class name skips the file entirely, and no handler is written for it.
    if (className != null)
    {
      generateEnumTypeHandler(className);

      if (getAbatorEnumSetAnnotation(classFile))
        generateEnumSetHandler(className);
    }
  }
  
  private void generateEnumTypeHandler(String className) throws IOException
  {
    // The class name maps to a path, so a.b.enums.Color becomes
    // baseDir/a/b/handlers/ColorTypeHandler.java. replaceFirst hits the first "enums" anywhere in
    // the name, even inside a longer segment, and changes nothing if there is none.
    File destFile = new File(baseDir, className
        .replaceFirst("enums", "handlers").replace('.', '/')
        + "TypeHandler.java");
    
    if (!destFile.getParentFile().exists())
      destFile.getParentFile().mkdirs();
    
    FileUtils.writeSource(generateTypeHandler(className), destFile);
  }
  
  private void generateEnumSetHandler(String className) throws IOException
  {
    // This uses the same path rule with the SetTypeHandler suffix, so a.b.enums.Color gives
    // a/b/handlers/ColorSetTypeHandler.java.
    File destFile = new File(baseDir, className
        .replaceFirst("enums", "handlers").replace('.', '/')
        + "SetTypeHandler.java");
    
    if (!destFile.getParentFile().exists())
      destFile.getParentFile().mkdirs();
    
    FileUtils.writeSource(generateSetTypeHandler(className), destFile);
  }
  
  private String generateTypeHandler(String fullClassName)
  {
    StringBuilder out = new StringBuilder();
    // This is the simple name after the last dot. With no dot, lastIndexOf gives -1 and the whole
    // name is used, but the package substring below then throws.
    String enumName = fullClassName
        .substring(fullClassName.lastIndexOf('.') + 1);

    out.append("package ");
    // This is the generated class's package: a.b.enums.Color yields a.b.handlers, matching the
    // directory chosen in generateEnumTypeHandler.
    out.append(fullClassName.substring(0, fullClassName.lastIndexOf('.'))
        .replaceFirst("enums", "handlers"));
    out.append(";");
    OutputUtilities.newLine(out);
    OutputUtilities.newLine(out);
    out.append("import ");
    out.append(fullClassName);
    out.append(";");
    OutputUtilities.newLine(out);
    out.append("import cz.drabevex.mvc.enums.EnumTypeHandler;");
    OutputUtilities.newLine(out);
    out.append("import cz.drabevex.mvc.enums.EnumTypeConverter;");
    OutputUtilities.newLine(out);
    out.append("import org.apache.commons.beanutils.ConvertUtils;");
    OutputUtilities.newLine(out);
    OutputUtilities.newLine(out);
    out.append("public class ");
    out.append(enumName);
    out.append("TypeHandler extends EnumTypeHandler<");
    out.append(enumName);
    out.append(">");
    OutputUtilities.newLine(out);
    out.append("{");
    OutputUtilities.newLine(out);
    // Depth goes to 1 for class members and 2 inside the static block, back to 1, then 2 inside
    // getEnumClass, and 0 before the closing brace.
    indent();
    out.append(indentation);
    // When the handler class is loaded, the generated static initializer registers an
    // EnumTypeConverter with ConvertUtils for the enum class.
    out.append("static {");
    OutputUtilities.newLine(out);
    indent();
    out.append(indentation);
    out.append("ConvertUtils.register(new EnumTypeConverter(), ");
    out.append(enumName);
    out.append(".class);");
    OutputUtilities.newLine(out);
    unindent();
    out.append(indentation);
    out.append("}");
    OutputUtilities.newLine(out);
    OutputUtilities.newLine(out);
    out.append(indentation);
    out.append("@Override");
    OutputUtilities.newLine(out);
    out.append(indentation);
    out.append("protected Class<");
    out.append(enumName);
    out.append("> getEnumClass() {");
    OutputUtilities.newLine(out);
    indent();
    out.append(indentation);
    out.append("return ");
    out.append(enumName);
    out.append(".class;");
    OutputUtilities.newLine(out);
    unindent();
    out.append(indentation);
    out.append("}");
    OutputUtilities.newLine(out);
    unindent();
    out.append("}");
    OutputUtilities.newLine(out);

    return out.toString();
  }
  
  private String generateSetTypeHandler(String fullClassName)
  {
    StringBuilder out = new StringBuilder();
    String enumName = fullClassName
        .substring(fullClassName.lastIndexOf('.') + 1);

    out.append("package ");
    out.append(fullClassName.substring(0, fullClassName.lastIndexOf('.'))
        .replaceFirst("enums", "handlers"));
    out.append(";");
    OutputUtilities.newLine(out);
    OutputUtilities.newLine(out);
    out.append("import ");
    out.append(fullClassName);
    out.append(";");
    OutputUtilities.newLine(out);
    out.append("import cz.drabevex.mvc.enums.EnumSetHandler;");
    OutputUtilities.newLine(out);
    out.append("import cz.drabevex.mvc.enums.EnumSetConverter;");
    OutputUtilities.newLine(out);
    out.append("import org.apache.commons.beanutils.ConvertUtils;");
    OutputUtilities.newLine(out);
    OutputUtilities.newLine(out);
    out.append("public class ");
    out.append(enumName);
    out.append("SetTypeHandler extends EnumSetHandler<");
    out.append(enumName);
    out.append(">");
    OutputUtilities.newLine(out);
    out.append("{");
    OutputUtilities.newLine(out);
    indent();
    out.append(indentation);
    out.append("static {");
    OutputUtilities.newLine(out);
    indent();
    out.append(indentation);
    // Unlike the single handler, the converter registered here is generic and receives the enum
    // class in its constructor.
    out.append("ConvertUtils.register(new EnumSetConverter<");
    out.append(enumName);
    out.append(">(");
    out.append(enumName);
    out.append(".class), ");
    out.append(enumName);
    out.append(".class);");
    OutputUtilities.newLine(out);
    unindent();
    out.append(indentation);
    out.append("}");
    OutputUtilities.newLine(out);
    OutputUtilities.newLine(out);
    out.append(indentation);
    out.append("@Override");
    OutputUtilities.newLine(out);
    out.append(indentation);
    out.append("protected Class<");
    out.append(enumName);
    out.append("> getEnumClass() {");
    OutputUtilities.newLine(out);
    indent();
    out.append(indentation);
    out.append("return ");
    out.append(enumName);
    out.append(".class;");
    OutputUtilities.newLine(out);
    unindent();
    out.append(indentation);
    out.append("}");
    OutputUtilities.newLine(out);
    unindent();
    out.append("}");
    OutputUtilities.newLine(out);

    return out.toString();
  }
  
  /**
   * This is the nesting depth shared by both builders; indentation caches two spaces per level so
   * each append reuses it.
   */
  private int indentLevel = 0;
  private String indentation = "";
  
  void indent()
  {
    indentLevel++;
    newIndentation();
  }
  
  void unindent()
  {
    // Depth is clamped at zero, so an extra unindent leaves it unchanged instead of going
    // negative.
    if (indentLevel > 0)
    {
      indentLevel--;
      newIndentation();
    }
  }
  
  /**
   * This rebuilds the prefix from the current depth, so level 2 gives four spaces; the buffer is
   * presized to that length.
   */
  void newIndentation()
  {
    StringBuilder buffer = new StringBuilder(indentLevel * 2);

    for (int i = 0; i < indentLevel; i++)
      buffer.append("  ");

    indentation = buffer.toString();
  }
}
