/*
 * Prefixes the property attributes inside a nested view tag with the tag's own property, so that
 * child fields address sub-properties. visitTag does this once per dom4j element: it locks the
 * element and marks it with a visited attribute, so repeated or concurrent visits never prefix
 * twice. setNestedProperty recurses through child containers but not into tags named in nested,
 * whose descendants keep their paths.
 */
package cz.drabevex.mvc.components;

import cz.drabevex.mvc.components.form.ViewElement;
import cz.drabevex.mvc.context.ModelVisitor;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.dom4j.Attribute;
import org.dom4j.Element;

public class NestedViewElement extends ViewElement {
	
	protected final static Set<String> nested = new HashSet<String>();
	
	static {
		nested.add("enumeration");
		nested.add("nested");
		nested.add("entry-table");
		nested.add("enum-table");
		nested.add("bean-table");
	}
	
	@Override
	public boolean visitTag(ModelVisitor visitor, Element element) {
		synchronized (element) {
			if (element.attribute("visited") == null) {
				setNestedProperty(visitor, element, null);
				element.addAttribute("visited", "true");
			}
		}
		return ignoreChildren();
	}
	
	@Override
	public boolean ignoreChildren() {
		return false;
	}
	
	@Override
	public String tagName() {
		return "nested";
	}
	
	protected void setNestedProperty(ModelVisitor visitor, Element element, String property) {
		String nestedProperty = property;
		String elementProperty = element.attributeValue("property");
		// Paths compose: with an incoming prefix order and an element property address, a child
		// property city becomes order.address.city.
		if (elementProperty != null && nestedProperty != null) {
			nestedProperty = nestedProperty  + "." + elementProperty;
		} else if (elementProperty != null) {
			nestedProperty = elementProperty;
		}
		if (nestedProperty != null) {
			Iterator<Element> i = element.elementIterator();
			while (i.hasNext()) {
				Element child = i.next();				
				Attribute propertyAttr = child.attribute("property");
				if (propertyAttr != null) {
					propertyAttr.setValue(nestedProperty + "." + propertyAttr.getValue());
				}
				// The child itself has already been prefixed at this point; only the recursion
				// into its own children is skipped for nested tag names and for leaves.
				if (!child.elements().isEmpty() && !nested.contains(child.getName())) {
					setNestedProperty(visitor, child, propertyAttr != null ? null : nestedProperty);
				}
			}
		}
	}
	
}
