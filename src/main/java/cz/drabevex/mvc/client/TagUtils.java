package cz.drabevex.mvc.client;

import cz.drabevex.mvc.bean.Binder;
import cz.drabevex.mvc.context.core.TagInfo;
import cz.drabevex.mvc.dwr.context.DwrSupport;
import cz.drabevex.mvc.enums.EnumLabel;
import cz.drabevex.mvc.security.PermissionServiceFactory;
import cz.drabevex.mvc.security.SecurityServiceFactory;
import cz.drabevex.mvc.services.PermissionService;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.Arrays;
import java.util.Collection;
import java.util.Locale;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringEscapeUtils;
import org.springframework.context.MessageSource;
import org.springframework.web.context.ContextLoader;

/**
 * Writes the options of a page model tag as members of a JavaScript object literal
 * ({@code name:value,}), which the page's components get as their options, and answers the rights
 * checks of tags (roles, permissionTo) through the security services.
 */
public final class TagUtils {

	private TagUtils() {
	}

	/**
	 * Writes {@code name:value,}: a string (quoted), a boolean, a number, a string array, enum labels
	 * ({labelText,labelValue}) or a collection of these.
	 */
	public static void addAttribute(Appendable out, String name, Object value) {
		write(out, name + ":" + toJavascript(value) + ",");
	}

	/** Copies the tag's attribute as the option of the same name, when the tag has it. */
	public static void addAttributeIfPresent(Appendable out, TagInfo tag, String attr) {
		addAttributeIfPresent(out, tag, attr, attr, String.class);
	}

	/** Copies the tag's attribute as the given option, when the tag has it. */
	public static void addAttributeIfPresent(Appendable out, TagInfo tag, String attr, String optName) {
		addAttributeIfPresent(out, tag, attr, optName, String.class);
	}

	/** Copies the tag's attribute converted to the type (Boolean, Integer, String[]), when the tag has it. */
	public static void addAttributeIfPresent(Appendable out, TagInfo tag, String attr, Class<?> type) {
		addAttributeIfPresent(out, tag, attr, attr, type);
	}

	public static void addAttributeIfPresent(Appendable out, TagInfo tag, String attr, String optName, Class<?> type) {
		if (tag.hasAttribute(attr)) {
			addAttribute(out, optName, tag.attribute(attr, type));
		}
	}

	/** Writes the default as the option of the same name, when the tag lacks the attribute. */
	public static void addAttributeIfNotPresent(Appendable out, TagInfo tag, String attr, Object defaultValue) {
		addAttributeIfNotPresent(out, tag, attr, attr, defaultValue);
	}

	public static void addAttributeIfNotPresent(Appendable out, TagInfo tag, String attr, String optName,
			Object defaultValue) {
		if (!tag.hasAttribute(attr)) {
			addAttribute(out, optName, defaultValue);
		}
	}

	/** Writes the tag's attribute, or the default when the tag lacks it. */
	public static void addAttributeOrDefault(Appendable out, TagInfo tag, String attr, String defaultValue) {
		addAttribute(out, attr, tag.attributeValue(attr, defaultValue));
	}

	/** Writes the text of the message key. */
	public static void addLocalized(Appendable out, String name, String messageKey) {
		addAttribute(out, name, localize(messageKey));
	}

	/** Writes the text of the key the tag's attribute names, else of the default key; nothing without both. */
	public static void addLocalized(Appendable out, TagInfo tag, String attr, String defaultKey) {
		addLocalized(out, tag, attr, attr, defaultKey);
	}

	public static void addLocalized(Appendable out, TagInfo tag, String attr, String optName, String defaultKey) {
		String key = tag.attributeValue(attr, defaultKey);
		if (key != null) {
			addLocalized(out, optName, key);
		}
	}

	/** Opens the nested object option {@code name:{}; its members follow until finishComplexAttribute. */
	public static void startComplexAttribute(Appendable out, String name) {
		write(out, name + ":{");
	}

	public static void finishComplexAttribute(Appendable out) {
		write(out, "},");
	}

	/** The property of the nearest enclosing tag that has one (an entry table, a nested view). */
	public static String getParentProperty(TagInfo tag) {
		for (TagInfo parent = tag.parent(); parent != null; parent = parent.parent()) {
			if (parent.hasAttribute("property")) {
				return parent.attributeValue("property");
			}
		}
		return null;
	}

	/** The tag's attribute of the option's name is true. */
	public static boolean hasOptionEnabled(TagInfo tag, String option) {
		return Boolean.parseBoolean(tag.attributeValue(option));
	}

	/** The logged user has one of the tag's roles; a tag without roles is open to everybody. */
	public static boolean hasRights(TagInfo tag) {
		return hasRights(tag, tag.roles());
	}

	public static boolean hasRights(TagInfo tag, String[] roles) {
		return ArrayUtils.isEmpty(roles) || SecurityServiceFactory.get().hasAnyAuthority(roles);
	}

	/** Read permission of the tag's permissionTo, for the page's object (oi) when it names none. */
	public static boolean hasReadPermission(TagInfo tag, Object oi) {
		return hasReadPermission(tag, oi, tag.permissionTo());
	}

	public static boolean hasReadPermission(TagInfo tag, Object oi, String[] permissionData) {
		return hasPermission(permissionData, oi, "READ");
	}

	/** Write permission of the tag's permissionTo, for the page's object (oi) when it names none. */
	public static boolean hasWritePermission(TagInfo tag, Object oi) {
		return hasWritePermission(tag, oi, tag.permissionTo());
	}

	public static boolean hasWritePermission(TagInfo tag, Object oi, String[] permissionData) {
		return hasPermission(permissionData, oi, "WRITE");
	}

	/**
	 * permissionTo is a permission (of the object oi, an id or a bean with type and identifier, or
	 * of its type) or module;identity;permission.
	 */
	private static boolean hasPermission(String[] permissionData, Object oi, String permissionName) {
		PermissionService permissions = PermissionServiceFactory.get();
		if (ArrayUtils.isEmpty(permissionData)) {
			return true;
		} else if (permissionData.length == 1) {
			String permission = permissionData[0];
			if (oi instanceof Integer) {
				return permissions.hasPermission(permission, (Integer) oi, permissionName);
			} else if (oi != null && !permission.equals(Binder.get(oi, "type"))) {
				return permissions.hasPermission(permission, Integer.valueOf(Binder.get(oi, "identifier").toString()),
						permissionName);
			}
			return permissions.hasPermission(permission, permissionName);
		} else if (permissionData.length == 3) {
			return permissions.hasPermission(permissionData[0], Integer.valueOf(permissionData[1]), permissionData[2]);
		}
		throw new UnsupportedOperationException("permissionTo: " + String.join(";", permissionData));
	}

	/** The text of the key in the locale of the current request (the key itself when it has none). */
	private static String localize(String key) {
		MessageSource messages = ContextLoader.getCurrentWebApplicationContext();
		Locale locale = DwrSupport.getRequestLocale();
		return messages != null ? messages.getMessage(key, null, key, locale != null ? locale : Locale.getDefault()) : key;
	}

	private static String toJavascript(Object value) {
		if (value == null) {
			return "null";
		} else if (value instanceof Boolean || value instanceof Number) {
			return value.toString();
		} else if (value instanceof EnumLabel) {
			EnumLabel label = (EnumLabel) value;
			return "{labelText:" + toJavascript(label.getLabelText()) + ",labelValue:" + toJavascript(label.getLabelValue())
					+ "}";
		} else if (value instanceof Object[] || value instanceof Collection) {
			StringBuilder array = new StringBuilder("[");
			for (Object item : value instanceof Object[] ? Arrays.asList((Object[]) value) : (Collection<?>) value) {
				array.append(array.length() > 1 ? "," : "").append(toJavascript(item));
			}
			return array.append(']').toString();
		}
		return "\"" + StringEscapeUtils.escapeEcmaScript(value.toString()) + "\"";
	}

	private static void write(Appendable out, String text) {
		try {
			out.append(text);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}
}
