package cz.drabevex.mvc.context.core;

import java.util.List;
import java.util.Map;

/**
 * Read-only view of a tag node: name, parent, attributes, role and permission arrays, children and
 * text. Attributes can be read raw, as strings with a fallback value, or converted to a requested
 * class.
 */
public interface TagInfo {
	public String name();
	
	public TagInfo parent();
	
	public Map<String, TagAttr<?>> attributes();
	
	public String attributeValue(String key);
	
	public String attributeValue(String key, String altValue);
	
	public <T> T attribute(String key, Class<T> clazz);
	
	public String[] roles();
	
	public String[] permissionTo();
	
	public boolean hasAttribute(String name);

	public List<TagInfo> children();

	public String text();
}
