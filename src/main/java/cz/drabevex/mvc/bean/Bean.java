/*
 * Base for Integer-keyed entities: getId decides emptiness, flags mark a bean as inner or touched,
 * and a property filter shrinks what gets serialized. filter takes property paths and keeps plain
 * names as they are. A path "a.b" becomes "a" here and "b" in a's own filter, and "list[].b"
 * becomes "list" here and "b" on each collection item. Nested beans also get "id" and "poradi".
 * Every nested bean reached is remembered so that the next filter call, including filter(null),
 * clears it first.
 */
package cz.drabevex.mvc.bean;

import cz.drabevex.mvc.bean.core.BaseBean;
import cz.drabevex.mvc.bean.core.BeanWithNavigation;
import cz.drabevex.mvc.bean.core.ShrinkableBean;
import cz.drabevex.mvc.util.CollectionUtils;

import java.util.Collection;
import java.util.Set;

import org.apache.commons.lang.StringUtils;

/**
 * Implementace technických operací s entitou
 * 
 * Tato implementace je určena pro entity, jejichž primární klíč je typu Integer
 */
@SuppressWarnings("serial")
public abstract class Bean implements BaseBean, BeanWithNavigation, ShrinkableBean {

	// filtrované properties nastavované voláním filter
	// při hodnotě null nejsou filtrovány žádné properties
	private Set<String> filteredProperties = null;

	// kolekce vnořených entit, kvůli optimalizaci při nastavení filtru
	private Set<ShrinkableBean> nestedBeans = null;

	// příznak, že jde o zanořenou entitu spadající pod jinou
	private boolean inner = false;

	// příznak, že byla změněna
	private boolean dirty = false;

	public String getNavLabel() {
		return null;
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		return getClass().getSimpleName() + (notEmpty() ? "[" + getId() + "]" : "");
	}

	public boolean empty() {
		// An id of 0 counts as no id, so toString then prints only the simple class name and dirty
		// depends on the touch flag alone.
		return getId() == null || getId() == 0;
	}

	public boolean notEmpty() {
		return !empty();
	}

	public void makeInner() {
		inner = true;
	}

	public boolean inner() {
		return inner;
	}

	public void touch() {
		dirty = true;
	}

	public void untouch() {
		dirty = false;
	}

	public boolean dirty() {
		// Any bean with a real id is always dirty; touch and untouch only matter for beans whose
		// id is null or 0.
		if (notEmpty() || dirty) {
			return true;
		} else {
			return false;
		}
	}

	/* (non-Javadoc)
	 * @see cz.drabevex.mvc.bean.core.ShrinkableBean#filter(java.util.Set)
	 */
	@Override
	public void filter(Set<String> filter) {

		// pokud existuje nastavení z minule, tak jej zrušíme
		if (nestedBeans != null && !nestedBeans.isEmpty()) {
			// Beans filtered by the previous call are reset before the new filter is built, so
			// paths dropped from the new filter no longer shrink them.
			for (ShrinkableBean sb : nestedBeans) {
				sb.filter(null);
			}
		}

		//nastavení defaultní hodnoty pro nestedBeans
		nestedBeans = CollectionUtils.newSet();

		if (filter != null) {

			// Example: {"name", "address.city", "items[].price"} ends as {"name", "address",
			// "items"} here. address gets {"city", "id", "poradi"}, and each item of items gets
			// {"price", "id", "poradi"}.
			filteredProperties = CollectionUtils.newSet(filter);

			Set<ShrinkableBean> toUpdate = CollectionUtils.newSet();
			Set<String> toAdd = CollectionUtils.newSet();
			Set<String> toRemove = CollectionUtils.newSet();

			// procházíme nastavený frontend filtr
			// jednoduché properties nemusíme nijak upravovat ani se zajímat o propagaci do vnořených entit
			for (String property : filteredProperties) {
				// Only the first dot splits the path, so "a.b.c" hands "b.c" to bean a, which
				// splits it again in its own filter call.
				int nestedPropertyIndex = property.indexOf('.');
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
					// The dotted entry is removed and only its base name is added, so the stored
					// filter holds top-level names only.
					toRemove.add(property);
				}
			}

			filteredProperties.removeAll(toRemove);
			filteredProperties.addAll(toAdd);

			// A filter that ends up empty (an empty input set) is stored as null, which means no
			// filtering rather than hiding everything.
			if (filteredProperties.isEmpty()) {
				filteredProperties = null;
			}

			// vnořené beany s již existujícím filtrem je nutné přefiltrovat s doplněnými properties
			for (ShrinkableBean sb : toUpdate) {
				// These beans already had a filter and had the new name added to that set in
				// place. Filtering them again with their own set makes them rebuild their nested
				// filters from the added paths.
				if (sb.filter() != null) {
					sb.filter(sb.filter());
				}
			}
		} else {
			filteredProperties = null;
		}
	}

	/**
	 * baseProperty ends in "[]", and stripping those two characters gives the collection property,
	 * e.g. "items[]" gives "items". The name is added even when the collection is null.
	 */
	private void filterCollection(Set<ShrinkableBean> toUpdate, Set<String> toAdd, String baseProperty, String nestedProperty) {
		// jedná se o kolekci, filtr se aplikuje na každou položku
		String listProperty = baseProperty.substring(0, baseProperty.length() - 2);
		Collection<?> nestedList = (Collection<?>) Binder.get(this, listProperty);
		if (nestedList != null) {
			for (Object row : nestedList) {
				filterNested(row, toUpdate, nestedProperty);
			}
		}
		toAdd.add(listProperty);
	}

	/**
	 * Values that are not ShrinkableBean, including null, are skipped. A bean without a filter
	 * gets one of the property plus "id" and "poradi". A bean that already has one, e.g. one
	 * reached by a second path, gets the property added to its existing set and is queued in
	 * toUpdate to be filtered again.
	 */
	private void filterNested(Object nested, Set<ShrinkableBean> toUpdate, String nestedProperty) {
		if (nested instanceof ShrinkableBean) {
			ShrinkableBean nestedShrinkable = (ShrinkableBean) nested;
			nestedBeans.add(nestedShrinkable);
			Set<String> nestedFilter = nestedShrinkable.filter();
			if (nestedFilter == null) {
				nestedFilter = CollectionUtils.newSet(new String[] { nestedProperty, "id", "poradi" });
				nestedShrinkable.filter(nestedFilter);
			} else {
				nestedFilter.add(nestedProperty);
				toUpdate.add(nestedShrinkable);
			}
		}
	}

	/* (non-Javadoc)
	 * @see cz.drabevex.mvc.bean.core.ShrinkableBean#filter()
	 */
	@Override
	public Set<String> filter() {
		return filteredProperties;
	}

	public void recycle() {
		// do nothing
	}

	/**
	 * Získá id
	 */
	public abstract Integer getId();

	/**
	 * Nastaví id
	 */
	public abstract void setId(Integer id);

	/**
	 * partial is always true. probablyPartial is true whenever getNavLabel is blank, which holds
	 * for the base getNavLabel that returns null.
	 */
	public boolean partial() {
		return true;
	}

	public boolean probablyPartial() {
		return StringUtils.isBlank(getNavLabel());
	}

}
