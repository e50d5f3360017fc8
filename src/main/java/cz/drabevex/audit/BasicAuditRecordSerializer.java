package cz.drabevex.audit;

import cz.drabevex.mvc.bean.core.ShrinkableBean;

import java.beans.PropertyDescriptor;
import java.lang.reflect.Method;
import java.util.Set;
import java.util.TreeMap;

import org.springframework.beans.BeanUtils;
import org.springframework.util.ReflectionUtils;

/**
 * Turns a bean into the text of an audit record's changes: one "property=value" line per readable
 * property, sorted by name. A ShrinkableBean with a filter set gives only the filtered properties.
 */
public class BasicAuditRecordSerializer {

	public String serialize(Object bean, String module) {
		if (bean == null) {
			return "";
		}
		Set<String> filter = bean instanceof ShrinkableBean ? ((ShrinkableBean) bean).filter() : null;
		TreeMap<String, Object> values = new TreeMap<String, Object>();
		for (PropertyDescriptor pd : BeanUtils.getPropertyDescriptors(bean.getClass())) {
			Method getter = pd.getReadMethod();
			if (getter == null || getter.getDeclaringClass() == Object.class
					|| (filter != null && !filter.contains(pd.getName()))) {
				continue;
			}
			ReflectionUtils.makeAccessible(getter);
			values.put(pd.getName(), ReflectionUtils.invokeMethod(getter, bean));
		}
		StringBuilder sb = new StringBuilder();
		for (java.util.Map.Entry<String, Object> e : values.entrySet()) {
			if (sb.length() > 0) {
				sb.append('\n');
			}
			sb.append(e.getKey()).append('=').append(e.getValue());
		}
		return sb.toString();
	}
}
