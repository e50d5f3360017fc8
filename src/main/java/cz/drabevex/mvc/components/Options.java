/*
 * Static helpers that read named values from a loosely typed options object through get, each
 * returning a default when the value is absent. They also cover #{property} expressions, on/off
 * condition lists and popup query strings.
 */
package cz.drabevex.mvc.components;

import cz.drabevex.mvc.js.FormViewOperation;
import cz.drabevex.mvc.js.Function;
import cz.drabevex.mvc.js.JSObject;

/**
 * Allows to deal easily with options in various methods.
 */
public class Options extends JSObject {
	
	/**
	 * Checks if given option (property) in options even exists.
	 */
	public static boolean hasOption(Object options, String optionName) {
		if (get(options, optionName) != null) {
			return true;
		}
		return false;
	}
	
	/**
	 * Checks if given option (property) in options is enabled (has "true" value or boolean true).
	 * 
	 * @param defaultValue if given option doesn't exists, you get defaultValue back.
	 */
	public static boolean hasOptionEnabled(Object options, String optionName, boolean defaultValue) {
		Object optionValue = get(options, optionName);
		if (optionValue != null) {
			// The string "true" and boolean true count as enabled; a present value other than
			// these yields false, never defaultValue.
			if (optionValue == "true" || (Boolean)optionValue == true) {
				return true;
			}
			return false;
		}
		return defaultValue;
	}
	
	/**
	 * Returns the value of given option (property) in options as integer.
	 * 
	 * @param defaultValue if given option doesn't exists, you get defaultValue back.
	 */
	public static int getIntOption(Object options, String optionName, int defaultValue) {
		Integer optionValue = (Integer)get(options, optionName);
		if (optionValue != null) {
			return parseInt(optionValue);
		}
		return defaultValue;
	}

	/**
	 * Returns the value of given option (property) in options as float.
	 * 
	 * @param defaultValue if given option doesn't exists, you get defaultValue back.
	 */
	public static float getFloatOption(Object options, String optionName, float defaultValue) {
		Float optionValue = (Float)get(options, optionName);
		if (optionValue != null) {
			return parseFloat(optionValue);
		}
		return defaultValue;
	}
	
	/**
	 * Returns the value of given option (property) in options as String.
	 * 
	 * @param defaultValue if given option doesn't exists, you get defaultValue back.
	 */
	public static String getStrOption(Object options, String optionName, String defaultValue) {
		String optionValue = (String)get(options, optionName);
		if (optionValue != null) {
			return optionValue;
		}
		return defaultValue;
	}
	
	public static String[] getArrayOption(Object options, String optionName, String delimiter) {
		String optionValue = (String)get(options, optionName);
		if (optionValue != null) {
			return optionValue.split(delimiter);
		}
		// An absent option gives an empty array rather than null, so callers can loop over the
		// result directly.
		return new String[0];
	}
	
	public static boolean checkConditions(Function onCond[], Function offCond[]) {
		// Any true off condition returns false at once. If all off conditions are false and there
		// are no on conditions, the result is true. Otherwise the first true on condition gives
		// true, and none gives false; with both arrays null the result is false.
		if (offCond != null) {
			for (int i = 0; i < offCond.length; i++) {
				// Each condition is called through a script expression that names the local array
				// and index, so the parameter and loop variable names must stay as they are.
				if ((Boolean)__("offCond[i]()")) {
					debugPrint("offCond: return false");
					return false;
				}
			}
			if (onCond == null) {
				debugPrint("return true;");
				return true;
			}
		}
		if (onCond != null) {
			for (int i = 0; i < onCond.length; i++) {
				if ((Boolean)__("onCond[i]()")) {
					debugPrint("onCond: return true");
					return true;
				}
			}
		}
		debugPrint("return false;");
		return false;
	}
	
	/**
	 * Returns the value of the nested bean property of data named by given parameter in the form #{property}.<br/>
	 * If the parameter is not in this form then defaultValue is returned.
	 */
	public static String getDynamicOption(Object data, String param, String defaultValue) {
		if (param != null && param.startsWith("#{") && param.endsWith("}")) {
			// Strips the #{ and } markers, so #{user.name} reads the nested property user.name
			// from data.
			return (String)getNestedBeanProperty(data, param.substring(2, length(param) - 1));
		}
		return defaultValue;
	}
	
	public static String getDynamicProperty(String param, String defaultValue) {
		if (param != null && param.startsWith("#{") && param.endsWith("}")) {
			// Returns only the path, so #{user.name} gives user.name without reading any data.
			return param.substring(2, length(param) - 1);
		}
		return defaultValue;
	}
	
	public static Function getPopupParams;
	
	/**
	 * Returns the query part of url for popup windows built from the paramNames and paramValues options (comma separated).<br/>
	 * Values are evaluated as bean properties, optionally written in the form #{property}.<br/>
	 * A value without the #{} form that is not a bean property is used as given.
	 */
	public static String getPopupParams(FormViewOperation view, Object opts) {
		// Names and values are paired by index, and empty names are skipped. For example, names
		// id,type and values #{id},A with bean id 5 give ?id=5&type=A when A is not a bean
		// property. A #{} value that resolves to null drops its pair, and values are appended as
		// they are.
		String paramNames[] = Options.getStrOption(opts, "paramNames", "").split(",");
		String paramValues[] = Options.getStrOption(opts, "paramValues", "").split(",");
		String params = "";
		if (paramNames.length > 0) {
			for (int i = 0; i < paramNames.length; i++) {
				if (length(paramNames[i]) > 0) {
					String value;
					if (paramValues[i].startsWith("#{") && paramValues[i].endsWith("}")) {
						value = view.getBeanPropertyValue(paramValues[i].substring(2, length(paramValues[i]) - 1));
					} else {
						value = view.getBeanPropertyValue(paramValues[i]);
						value = value != null ? value : paramValues[i];
					}
					if (value != null) {
						if (params == "") {
							params = "?";
						} else {
							params += "&";
						}
						params += paramNames[i] + "=" + value;
					}
				}
			}
			return params;
		}
		return params;
	}
}
