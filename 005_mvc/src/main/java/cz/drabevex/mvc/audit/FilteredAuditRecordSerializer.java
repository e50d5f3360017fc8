/*
 * Serializes audit records, but for a module that has a configured property set and a
 * ShrinkableBean, it narrows the bean to those properties for the base serialization.
 */
package cz.drabevex.mvc.audit;

import cz.drabevex.audit.BasicAuditRecordSerializer;
import cz.drabevex.mvc.bean.ShrinkableBean;

import java.util.Map;
import java.util.Set;

public class FilteredAuditRecordSerializer extends BasicAuditRecordSerializer {

	private Map<String, Set<String>> filters;

	@Override
	public String serialize(Object bean, String module) {
		String serializedValue = "";
		if (filters != null && filters.containsKey(module) && bean instanceof ShrinkableBean) {
			ShrinkableBean sb = (ShrinkableBean) bean;
			// The filter is cleared with null right after serializing, because it changes the bean
			// itself, which would otherwise stay narrowed for other users.
			sb.filter(filters.get(module));
			serializedValue = super.serialize(bean, module);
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
