package cz.drabevex.mvc.dwr;

import java.util.HashMap;
import java.util.Map;

import org.directwebremoting.ConversionException;
import org.directwebremoting.convert.BeanConverter;
import org.directwebremoting.convert.ObjectConverter;
import org.directwebremoting.extend.Property;

/**
 * DWR converter of data transfer objects: both their public fields and their getter/setter pairs
 * are converted (a property wins over a field of the same name).
 */
public class MVCBeanConverter extends BeanConverter {

	private final ObjectConverter fields = new ObjectConverter();

	/**
	 * Drops the bean introspection results cached for the converted classes (on undeploy).
	 */
	public static void flushCaches() {
		java.beans.Introspector.flushCaches();
	}

	@Override
	public Map<String, Property> getPropertyMapFromObject(Object example, boolean readRequired, boolean writeRequired)
			throws ConversionException {
		Map<String, Property> result = new HashMap<String, Property>(fields.getPropertyMapFromObject(example, readRequired, writeRequired));
		result.putAll(super.getPropertyMapFromObject(example, readRequired, writeRequired));
		return result;
	}

	@Override
	public Map<String, Property> getPropertyMapFromClass(Class<?> type, boolean readRequired, boolean writeRequired)
			throws ConversionException {
		Map<String, Property> result = new HashMap<String, Property>(fields.getPropertyMapFromClass(type, readRequired, writeRequired));
		result.putAll(super.getPropertyMapFromClass(type, readRequired, writeRequired));
		return result;
	}
}
