/*
 * Node type returned by HTMLDocument.createCDATASection, adding nothing to HTMLNode.
 */
package cz.drabevex.mvc.js.ecma;

public class CDATASection extends HTMLNode {
}
