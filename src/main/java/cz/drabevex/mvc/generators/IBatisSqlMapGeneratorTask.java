/*
 * Rewrites the iBatis SQL map config named by destFile in place, filling three marked regions with
 * entries derived from the scanned sources: typeAlias elements for SetTypeHandler classes,
 * typeHandler elements for other TypeHandler classes, and sqlMap elements for DAO classes. The
 * existing document is parsed, its DOCTYPE and the root's opening tag are written anew, each
 * top-level child of the root passes through a state machine, and finally the root is closed. The
 * first start-marker comment opens the alias region, the second the handlers and the third the
 * maps.
 */
package cz.drabevex.mvc.generators;

import cz.drabevex.mvc.xml.XMLHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.file.Path;
import java.util.Iterator;

import org.apache.tools.ant.BuildException;
import org.dom4j.Comment;
import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.Node;
import org.dom4j.io.XMLWriter;
import org.xml.sax.SAXException;

public class IBatisSqlMapGeneratorTask extends AbstractGeneratorTask {
    /**
     * A comment node containing this text opens a generated region, and one containing the end
     * text closes it. Matching uses contains, so extra text or whitespace inside the comment is
     * tolerated.
     */
    private static final String IBATIS_GENERATOR_COMMENT_START = "iBatis SqlMap Generator Content - please do not modify!";
    private static final String IBATIS_GENERATOR_COMMENT_END = "end of iBatis SqlMap Generator Content";

    private File destFile;

    /**
     * States only move forward. Each BEFORE state copies nodes until a start marker, each
     * GENERATED state lasts exactly one node, each AFTER state drops nodes until an end marker,
     * and FINISH copies everything that follows.
     */
    private enum State {
        BEFORE_ALIASES,
        GENERATED_ALIASES,
        AFTER_ALIASES,
        BEFORE_HANDLERS,
        GENERATED_HANDLERS,
        AFTER_HANDLERS,
        BEFORE_MAPS,
        GENERATED_MAPS,
        AFTER_MAPS,
        FINISH
    }


    @Override
    protected void generate() {
        try (FileInputStream is = new FileInputStream(destFile)) {
            Document doc = XMLHelper.createDocumentFromStream(is);
            // The writer targets the same destFile that was just parsed, so the file is rewritten
            // from the in-memory document.
            XMLWriter writer = XMLHelper.createWriter(destFile);
            try {
            Element root = doc.getRootElement();

            State state = State.BEFORE_ALIASES;

            generateDocumentStart(doc, root, writer);

            // Only direct children of the root are visited, each written as a whole subtree, so
            // the markers must be top-level comments of the root.
            Iterator<Node> i = root.nodeIterator();
            while (i.hasNext()) {
                state = processNode(writer, state, i.next());
            }

            // If a region's end marker is never found, every node after its start marker is
            // dropped. If a start marker is never found, the remaining nodes are copied unchanged
            // and no later region is filled.
            generateDocumentEnd(root, writer);
            writer.flush();
            } finally {
                writer.close();
            }
        } catch (Exception e) {
            throw new BuildException("generation of iBatis config file failed", e);
        }
    }

    private State processNode(XMLWriter writer, State inputState, Node node) throws IOException {
        State state;
        switch (inputState) {
            case BEFORE_ALIASES:
                state = beforeAliases(writer, inputState, node);
                break;

            case GENERATED_ALIASES:
                state = generatedAliases(writer, node);
                break;

            case AFTER_ALIASES:
                state = afterAliases(writer, inputState, node);

                break;

            case BEFORE_HANDLERS:
                state = beforeHandlers(writer, inputState, node);
                break;

            case GENERATED_HANDLERS:
                state = generatedHandlers(writer, node);
                break;

            case AFTER_HANDLERS:
                state = afterHandlers(writer, inputState, node);
                break;

            case BEFORE_MAPS:
                state = beforeMaps(writer, inputState, node);
                break;

            case GENERATED_MAPS:
                state = generatedMaps(writer, node);
                break;

            case AFTER_MAPS:
                state = afterMaps(writer, inputState, node);
                break;

            // After the maps region closes, the remaining nodes are copied unchanged.
            case FINISH:
                writer.write(node);
                writer.println();
                state = inputState;
                break;

            default:
                state = inputState;
        }

        return state;
    }

    private State generatedMaps(XMLWriter writer, Node node) throws IOException {
        // Entries are written before the current node, the first one after the start marker, is
        // handled as in the AFTER state, so that node is written only if it is the end marker. If
        // the start marker is the root's last child, this never runs and the region stays empty.
        generateIBatisMapConfigs(writer);
        return afterMaps(writer, State.AFTER_MAPS, node);
    }

    private State afterMaps(XMLWriter writer, State state, Node node) throws IOException {
        // Nodes between the markers other than the end comment are never written, which is how the
        // previous generated entries are discarded and replaced.
        if (generatedContentEnd(node)) {
            writer.write(node);
            writer.println();
            writer.println();
            return State.FINISH;
        }

        return state;
    }

    private State beforeMaps(XMLWriter writer, State state, Node node) throws IOException {
        State result;

        if (generatedContentStart(node)) {
            writer.println();
            result = State.GENERATED_MAPS;

        } else {
            result = state;
        }

        // The node is written in either case, so the start marker comment is kept in the output.
        writer.write(node);
        writer.println();

        return result;
    }

    private State beforeAliases(XMLWriter writer, State state, Node node) throws IOException {
        State result;

        if (generatedContentStart(node)) {
            writer.println();
            result = State.GENERATED_ALIASES;

        } else {
            result = state;
        }

        writer.write(node);
        writer.println();

        return result;
    }

    private State generatedAliases(XMLWriter writer, Node node) throws IOException {
        generateIBatisAliases(writer);
        return afterAliases(writer, State.AFTER_ALIASES, node);
    }

    private State afterAliases(XMLWriter writer, State state, Node node) throws IOException {
        if (generatedContentEnd(node)) {
            writer.write(node);
            writer.println();
            writer.println();
            // Closing the aliases region moves on to look for the second start marker.
            return State.BEFORE_HANDLERS;
        }

        return state;
    }

    private State beforeHandlers(XMLWriter writer, State state, Node node) throws IOException {
        State result;

        if (generatedContentStart(node)) {
            writer.println();
            result = State.GENERATED_HANDLERS;

        } else {
            result = state;
        }

        writer.write(node);
        writer.println();

        return result;
    }

    private State afterHandlers(XMLWriter writer, State state, Node node) throws IOException {
        if (generatedContentEnd(node)) {
            writer.write(node);
            writer.println();
            writer.println();
            return State.BEFORE_MAPS;
        }

        return state;
    }

    private State generatedHandlers(XMLWriter writer, Node node) throws IOException {
        generateIBatisHandlers(writer);
        return afterHandlers(writer, State.AFTER_HANDLERS, node);
    }

    protected void generateDocumentEnd(Element root, XMLWriter writer) throws IOException, SAXException {
        writer.setIndentLevel(0);
        // writeClose emits only the closing tag to match writeOpen in generateDocumentStart, since
        // the children were written one by one in between.
        writer.writeClose(root);
        writer.println();
        writer.endDocument();
    }

    protected void generateDocumentStart(Document doc, Element root, XMLWriter writer) throws SAXException, IOException {
        writer.setIndentLevel(0);
        writer.startDocument();
        // The parsed document's DOCTYPE is written back, so the rewritten file keeps its
        // declaration.
        writer.write(doc.getDocType());
        writer.println();
        writer.println();
        writer.writeOpen(root);
        writer.println();
        writer.println();
    }

    protected void generateIBatisMapConfigs(XMLWriter writer) {
        // Writes one sqlMap element per DAO source, in the HashSet order of files. The first
        // failing file aborts the build.
        for (Path file : files) {
            try {
                generateIBatisConfigFragment(writer, file.toFile());
            } catch (Exception e) {
                throw new BuildException("generation of iBatis config file failed", e);
            }
        }
    }

    protected void generateIBatisHandlers(XMLWriter writer) {
        for (Path file : files) {
            try {
                generateIBatisHandlerFragment(writer, file.toFile());
            } catch (Exception e) {
                throw new BuildException("generation of iBatis config file failed", e);
            }
        }
    }

    protected void generateIBatisAliases(XMLWriter writer) {
        for (Path file : files) {
            try {
                generateIBatisAliasFragment(writer, file.toFile());
            } catch (Exception e) {
                throw new BuildException("generation of iBatis config file failed", e);
            }
        }
    }

    private boolean generatedContentStart(Node node) {
        if (node.getNodeType() == Node.COMMENT_NODE) {
            Comment comment = (Comment) node;
            if (comment.getStringValue().contains(IBATIS_GENERATOR_COMMENT_START)) {
                return true;
            }
        }

        return false;
    }

    private boolean generatedContentEnd(Node node) {
        if (node.getNodeType() == Node.COMMENT_NODE) {
            Comment comment = (Comment) node;

            if (comment.getStringValue().contains(IBATIS_GENERATOR_COMMENT_END)) {
                return true;
            }
        }

        return false;
    }

    private void generateIBatisConfigFragment(XMLWriter writer, File classFile) throws IOException {
        String className = getClassNameFromSourceFile(classFile);

        // Filtering is by the qualified name read from the source, so each of the three region
        // generators reads every scanned file and keeps only its own suffix.
        if (className != null  &&  className.endsWith("DAO")) {
            generateSqlMapElement(writer, className);
        }
    }

    private void generateIBatisAliasFragment(XMLWriter writer, File classFile) throws IOException {
        String className = getClassNameFromSourceFile(classFile);

        if (className != null  &&  className.endsWith("SetTypeHandler")) {
            generateAliasHandlerElement(writer, className);
        }
    }

    private void generateIBatisHandlerFragment(XMLWriter writer, File classFile) throws IOException {
        String className = getClassNameFromSourceFile(classFile);

        // SetTypeHandler classes also end in TypeHandler, so they are excluded explicitly and
        // appear only as aliases.
        if (className != null && !className.endsWith("SetTypeHandler") && className.endsWith("TypeHandler")) {
            generateTypeHandlerElement(writer, className);
        }
    }

    private void generateSqlMapElement(XMLWriter writer, String className) throws IOException {
        Element sqlMap = DocumentHelper.createElement("sqlMap");
        // x.dao.UserDAO becomes x/dao/UserDAO, then x/dao/maps/UserDAO, and removing the first DAO
        // gives the resource x/dao/maps/User_SqlMap.xml.
        sqlMap.addAttribute("resource", className.replace('.', '/').replaceFirst("/dao/", "/dao/maps/").replaceFirst("DAO", "") + "_SqlMap.xml");

        writer.write(sqlMap);
        writer.println();
    }

    private void generateTypeHandlerElement(XMLWriter writer, String className) throws IOException {
        Element typeHandler = DocumentHelper.createElement("typeHandler");
        // For a.b.handlers.ColorTypeHandler the javaType is a.b.enums.Color and the callback is
        // the handler class itself, which reverses the naming used by IBatisHandlerGeneratorTask.
        typeHandler.addAttribute("javaType", className.replaceFirst("handlers", "enums").replaceFirst("TypeHandler", ""));
        typeHandler.addAttribute("callback", className);

        writer.write(typeHandler);
        writer.println();
    }

    private void generateAliasHandlerElement(XMLWriter writer, String className) throws IOException {
        Element typeAlias = DocumentHelper.createElement("typeAlias");
        // For a.b.handlers.ColorSetTypeHandler the alias is ColorSet and the type is the full
        // handler name.
        typeAlias.addAttribute("alias", className.substring(className.lastIndexOf('.') + 1).replaceFirst("TypeHandler", ""));
        typeAlias.addAttribute("type", className);

        writer.write(typeAlias);
        writer.println();
    }

    public void setDestFile(File dest) {
        destFile = dest;
    }
}
