package cz.drabevex.mvc.js.api.options;

import cz.drabevex.mvc.dwr.MVCBeanConverter;

import org.directwebremoting.annotations.DataTransferObject;

/**
 * Server-side form element parameters
 * 
 */
@DataTransferObject(converter = MVCBeanConverter.class)
public class FormViewOptions extends SectionOptions {
	// form-specific parameters
	// none so far
}
