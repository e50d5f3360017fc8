/*
 * Options for a choose-entry action: they extend ActionOptions with a LinkInfo and a popup size,
 * and DWR converts them through MVCBeanConverter.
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
public class ChooseEntryActionOptions extends ActionOptions {
	// popup-form-specific parameters
	public LinkInfo linkInfo;
	/**
	 * The size defaults to 900 by 730. PopupFormActionOptions uses a height of 700 instead.
	 */
	public int popupWidth = 900;
	public int popupHeight = 730;
}
