package cz.drabevex.mvc.js;

/**
 * Rozhraní komponenty EntityReference
 */
public class EntityReference extends HTMLNode {
	
	//---------------------------------------------------------------------------------------------
	
}
