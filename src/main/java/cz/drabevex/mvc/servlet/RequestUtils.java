package cz.drabevex.mvc.servlet;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;

/**
 * Provides methods to work with HTTP requests and responses.
 */
public final class RequestUtils {
	
	/**
	 * Get parameter as string.
	 * 
	 * @param params Parameters map.
	 * @param name Name of the parameter.
	 * @return Value of parameter.
	 */
	public static String getStringParam (Map<String, ? extends Object> params, String name) {
		// An array value, as in a servlet parameter map, yields only its first element.
		Object v = params.get(name);
		if (v instanceof String) {
			return (String)v;
		}
		else if (v instanceof String[]) {
			// An empty array throws ArrayIndexOutOfBoundsException here rather than returning
			// null.
			return ((String[])v)[0];
		}
		else {
			return null;
		}
	}
	
	/**
	 * Get parameter as integer.
	 * 
	 * @param params Parameters map.
	 * @param name Name of the parameter.
	 * @param defaultValue Default value when the parameter is missing or not a number.
	 * @return Value of parameter.
	 */
	public static int getIntParam (Map<String, ? extends Object> params, String name, int defaultValue) {
		Object v = params.get(name);
		if (v instanceof String) {
			return getIntValue((String)v, defaultValue);
		}
		else if (v instanceof String[]) {
			return getIntValue(((String[])v)[0], defaultValue);
		}
		else {
			return defaultValue;
		}
	}
	
	private static int getIntValue (String v, int defaultValue) {
		try {
			// Null or non-numeric text, such as "12a", falls back to the default value.
			return Integer.parseInt(v);
		} catch (NumberFormatException e) {
			return defaultValue;
		}
	}
	
	public static Integer getBeanIdFromRequest (HttpServletRequest request, String module) {
		String beanIdParam = request.getParameter(module + "Id");
		if (beanIdParam != null) {
			// Non-numeric text throws NumberFormatException; only a missing parameter gives null.
			return new Integer(beanIdParam);
		}
		return null;
	}

	private RequestUtils () {
		throw new AssertionError("Forbidden use of contructor!");
	}
	
}
