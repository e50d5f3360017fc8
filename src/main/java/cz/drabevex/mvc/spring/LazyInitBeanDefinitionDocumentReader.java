package cz.drabevex.mvc.spring;

import org.springframework.beans.factory.xml.BeanDefinitionParserDelegate;
import org.springframework.beans.factory.xml.DefaultBeanDefinitionDocumentReader;
import org.springframework.beans.factory.xml.XmlReaderContext;
import org.w3c.dom.Element;

/**
 * Uchovava <tt>lazy-init</tt> definice beanu. Defaultni hodnota se nastavi na <tt>true</tt>, aby se beans inicializovaly jenom kdyz se pouzivaji.
 * 
 */
public class LazyInitBeanDefinitionDocumentReader extends DefaultBeanDefinitionDocumentReader {

    @Override
    protected BeanDefinitionParserDelegate createHelper(XmlReaderContext readerContext, Element root) {
        BeanDefinitionParserDelegate delegate = super.createHelper(readerContext, root);
        // Only the document-level default changes; a bean that declares its own lazy-init keeps
        // it. Every bean without it is now created on first use, not at startup.
        delegate.getDefaults().setLazyInit("true");
        return delegate;
    }
}
