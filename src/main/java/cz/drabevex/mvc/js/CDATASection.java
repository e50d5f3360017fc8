package cz.drabevex.mvc.js;

/**
 * Rozhraní komponenty CDATA
 */
public class CDATASection extends HTMLNode {
	
	//---------------------------------------------------------------------------------------------
	
}
