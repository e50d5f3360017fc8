package cz.drabevex.mvc.components.form;

import cz.drabevex.mvc.bean.Binder;
import cz.drabevex.mvc.components.NestedViewElement;
import cz.drabevex.mvc.context.BeanContextApi;
import cz.drabevex.mvc.context.ModelVisitor;

import java.util.Collection;
import java.util.Iterator;
import java.util.Set;

import org.dom4j.Attribute;
import org.dom4j.Element;

public class EnumerationElement extends NestedViewElement {

    /**
     * Předpokládá, že nastavujeme property typu kolekce, pro každý objekt v ní vytvoří kopii elementu s nastavenou
     * cestou a projde její obsah.
     */
    @Override
    public boolean visitTag(ModelVisitor visitor, Element element) {
        // The element is locked because its property attribute is removed and restored around the
        // copying, and other visits of the same tree must not see it without that attribute.
        synchronized (element) {
            String propertyName = element.attributeValue("property");
            String paramName = element.attributeValue("param");
            if (visitor.pageContext instanceof BeanContextApi) {
                BeanContextApi beanContext = (BeanContextApi) visitor.pageContext;
                //najdeme hodnotu property v beanu
                Object propertyValue = Binder.get(beanContext.getBean(), propertyName);
                // Only collections are expanded; any other value leaves the element untouched,
                // though the property is still added to the shrink filter.
                if (propertyValue instanceof Collection) {
                    int count = ((Collection) propertyValue).size();
                    //odstranime atribut property a element zduplikujeme podle poctu polozek v property
                    Attribute propertyAttribute = element.attribute("property");
                    // The attribute is removed before copying so copies carry only the indexed
                    // path set below, e.g. items[0], items[1].
                    element.remove(propertyAttribute);
                    Element[] subtrees = new Element[count];
                    for (int i = 0; i < count; i++) {
                        subtrees[i] = element.createCopy();
                        setNestedProperty(visitor, subtrees[i], propertyName + "[" + i + "]");
                    }
                    //akceptujeme subtrey na templaty vsech polozek
                    for (Element enumerationCopy : subtrees) {
                        Iterator ei = enumerationCopy.elementIterator();
                        while (ei.hasNext()) {
                            Element elt = (Element) ei.next();
                            elt.accept(visitor);
                        }
                    }
                    //navratime do puvodniho stavu
                    element.add(propertyAttribute);
                }
            }
            //pridame property do shrink filtru
            Set<String> shrinkFilter = visitor.pageContext.getShrinkFilter();
            if (shrinkFilter != null) {
                // The shrink filter receives the bare property name, not the indexed paths.
                shrinkFilter.add(propertyName);
            }
        }
        return this.ignoreChildren();
    }


    @Override
    public boolean ignoreChildren() {
        return true;
    }


    @Override
    public String tagName() {
        return "enumeration";
    }
}
