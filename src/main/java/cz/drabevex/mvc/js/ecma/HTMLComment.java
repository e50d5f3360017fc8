/*
 * Node type returned by HTMLDocument.createComment, adding nothing to HTMLNode.
 */
package cz.drabevex.mvc.js.ecma;

public class HTMLComment extends HTMLNode {
}
