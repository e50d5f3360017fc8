/*
 * Node type returned by HTMLDocument.getDoctype, adding nothing to HTMLNode.
 */
package cz.drabevex.mvc.js.ecma;

public class DocumentType extends HTMLNode {
}
