package cz.drabevex.mvc.util;

/**
 * Names of JavaBeans properties, accessors and beans.
 */
public final class JavaBeansUtil {

	private JavaBeansUtil() {
	}

	/** Lower-cases the first character when it is upper case, as bean names are built. */
	public static String getFirstLowercaseName(String name) {
		if (name.length() > 0 && Character.isUpperCase(name.charAt(0))) {
			return Character.toLowerCase(name.charAt(0)) + name.substring(1);
		}
		return name;
	}

	public static String getFirstUppercaseName(String name) {
		if (name.length() > 0 && Character.isLowerCase(name.charAt(0))) {
			return Character.toUpperCase(name.charAt(0)) + name.substring(1);
		}
		return name;
	}

	/** The property name of a module or class name, as the bean reader names beans ("Foo" gives "foo"). */
	public static String getValidPropertyName(String name) {
		return getFirstLowercaseName(name);
	}

	/** customer_name (or choose-entry) gives customerName (or CustomerName with firstUpper). */
	public static String getCamelCaseString(String name, boolean firstUpper) {
		StringBuilder sb = new StringBuilder();
		boolean nextUpper = firstUpper;
		for (char c : name.toCharArray()) {
			if (c == '_' || c == '-' || c == ' ') {
				nextUpper = sb.length() > 0 || firstUpper;
			} else {
				sb.append(nextUpper ? Character.toUpperCase(c) : sb.length() == 0 ? Character.toLowerCase(c) : c);
				nextUpper = false;
			}
		}
		return sb.toString();
	}

	public static String getSetterMethodName(String property) {
		return "set" + getFirstUppercaseName(property);
	}

	public static boolean isNotEmpty(String s) {
		return s != null && s.length() > 0;
	}
}
