/*
 * Adds no members to HTMLNode; a distinct type for comment nodes.
 */
package cz.drabevex.mvc.js;

public class HTMLComment extends HTMLNode {
	
}
