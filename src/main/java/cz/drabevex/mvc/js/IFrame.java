/*
 * Adds no members to Frame; a distinct type for inline frames.
 */
package cz.drabevex.mvc.js;

public class IFrame extends Frame {
	
}
