/*
 * Holds name-to-value pairs in a HashMap keyed by property name, each stored as a DynaProperty. It
 * acts as a SimpleBean that is empty only when no property has been set. Setting a name again
 * replaces its entry. propertyNames, properties and the iterator are live views of the same map,
 * so changes made through them affect the bean, and their order is not defined.
 */
package cz.drabevex.mvc.bean;

import cz.drabevex.mvc.bean.core.SimpleBean;
import cz.drabevex.mvc.core.Check;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Class <code>DynaBean</code> represents a bean with dynamically named properties, which 
 * for each property supports 
 * <ul>
 * 	<li>a method to get the property's value</li>
 *  <li>a method to set the property's value.</li>
 * </ul>
 * Reading a property which was not set fails with {@link NullPointerException}.
 */
public final class DynaBean implements SimpleBean, Iterable<DynaBean.DynaProperty> {
	
	private final Map<String, DynaProperty> properties;
	
	public DynaBean() {
		super();
		properties = new HashMap<>();
	}
	
	public Set<String> propertyNames() {
		return properties.keySet();
	}
	
	public Collection<DynaProperty> properties() {
		return properties.values();
	}
	
	/**
	 * Chainable. The DynaProperty constructor runs before put, so a null name is rejected by
	 * Check.notNull and leaves the map unchanged.
	 */
	public DynaBean property(String property, Object value) {
		properties.put(property, new DynaProperty(property, value));
		return this;
	}
	
	public void setProperty(String property, Object value) {
		property(property, value);
	}
	
	public Object getProperty(String property) {
		return properties.get(property).value;
	}

	public void makeInner() { // noop
	}

	/* (non-Javadoc)
	 * @see cz.drabevex.mvc.bean.core.SimpleBean#inner()
	 */
	@Override
	public boolean inner() {
		return false;
	}

	@Override
	public Iterator<DynaBean.DynaProperty> iterator() {
		return properties().iterator();
	}
	
	@Override
	public boolean empty() {
		// A bean holding only null values still counts as not empty.
		return properties.isEmpty();
	}

	@Override
	public boolean notEmpty() {
		return !empty();
	}
	
	public static final class DynaProperty {
		final String property;
		final Object value;
		public DynaProperty(String property, Object value) {
			super();
			Check.notNull(property);
			this.property = property;
			this.value = value;
		}
		@Override
		public boolean equals(Object o) {
			// Equality and hash use the name alone, so two properties with the same name and
			// different values are equal.
			return o instanceof DynaProperty && property.equals(((DynaProperty)o).property);
		}
		@Override
		public int hashCode() {
			return property.hashCode();
		}
	}

}
