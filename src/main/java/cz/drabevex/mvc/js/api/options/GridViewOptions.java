/*
 * Grid-view options that add to SectionOptions a LinkInfo, a set of display and behaviour flags,
 * and a table class. DWR converts the class through MVCBeanConverter.
 */
package cz.drabevex.mvc.js.api.options;

import cz.drabevex.mvc.components.util.LinkInfo;
import cz.drabevex.mvc.dwr.MVCBeanConverter;

import org.directwebremoting.annotations.DataTransferObject;

/**
 * Server-side grid element parameters
 * 
 */
@DataTransferObject(converter = MVCBeanConverter.class)
public class GridViewOptions extends SectionOptions {
	// grid-specific parameters
	public LinkInfo linkInfo;
	/**
	 * Every flag is a primitive boolean, so each one is false unless it is set.
	 */
	public boolean useSumLinks;
	public boolean useNavigation;
	public boolean useClick;
	public boolean useEvenOdd;
	public boolean useBorder;
	public boolean autoSelect;
	public boolean useScroll;
	public boolean useGroup;
	public boolean useHeader;
	public boolean inner;
	public boolean summary;
	public boolean selectOnHighlight;
	public boolean followLink;
	public boolean loadList;
	/**
	 * tableClass starts null, as does linkInfo.
	 */
	public String tableClass;
}
