/*
 * Link-action options that add to ActionOptions a LinkInfo and a uriScheme string, and DWR
 * converts them through MVCBeanConverter.
 */
package cz.drabevex.mvc.js.api.options;

import cz.drabevex.mvc.components.util.LinkInfo;
import cz.drabevex.mvc.dwr.MVCBeanConverter;

import org.directwebremoting.annotations.DataTransferObject;

/**
 * Server-side action element parameters
 * 
 */
@DataTransferObject(converter = MVCBeanConverter.class)
public class LinkActionOptions extends ActionOptions {
	// link parameters
	public LinkInfo linkInfo;
	/**
	 * The field starts null.
	 */
	public String uriScheme;
}
