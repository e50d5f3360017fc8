/*
 * Options common to every component, and DWR converts them through MVCBeanConverter.
 */
package cz.drabevex.mvc.js.api.options;

import cz.drabevex.mvc.dwr.MVCBeanConverter;

import org.directwebremoting.annotations.DataTransferObject;

/**
 * JavaScript component options
 * 
 */
@DataTransferObject(converter = MVCBeanConverter.class)
public class ComponentOptions {
	public String id;
	// constructor name when it differs from the tag's
	public String type;
	public String label;
	public String styleClass;
	public Boolean visible;
	public Boolean readonly;
}
