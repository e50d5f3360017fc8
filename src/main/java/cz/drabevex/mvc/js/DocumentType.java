package cz.drabevex.mvc.js;

/**
 * Rozhraní DOCTYPE
 */
public class DocumentType extends HTMLNode {
		
	//---------------------------------------------------------------------------------------------
	
}
