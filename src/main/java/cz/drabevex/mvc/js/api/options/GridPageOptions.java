/*
 * Grid-page options that add one loadList flag to PageOptions, and DWR converts them through
 * MVCBeanConverter.
 */
package cz.drabevex.mvc.js.api.options;

import cz.drabevex.mvc.dwr.MVCBeanConverter;

import org.directwebremoting.annotations.DataTransferObject;

/**
 * Server-side grid page parameters
 * 
 */
@DataTransferObject(converter = MVCBeanConverter.class)
public class GridPageOptions extends PageOptions {
	// grid-specific attributes
	public Boolean loadList;

	public Boolean getLoadList() {
		return loadList;
	}

	/**
	 * The flag is boxed, so it stays null until this setter is called.
	 */
	public void setLoadList(Boolean load) {
		loadList = load;
	}
}
