package cz.drabevex.mvc.filters.core;

import cz.drabevex.mvc.bean.Binder;
import cz.drabevex.mvc.services.FilterInfoService;
import cz.drabevex.mvc.services.FilterService;

import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * The list contexts' filter service (bean filterService): copies filters, and saves, loads and
 * deletes them as {@link FilterInfo}s whose data is the filter's bean properties in the text form
 * of java.util.Properties.
 */
public class DefaultFilterService implements FilterService {

	/** A key of an array element, such as "searchProperties[0]". */
	private static final Pattern INDEXED = Pattern.compile("(\\w+)\\[(\\d+)\\]");

	@Autowired
	private FilterInfoService filterInfoService;

	@Override
	@SuppressWarnings("unchecked")
	public <BF extends ListFilter> BF copyFilter(BF f) {
		final BF copy = (BF) BeanUtils.instantiateClass(f.getClass());
		Binder.copyBeanProperties(f, copy);
		return copy;
	}

	/** A new filter of the entity's class with the saved properties, or null for an unknown id. */
	@Override
	@SuppressWarnings("unchecked")
	public <FB extends ListFilter> FB getFilterById(FB entity, Integer id) {
		final FilterInfo info = id == null ? null : filterInfoService.get(id);
		if (info == null) {
			return null;
		}
		final FB filter = (FB) BeanUtils.instantiateClass(entity.getClass());
		Binder.setBeanProperties(filter, properties(filter, info.getData()));
		filter.setId(info.getId());
		filter.setName(info.getName());
		return filter;
	}

	/**
	 * Updates the saved filter of the filter's id when it belongs to the module, else saves a new
	 * one and gives its id to the filter.
	 */
	@Override
	public void saveFilter(ListFilter f, String module, String user) {
		FilterInfo info = f.getId() == null ? null : filterInfoService.get(f.getId());
		if (info == null || !module.equals(info.getModule())) {
			info = filterInfoService.create();
			info.setModule(module);
		}
		info.setUser(user);
		info.setName(f.getName());
		info.setData(data(f));
		filterInfoService.save(info);
		f.setId(info.getId());
	}

	@Override
	public void deleteFilter(Integer id) {
		final FilterInfo info = filterInfoService.create();
		info.setId(id);
		filterInfoService.delete(info);
	}

	private static String data(ListFilter f) {
		final Properties properties = new Properties();
		properties.putAll(Binder.getBeanProperties(f));
		final StringWriter data = new StringWriter();
		try {
			properties.store(data, null);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		return data.toString();
	}

	/**
	 * The saved properties, the elements of an array property (which Binder.setBeanProperties
	 * sets only in a list or a map) gathered into one String[] in their order.
	 */
	private static Map<String, Object> properties(ListFilter filter, String data) {
		final Properties properties = new Properties();
		try {
			properties.load(new StringReader(data == null ? "" : data));
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		final Map<String, Object> values = new HashMap<>();
		final Map<String, SortedMap<Integer, String>> arrays = new HashMap<>();
		for (String key : properties.stringPropertyNames()) {
			final Matcher m = INDEXED.matcher(key);
			final Type type = m.matches() ? Binder.type(filter, m.group(1)) : null;
			if (type instanceof Class && ((Class<?>) type).isArray()) {
				if (!arrays.containsKey(m.group(1))) {
					arrays.put(m.group(1), new TreeMap<Integer, String>());
				}
				arrays.get(m.group(1)).put(Integer.valueOf(m.group(2)), properties.getProperty(key));
			} else {
				values.put(key, properties.getProperty(key));
			}
		}
		for (Map.Entry<String, SortedMap<Integer, String>> array : arrays.entrySet()) {
			values.put(array.getKey(), array.getValue().values().toArray(new String[0]));
		}
		return values;
	}
}
