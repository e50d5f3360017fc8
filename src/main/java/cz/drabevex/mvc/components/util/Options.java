/*
 * Reads settings from a loosely typed options object through Javascript.get, and each typed getter
 * returns the caller's default when an entry is absent (null). Strings shaped like "#{path}" are
 * dynamic references. getDynamicProperty strips the marker, and the dynamic and link helpers
 * resolve the path against a data object or a BeanOperation. getLinkParams and toPopupParams turn
 * parallel name and value arrays into a query string, formatting each value with formatValue and
 * encoding it with encodeURIComponent.
 */
package cz.drabevex.mvc.components.util;

import cz.drabevex.mvc.js.Javascript;
import cz.drabevex.mvc.js.api.BeanOperation;
import cz.drabevex.mvc.js.ecma.Function;
import cz.drabevex.mvc.js.lib.Underscore;

import java.util.Date;

public class Options {
    public static final Object EMPTY = new Object() {};

    /**
     * Null or undefined input yields a new empty object cast to T, so callers can look options up
     * without a null check; each such call returns a fresh object.
     */
    public static final <T> T safe(T opts) {
        if (opts == null || Underscore.U_.isUndefined(opts))
            return (T) new Object() {};
        else
            return opts;
    }

    public static boolean hasOption(Object options, String optionName) {
        // Presence means only a non-null entry, so an entry holding false or an empty string still
        // counts as present.
        if (options == null)
            return false;
        return Javascript.get(options, optionName) != null;
    }

    public static boolean hasOptionEnabled(Object options, String optionName, boolean defaultValue) {
        Object val = Javascript.get(options, optionName);
        // An absent entry gives defaultValue; the string "true" or Boolean true gives true, and
        // any other value gives false.
        if (val != null) {
            return val == "true" || (val instanceof Boolean && ((Boolean) val).booleanValue());
        } else {
            return defaultValue;
        }
    }

    public static boolean hasDynamicOptionEnabled(Object data, String optionValue, boolean defaultValue) {
        // optionValue is its own fallback: "#{active}" reads the active property of data, while a
        // plain "true" or "false" comes back unchanged and is then interpreted as in
        // hasOptionEnabled.
        Object dynamicValue = getDynamicOption(data, optionValue, optionValue);
        if (dynamicValue != null) {
            return dynamicValue == "true" || (dynamicValue instanceof Boolean && ((Boolean) dynamicValue).booleanValue());
        } else {
            return defaultValue;
        }
    }

    public static int getIntOption(Object options, String optionName, int defaultValue) {
        final Integer optionValue = (Integer) Javascript.get(options, optionName);
        if (optionValue != null) {
            return Javascript.parseInt(optionValue);
        } else {
            return defaultValue;
        }
    }

    public static float getFloatOption(Object options, String optionName, float defaultValue) {
        final Float optionValue = (Float) Javascript.get(options, optionName);
        if (optionValue != null) {
            return Javascript.parseFloat(optionValue);
        } else {
            return defaultValue;
        }
    }

    public static String getStrOption(Object options, String optionName, String defaultValue) {
        final String optionValue = (String) Javascript.get(options, optionName);
        if (optionValue != null) {
            return optionValue;
        } else {
            return defaultValue;
        }
    }

    public static String[] getArrayOption(Object options, String optionName, String delimiter) {
        // Never returns null: an absent entry gives an empty array, so callers can loop directly;
        // "a,b" split on "," gives ["a","b"].
        final String optionValue = (String) Javascript.get(options, optionName);
        if (optionValue != null) {
            return optionValue.split(delimiter);
        } else {
            return new String[0];
        }
    }

    public static String getDynamicOption(Object data, String param, String defaultValue) {
        // Only a "#{...}" param is resolved, through a nested property path on data; any other
        // param returns defaultValue.
        String prop = getDynamicProperty(param, null);
        if (prop != null) {
            return (String) Javascript.getNestedBeanProperty(data, prop);
        } else {
            return defaultValue;
        }
    }

    public static String getDynamicProperty(String param, String defaultValue) {
        // Both the "#{" prefix and the "}" suffix are required: "#{user.name}" has length 12, so
        // substring(2, 11) gives "user.name", while null or a bare "user.name" gives defaultValue.
        if (param != null && param.startsWith("#{")
                && param.endsWith("}")) {
            return param.substring(2, Javascript.length(param) - 1);
        } else {
            return defaultValue;
        }
    }

    public static String getDynamicValue(BeanOperation bean, String value) {
        // Unlike getDynamicOption, a literal value is returned as it is, and the path is read with
        // bean.getProperty rather than a nested bean lookup.
        String prop = getDynamicProperty(value, null);
        if (prop != null) {
            return (String) bean.getProperty(prop);
        } else {
            return value;
        }
    }

    public static String getLinkParams(String[] paramNames, String[] paramValues, Object bean) {
        // "&" is added only once params is non-empty, so there is never a leading separator. For
        // example, names ["id","mode"] with values ["#{id}","edit"] and a bean whose id is "7"
        // give "id=7&mode=edit". Empty names and null values are skipped, and paramValues is read
        // at the same index as the name.
        String params = "";
        if (Javascript.mvc.isValid(paramNames) && paramNames.length > 0) {
            for (int i = 0; i < paramNames.length; i++) {
                if (Javascript.length(paramNames[i]) > 0) {
                    String prop = getDynamicProperty(paramValues[i], null);
                    Object value;
                    if (prop != null) {
                        value = Javascript.getNestedBeanProperty(bean, prop);
                    } else {
                        value = paramValues[i];
                    }
                    if (value != null) {
                        if (params != "") {
                            params += "&";
                        }
                        params += paramNames[i] + "=" + Javascript.encodeURIComponent(formatValue(value));
                    }
                }
            }
        }
        return params;
    }

    public static String getPopupParams(BeanOperation bean, Object opts) {
        // Both lists come from comma-separated option strings and pair up by position.
        String[] paramNames = Options.getArrayOption(opts, "paramNames", ",");
        String[] paramValues = Options.getArrayOption(opts, "paramValues", ",");
        return toPopupParams(bean, paramNames, paramValues);
    }

    public static String toPopupParams(BeanOperation bean, String[] paramNames, String[] paramValues) {
        String params = "";
        // Same loop as getLinkParams, but both arrays must be valid, and dynamic values are read
        // with bean.getProperty.
        if (Javascript.mvc.isValid(paramNames) && Javascript.mvc.isValid(paramValues)) {
            for (int i = 0; i < paramNames.length; i++) {
                if (Javascript.length(paramNames[i]) > 0) {
                    String prop = getDynamicProperty(paramValues[i], null);
                    Object value;
                    if (prop != null) {
                        value = bean.getProperty(prop);
                    } else {
                        value = paramValues[i];
                    }
                    if (value != null) {
                        if (params != "") {
                            params += "&";
                        }
                        params += paramNames[i] + "=" + Javascript.encodeURIComponent(formatValue(value));
                    }
                }
            }
        }
        return params;
    }

    public static String formatValue(Object value) {
        // Dates print with the date and time formats, and beans with a non-null id give that id.
        // Every other value, including a bean without an id, is cast to String.
        if (value instanceof Date) {
            return Javascript.printDateTime(value, DateTime.DATE, DateTime.TIME);
        } else if (Javascript.isBean(value)) {
            String id = (String) Javascript.get(value, "id");
            if (id != null) {
                return id;
            }
        }
        return (String) value;
    }

    public static String dynamicAttr(Object data, String attr) {
        // A "#{...}" attribute is resolved against data; any other attribute comes back unchanged.
        return getDynamicOption(data, attr, attr);
    }

    public static Function getDynamicValue;

    public static Function toPopupParams;

    public static Function getLinkParams;

    public static Function getPopupParams;
}
