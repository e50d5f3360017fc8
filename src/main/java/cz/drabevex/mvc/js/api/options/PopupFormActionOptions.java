/*
 * Popup-form action options that add to ActionOptions a LinkInfo named popupInfo and a popup size.
 * DWR converts the class through MVCBeanConverter.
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
public class PopupFormActionOptions extends ActionOptions {
	// popup-form-specific parameters
	public LinkInfo popupInfo;
	/**
	 * The size defaults to 900 by 700, a shorter height than the 730 used by
	 * ChooseEntryActionOptions.
	 */
	public int popupWidth = 900;
	public int popupHeight = 700;
}
