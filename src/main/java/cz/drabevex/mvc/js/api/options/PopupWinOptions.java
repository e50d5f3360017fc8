/*
 * Popup-window field options that extend FormFieldOptions with a link module, two mode flags,
 * popup link info and size, and a choicesProperty string. DWR converts the class through
 * MVCBeanConverter.
 */
package cz.drabevex.mvc.js.api.options;

import cz.drabevex.mvc.components.util.LinkInfo;
import cz.drabevex.mvc.dwr.MVCBeanConverter;

import org.directwebremoting.annotations.DataTransferObject;

/**
 * JavaScript popup window options
 * 
 */
@DataTransferObject(converter = MVCBeanConverter.class)
public class PopupWinOptions extends FormFieldOptions {
	// link parameters
	public String linkModule;
	/**
	 * The popup list is on by default and the popup form is off.
	 */
	public boolean usePopupForm = false;
	public boolean usePopupList = true;
	
	// popup parameters
	public LinkInfo popupInfo;
	/**
	 * The popup size defaults to 900 by 730.
	 */
	public int popupWidth = 900;
	public int popupHeight = 730;

	/**
	 * The field starts null and has no accessors.
	 */
	public String choicesProperty;
}
