package cz.drabevex.mvc.xml;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.io.OutputFormat;
import org.dom4j.io.SAXReader;
import org.dom4j.io.XMLWriter;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Reading and writing of dom4j documents. Documents are read without validation and without
 * loading any external DTD or entity, so a DOCTYPE pointing to the network is kept but never
 * fetched; adjacent text is merged and whitespace-only text dropped.
 */
public final class XMLHelper {

    private XMLHelper() {
    }

    public static Document createDocumentFromStream(InputStream in) throws DocumentException, SAXException {
        SAXReader reader = new SAXReader(false);
        reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        reader.setEntityResolver((publicId, systemId) -> new InputSource(new StringReader("")));
        reader.setIncludeExternalDTDDeclarations(false);
        reader.setIncludeInternalDTDDeclarations(false);
        reader.setMergeAdjacentText(true);
        reader.setStripWhitespaceText(true);
        return reader.read(in);
    }

    /** A pretty-printing UTF-8 writer to the file; the caller closes it. */
    public static XMLWriter createWriter(File file) throws IOException {
        OutputFormat format = OutputFormat.createPrettyPrint();
        format.setEncoding("UTF-8");
        return new XMLWriter(new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8), format);
    }
}
