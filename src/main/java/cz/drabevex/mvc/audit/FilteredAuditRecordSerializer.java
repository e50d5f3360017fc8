/*
 * Serializes a bean restricted to the property set configured for its module. If the module has a
 * filter entry and the bean is a ShrinkableBean, the filter is applied around the parent
 * serializer's call and then cleared. Otherwise the bean is serialized as it is.
 */
package cz.drabevex.mvc.audit;

import cz.drabevex.audit.BasicAuditRecordSerializer;
import cz.drabevex.mvc.bean.core.ShrinkableBean;

import java.util.Map;
import java.util.Set;

public class FilteredAuditRecordSerializer extends BasicAuditRecordSerializer {

	private Map<String, Set<String>> filters;

	@Override
	public String serialize(Object bean, String module) {
		String serializedValue = "";
		if (filters != null && filters.containsKey(module) && bean instanceof ShrinkableBean) {
			ShrinkableBean sb = (ShrinkableBean) bean;
			sb.filter(filters.get(module));
			serializedValue = super.serialize(bean, module);
			// Passing null removes the filter again, so later serializations of the same instance
			// see all properties.
			sb.filter(null);
		} else {
			serializedValue = super.serialize(bean, module);
		}
		return serializedValue;
	}

	public Map<String, Set<String>> getFilters() {
		return filters;
	}

	public void setFilters(Map<String, Set<String>> filters) {
		this.filters = filters;
	}

}
