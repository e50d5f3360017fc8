package cz.drabevex.abator.api.dom.xml;

/**
 * A UTF-8 XML document holding one root element.
 */
public class Document {

    private XmlElement rootElement;

    public void setRootElement(XmlElement rootElement) {
        this.rootElement = rootElement;
    }

    public String getFormattedContent() {
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" + rootElement.getFormattedContent(0) + "\n";
    }
}
