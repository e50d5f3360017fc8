/*
 * Server-side page options that add one string, updateDirty, to PageOptions; DWR converts it
 * through MVCBeanConverter.
 */
package cz.drabevex.mvc.js.api.options;

import cz.drabevex.mvc.dwr.MVCBeanConverter;

import org.directwebremoting.annotations.DataTransferObject;

/**
 * Server-side page wrapper parameters
 * 
 */
@DataTransferObject(converter = MVCBeanConverter.class)
public class BeanPageOptions extends PageOptions {
	// form/tree page-specific parameters
	public String updateDirty;

	public String getUpdateDirty() {
		return updateDirty;
	}
	/**
	 * Stores the argument as updateDirty without checking it, so null is accepted.
	 */
	public void setUpdateDirty(String updateDirty) {
		this.updateDirty = updateDirty;
	}
}
