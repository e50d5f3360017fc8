/*
 * Action options: the action's name, icon and flags, and DWR converts them through
 * MVCBeanConverter.
 */
package cz.drabevex.mvc.js.api.options;

import cz.drabevex.mvc.dwr.MVCBeanConverter;

import org.directwebremoting.annotations.DataTransferObject;

/**
 * JavaScript action element options
 * 
 */
@DataTransferObject(converter = MVCBeanConverter.class)
public class ActionOptions extends ElementOptions {
	public String name;
	public String iconStyle;
	public boolean favorites;
	public boolean primary;
	// a menu entry of an action-dropdown
	public boolean subaction;
}
