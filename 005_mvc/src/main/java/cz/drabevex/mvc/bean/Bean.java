/*
 * Abstract base for id-keyed beans that keeps inner and dirty flags and can narrow itself to a set
 * of properties. It also pushes dotted property paths down to nested beans and collection rows.
 */
package cz.drabevex.mvc.bean;

import cz.drabevex.mvc.util.CollectionUtils;

import java.util.Collection;
import java.util.Set;

/**
 * Základní bean v rámci mvc
 * 
 */
public abstract class Bean implements BaseBean, BeanWithNavigation, ShrinkableBean {

	/**
	 * A null value means no filtering; filter() hands out this set itself, so callers can add to
	 * it.
	 */
	private Set<String>			filteredProperties	= null;
	/**
	 * Beans this bean pushed filters onto, remembered so that the next filter call can clear them
	 * first.
	 */
	private Set<ShrinkableBean>	nestedBeans			= null;
	
	private boolean inner = false;
	
	@Override
	public String getNavLabel() {
		return null;
	}
	
	@Override
	public String toString() {
		return getClass().getSimpleName() + (notEmpty() ? "[" + getId() + "]" : "");
	}
	
	@Override
	public boolean empty() {
		// A bean counts as empty while its id is null or 0, so a new unsaved bean is empty.
		return ((getId() == null) || (getId() == 0));
	}
	
	@Override
	public boolean notEmpty() {
		return !empty();
	}
	
	public void recycle() {
	}
	
	@Override
	public void makeInner() {
		this.inner = true;
	}

	@Override
	public boolean inner() {
		return inner;
	}
	
	private boolean				dirty				= false;
	
	@Override
	public void touch() {
		dirty = true;
	}

	@Override
	public void untouch() {
		dirty = false;
	}
	
	@Override
	public boolean dirty() {
		// True when the bean has a nonzero id or was touched, so every stored bean reports dirty.
		return !(!notEmpty() && !dirty);
	}
	
	@Override
	public abstract Integer getId();
	
	@Override
	public abstract void setId(Integer value);
	
	/**
	 * Example: {"name","address.city","items[].price"} leaves {"name","address","items"} here,
	 * gives address the filter {"city","id","poradi"}, and gives each items row
	 * {"price","id","poradi"}.
	 */
	@Override
	public void filter(Set<String> filter) {
		
		// Filters from the previous call are cleared before new ones are applied.
		if (nestedBeans != null) {
			if (!nestedBeans.isEmpty()) {
				
				for (ShrinkableBean sb : nestedBeans) {
					sb.filter(null);
				}
			}
		}
		
		nestedBeans = CollectionUtils.newSet();
		
		if (filter != null) {
			filteredProperties = CollectionUtils.newSet(filter);
			
			Set<ShrinkableBean> toUpdate = CollectionUtils.newSet();
			Set<String> toAdd = CollectionUtils.newSet();
			Set<String> toRemove = CollectionUtils.newSet();
			
			for (String property : filteredProperties) {
				
				int nestedPropertyIndex = property.indexOf('.');
				
				// Plain names stay as given, and each dotted path is replaced by its first
				// segment.
				if (nestedPropertyIndex != -1) {
					String baseProperty = property.substring(0, nestedPropertyIndex);
					String nestedProperty = property.substring(nestedPropertyIndex + 1);
					
					if (baseProperty.endsWith("[]")) {
						filterCollection(toUpdate, toAdd, baseProperty, nestedProperty);
					} else {
						Object nested = Binder.get(this, baseProperty);
						filterNested(nested, toUpdate, nestedProperty);
						
						toAdd.add(baseProperty);
					}
					
					toRemove.add(property);
				}
				
			}
			
			filteredProperties.removeAll(toRemove);
			filteredProperties.addAll(toAdd);
			
			// If nothing is left, filtering is turned off rather than leaving an empty set.
			if (filteredProperties.isEmpty()) {
				filteredProperties = null;
			}
			
			// These nested beans already had a filter, and the new path was only added to their
			// set. Calling filter again splits any dotted entries that were added.
			for (ShrinkableBean sb : toUpdate) {
				if (sb.filter() != null) {
					sb.filter(sb.filter());
				}
			}
			
		} else {
			filteredProperties = null;
		}
		
	}
	
	private void filterCollection(Set<ShrinkableBean> toUpdate, Set<String> toAdd, String baseProperty, String nestedProperty) {
		
		// Drops the trailing "[]", so "items[]" reads the "items" property.
		String listProperty = baseProperty.substring(0, baseProperty.length() - 2);
		Collection<?> nestedList = (Collection<?>) Binder.get(this, listProperty);
		
		// A null collection adds nothing nested, but the property itself still stays in the
		// filter.
		if (nestedList != null) {
			for (Object row : nestedList) {
				filterNested(row, toUpdate, nestedProperty);
			}
		}
		
		toAdd.add(listProperty);
	}
	
	private void filterNested(Object nested, Set<ShrinkableBean> toUpdate, String nestedProperty) {
		if (nested instanceof ShrinkableBean) {
			ShrinkableBean nestedShrinkable = (ShrinkableBean) nested;
			nestedBeans.add(nestedShrinkable);
			
			Set<String> nestedFilter = nestedShrinkable.filter();
			
			if (nestedFilter == null) {
				// A bean with no filter yet gets the path plus id and poradi, so rows keep their
				// identity and order.
				nestedFilter = CollectionUtils.newSet(nestedProperty, "id", "poradi");
				nestedShrinkable.filter(nestedFilter);
			} else {
				
				nestedFilter.add(nestedProperty);
				toUpdate.add(nestedShrinkable);
			}
			
		}
		
	}
	
	@Override
	public Set<String> filter() {
		return filteredProperties;
	}
	
}
