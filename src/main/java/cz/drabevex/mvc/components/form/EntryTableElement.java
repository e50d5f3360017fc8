/*
 * Rewrites an entry-table tag in the page model before rendering. Its form child becomes an
 * entry-table-form bound to the nested property "<property>Template", and its grid child becomes
 * an entry-table-grid that receives the table's own attributes. A visited marker, set while
 * holding a lock on the tag, makes the rewrite happen once per tag, and the tag's children are
 * never visited further.
 */
package cz.drabevex.mvc.components.form;

import cz.drabevex.mvc.components.NestedViewElement;
import cz.drabevex.mvc.context.ModelVisitor;
import cz.drabevex.mvc.util.CollectionUtils;

import java.util.Set;

import org.dom4j.Attribute;
import org.dom4j.Element;

/**
 * Komponenta entry-table, obsahuje template formular a grid.
 * Formular se prejmenuje na entry-table-form s vnorenou property "[property]Template",
 * grid na entry-table-grid a prevezme atributy elementu.
 */
public class EntryTableElement extends NestedViewElement {
	
	private static final Set<String> ignoredAttrs = CollectionUtils.newSet(new String[]{"visited"});
	
	@Override
	public boolean visitTag(ModelVisitor visitor, Element element) {
		synchronized (element) {
			if (element.attribute("visited") == null) {
				Element form = element.element("form");
				String property = element.attributeValue("property");
				if (form != null && property != null) {
					form.setName("entry-table-form");
					setNestedProperty(visitor, form, property + "Template");
				}
				Element grid = element.element("grid");
				if (grid != null) {
					grid.setName("entry-table-grid");
					// Every tag attribute, property included, is copied to the grid, so the grid
					// binds to the same property as the table.
					for (Attribute attribute : element.attributes()) {
						// ignored attributes are not copied to the grid
						if (!ignoredAttrs.contains(attribute.getName())) {
							grid.addAttribute(attribute.getName(), attribute.getValue());
						}
					}
				}				
				// Marks the tag so that later visits of the same model skip the rewrite.
				element.addAttribute("visited", "true");
			}
		}
		return ignoreChildren();
	}
	
	@Override
	public String tagName() {
		return "entry-table";
	}
}
