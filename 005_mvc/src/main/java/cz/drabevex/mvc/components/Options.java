/*
 * Reads settings from a loosely typed options object. Each getter returns its default when the
 * option is absent (null) and otherwise casts or parses the stored value. There are also helpers
 * that evaluate on/off condition lists and unwrap "#{...}" expressions into property paths or the
 * values at those paths.
 */
package cz.drabevex.mvc.components;

import cz.drabevex.mvc.js.Function;
import cz.drabevex.mvc.js.JSObject;

public class Options extends JSObject
{ 
	public static boolean hasOption(Object options,String optionName){
        if (get(options,optionName)!=null){
            return true;
        }
        return false;
    }
    
	/**
	 * A present value counts as enabled when it is the string "true" or boolean true; any other
	 * present value gives false, and only absence gives the default.
	 */
	public static boolean hasOptionEnabled(Object options,String optionName,boolean defaultValue){
        Object optionValue = get(options,optionName);
        if (optionValue!=null){
            if (optionValue=="true" || (optionValue instanceof Boolean && (Boolean)optionValue)){
                return true;
            }
            return false;
        }
        return defaultValue;
    }
    
	public static int getIntOption(Object options,String optionName,int defaultValue){
        Integer optionValue = (Integer)get(options,optionName);
        if (optionValue!=null){
            return parseInt(optionValue);
        }
        return defaultValue;
    }
    
	public static float getFloatOption(Object options,String optionName,float defaultValue){
        Float optionValue = (Float)get(options,optionName);
        if (optionValue!=null){
            return parseFloat(optionValue);
        }
        return defaultValue;
    }    
    
	public static String getStrOption(Object options,String optionName,String defaultValue){
        String optionValue = (String)get(options,optionName);
        if (optionValue!=null){
            return optionValue;
        }
        return defaultValue;
    }
    
    /**
     * An absent option gives an empty array; "a,b" with delimiter "," gives ["a","b"].
     */
    public static String[] getArrayOption(Object options,String optionName,String delimiter){
        String optionValue = (String)get(options,optionName);
        if (optionValue!=null){
            return optionValue.split(delimiter);
        }
        return new String[0];
    }
    
    /**
     * Off conditions are checked first, and any true one gives false. If offCond is given and
     * onCond is null the result is true; otherwise some on condition must be true. For example
     * off=[false], on=null gives true, while both null gives false.
     */
    public static boolean checkConditions(Function[] onCond,Function[] offCond){
        if (offCond!=null){
            for (int i=0;i<(Integer)__("offCond.length");i++){
                if ((Boolean)__("offCond[i]()")){
                    debugPrint("offCond: return false");
                    return false;
                }
            }
            if (onCond==null){
                debugPrint("return true;");
                return true;
            }
        }
        if (onCond!=null){
            for (int i=0;i<(Integer)__("onCond.length");i++){
                if ((Boolean)__("onCond[i]()")){
                    debugPrint("onCond: return true");
                    return true;
                }
            }
        }
        debugPrint("return false;");
        return false;
    }
    
    /**
     * "#{address.city}" reads address.city from data; null or any text without the #{...} wrapper
     * gives defaultValue.
     */
    public static String getDynamicOption(Object data, String param, String defaultValue){
        if (param!=null){
            if (param.startsWith("#{") && param.endsWith("}")){
                return (String)getNestedBeanProperty(data, param.substring(2,length(param)-1));
            }
        }
        return defaultValue;
    }
    
    /**
     * Like getDynamicOption, but returns the inner path itself, so "#{address.city}" gives
     * "address.city".
     */
    public static String getDynamicProperty(String param, String defaultValue){
        if (param!=null){
            if (param.startsWith("#{") && param.endsWith("}")){
                return param.substring(2,length(param)-1);
            }
        }
        return defaultValue;
    }    
    
}
