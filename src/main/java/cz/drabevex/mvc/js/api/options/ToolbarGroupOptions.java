package cz.drabevex.mvc.js.api.options;

import cz.drabevex.mvc.dwr.MVCBeanConverter;

import org.directwebremoting.annotations.DataTransferObject;

/**
 * Server-side toolbar group parameters
 * 
 */
@DataTransferObject(converter = MVCBeanConverter.class)
public class ToolbarGroupOptions extends ElementOptions {
	// toolbar-group-specific parameters
	// none so far
}
