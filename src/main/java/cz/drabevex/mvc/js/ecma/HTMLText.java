/*
 * Declares a DOM text node type with no members beyond those of HTMLNode.
 */
package cz.drabevex.mvc.js.ecma;

public class HTMLText extends HTMLNode {
    
}
