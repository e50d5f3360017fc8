/*
 * Link-field options that extend FormFieldOptions with a LinkInfo, a popup size, and uriScheme,
 * content and target strings. DWR converts the class through MVCBeanConverter.
 */
package cz.drabevex.mvc.js.api.options;

import cz.drabevex.mvc.components.util.LinkInfo;
import cz.drabevex.mvc.dwr.MVCBeanConverter;

import org.directwebremoting.annotations.DataTransferObject;

/**
 * Server-side link field parameters
 * 
 */
@DataTransferObject(converter = MVCBeanConverter.class)
public class LinkFieldOptions extends FormFieldOptions {
	// link parameters
	public LinkInfo linkInfo;
	/**
	 * The popup size defaults to 900 by 730, and the string fields start null.
	 */
	public int popupWidth = 900;
	public int popupHeight = 730;
	public String uriScheme;
	public String content;
	public String target;
}
