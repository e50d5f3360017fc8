package cz.drabevex.mvc.js.api.options;

import cz.drabevex.mvc.dwr.MVCBeanConverter;

import org.directwebremoting.annotations.DataTransferObject;

/**
 * Server-side toolbar parameters
 * 
 */
@DataTransferObject(converter = MVCBeanConverter.class)
public class ToolbarOptions extends SectionOptions {
	// toolbar-specific parameters
	// none so far
}
