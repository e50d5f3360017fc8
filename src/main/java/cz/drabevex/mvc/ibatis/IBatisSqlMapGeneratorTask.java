/*
 * Regenerates the tail of an existing iBatis SqlMap config XML file, named by setDestFile. The
 * file is parsed into memory, and every root child after the marker comment is dropped. The file
 * is then rewritten: the DOCTYPE, the root start tag, the kept hand-written nodes including the
 * marker, then typeAlias, typeHandler and sqlMap elements derived from the input class names, and
 * finally the root end tag. destFile must be set before generate runs, and the marker comment must
 * be present so that a rerun replaces earlier output instead of adding to it.
 */
package cz.drabevex.mvc.ibatis;

import cz.drabevex.mvc.BaseGeneratorTask;
import cz.drabevex.util.xml.XMLHelper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Iterator;

import org.apache.tools.ant.BuildException;
import org.dom4j.Comment;
import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.Node;
import org.dom4j.io.OutputFormat;
import org.dom4j.io.XMLWriter;
import org.xml.sax.SAXException;

public class IBatisSqlMapGeneratorTask extends BaseGeneratorTask
{
    /**
     * This is compared with each trimmed root-level comment; everything after the matching comment
     * under the root counts as generated and is discarded on each run.
     */
    private static final String IBATIS_GENERATOR_COMMENT = "iBatis SqlMap Generator Content - please do not modify!";
    private File  destFile;
    
    /**
     * These static XMLHelper flags are set when the class loads, so they hold for every XMLHelper
     * use in the same JVM, not only this task.
     */
    static
    {
        XMLHelper.validation = false;
        XMLHelper.schemaValidation = false;
        XMLHelper.externalDTDDeclarations = false;
        XMLHelper.internalDTDDeclarations = false;
        XMLHelper.mergeAdjacentText = true;
        XMLHelper.stripWhitespaceText = true;
    }
    
    @Override
    protected void generate()
    {
        try
        {
            // The whole document is read before the FileOutputStream below truncates the same
            // file; reversing the order would parse an empty file.
            Document doc = XMLHelper.createDocumentFromStream(new FileInputStream(destFile));
            Element root = doc.getRootElement();
            clearGeneratedContent(root);
            
            // The format uses a two-space indent with newlines off, so line breaks come only from
            // the explicit println calls, and empty elements are written in short form.
            OutputFormat fmt = new OutputFormat("  ", false);
            fmt.setExpandEmptyElements(false);
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            XMLWriter writer = new XMLWriter(buffer, fmt);
            writer.setIndentLevel(0);
            writer.startDocument();
            writer.write(doc.getDocType());
            writer.println();
            writer.println();
            // writeOpen emits only the root start tag, which lets the body be streamed before
            // writeClose at the end.
            writer.writeOpen(root);
            writer.println();
            writer.println();
            
            writeCustomElements(writer, root);
            
            // Three separate passes group the output by kind: all typeAlias elements, then all
            // typeHandler elements, then all sqlMap elements. One combined loop would interleave
            // them per file.
            for (File file : files)
                try
                {
                    generateIBatisAliasFragment(writer, file);
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                    throw new BuildException("IO error durring generation of iBatis config file", e);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                    throw new BuildException("generation of iBatis config file failed", e);
                }

            for (File file : files)
                try
                {
                    generateIBatisHandlerFragment(writer, file);
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                    throw new BuildException("IO error durring generation of iBatis config file", e);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                    throw new BuildException("generation of iBatis config file failed", e);
                }

            for (File file : files)
                try
                {
                    generateIBatisConfigFragment(writer, file);
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                    throw new BuildException("IO error durring generation of iBatis config file", e);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                    throw new BuildException("generation of iBatis config file failed", e);
                }
            
            writer.setIndentLevel(0);
            writer.println();
            writer.println();
            writer.writeClose(root);
            writer.println();
            writer.endDocument();
            writer.flush();
            writer.close();
            FileOutputStream out = new FileOutputStream(destFile);
            try
            {
                buffer.writeTo(out);
            }
            finally
            {
                out.close();
            }
        }
        catch (FileNotFoundException e)
        {
            // FileNotFoundException and UnsupportedEncodingException must be caught before their
            // superclass IOException for this to compile; all five paths end the build the same
            // way.
            e.printStackTrace();
            throw new BuildException("generation of iBatis config file failed", e);
        }
        catch (DocumentException e)
        {
            e.printStackTrace();
            throw new BuildException("generation of iBatis config file failed", e);
        }
        catch (UnsupportedEncodingException e)
        {
            e.printStackTrace();
            throw new BuildException("generation of iBatis config file failed", e);
        }
        catch (IOException e)
        {
            e.printStackTrace();
            throw new BuildException("generation of iBatis config file failed", e);
        }
        catch (SAXException e)
        {
            e.printStackTrace();
            throw new BuildException("generation of iBatis config file failed", e);
        }
    }

    /**
     * Copies nodes recursively. An element is written as open tag, children, close tag, so its
     * attributes are kept but even an empty element gets separate open and close tags. Comments
     * and text are written as they are, and every node is followed by a blank line.
     */
    private void writeCustomElements(XMLWriter writer, Element root) throws IOException
    {
        for (Iterator<?> i = root.nodeIterator(); i.hasNext();)
        {
            Node node = (Node) i.next();

            if (node.getNodeType() == Node.ELEMENT_NODE)
            {
                Element element = (Element) node;
                writer.writeOpen(element);
                if (element.hasContent())
                {
                    writer.println();
                    writeCustomElements(writer, element);
                }
                writer.writeClose(element);
                writer.println();
                writer.println();
            }
            else
            {
                writer.write(node);
                writer.println();
                writer.println();
            }
        }
    }

    private void clearGeneratedContent(Element root)
    {
        // Once the marker comment is seen, every later sibling is removed through the iterator.
        // The marker itself is kept, so it reappears just before the generated elements. Without a
        // marker, nothing is removed.
        boolean foundComment = false;
        
        for (Iterator<?> i = root.nodeIterator(); i.hasNext();)
        {
            Node node = (Node) i.next();
            
            if (foundComment)
                i.remove();
            else
            {
                if (node.getNodeType() == Node.COMMENT_NODE)
                {
                    Comment comment = (Comment) node;
                    if (IBATIS_GENERATOR_COMMENT.equals(comment.getStringValue().trim()))
                    {
                        foundComment = true;
                    }
                }
            }
        }
    }
    
    private void generateIBatisConfigFragment(XMLWriter writer, File classFile) throws IOException
    {
        String className = getClassNameFromSourceFile(classFile);

        // Only classes whose name ends in DAO get a sqlMap entry.
        if (className != null && className.endsWith("DAO"))
        {
            generateSqlMapElement(writer, className);
        }
    }
    
    private void generateIBatisAliasFragment(XMLWriter writer, File classFile) throws IOException
    {
        String className = getClassNameFromSourceFile(classFile);

        if (className != null && className.endsWith("SetTypeHandler"))
        {
            generateAliasHandlerElement(writer, className);
        }
    }
    
    private void generateIBatisHandlerFragment(XMLWriter writer, File classFile) throws IOException
    {
        String className = getClassNameFromSourceFile(classFile);

        // Set handlers also end in TypeHandler, so they are excluded here and appear only as
        // aliases.
        if (className != null && !className.endsWith("SetTypeHandler"))
        {
            if (className.endsWith("TypeHandler"))
                generateTypeHandlerElement(writer, className);
        }
    }

    private void generateSqlMapElement(XMLWriter writer, String className) throws IOException
    {
        Element sqlMap = DocumentHelper.createElement("sqlMap");
        // x.dao.UserDAO becomes x/dao/UserDAO, then x/dao/maps/UserDAO, then x/dao/maps/User,
        // giving x/dao/maps/User_SqlMap.xml. The DAO removal is case-sensitive and takes the first
        // occurrence anywhere in the path.
        sqlMap.addAttribute("resource", className.replace('.', '/')
                                             .replaceFirst("/dao/", "/dao/maps/").replaceFirst("DAO", "")
                    + "_SqlMap.xml");
        writer.write(sqlMap);
        writer.println();
    }
    
    private void generateTypeHandlerElement(XMLWriter writer, String className) throws IOException
    {
        Element typeHandler = DocumentHelper.createElement("typeHandler");
        // This reverses the handler generator's naming: x.handlers.ColorTypeHandler maps javaType
        // x.enums.Color, with the handler class itself as callback.
        typeHandler.addAttribute("javaType", className.replaceFirst("handlers",
                "enums").replaceFirst("TypeHandler", ""));
        typeHandler.addAttribute("callback", className);
        writer.write(typeHandler);
        writer.println();
    }

    private void generateAliasHandlerElement(XMLWriter writer, String className) throws IOException
    {
        Element typeHandler = DocumentHelper.createElement("typeAlias");
        // The alias is the simple name minus its first TypeHandler, so
        // x.handlers.ColorSetTypeHandler gives the alias ColorSet.
        typeHandler.addAttribute("alias", className.substring(className.lastIndexOf('.') + 1).replaceFirst("TypeHandler", ""));
        typeHandler.addAttribute("type", className);
        writer.write(typeHandler);
        writer.println();
    }

    public void setDestFile(File dest)
    {
        this.destFile = dest;
    }
}
