/*
 * Renders a link element as an anchor whose href attribute and inner HTML are inserted verbatim.
 */
package cz.drabevex.mvc.components.dom;

import cz.drabevex.mvc.js.api.LinkOperation;
import cz.drabevex.mvc.js.ecma.Element;

public class MVCLinkElement extends Element implements LinkOperation {

	@Override
	public String toHTML(){
		return ("<a href='"+getAttribute("href")+"'>"+innerHTML+"</a>");
	}

}
