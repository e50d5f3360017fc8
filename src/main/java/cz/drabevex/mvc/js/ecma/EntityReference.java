/*
 * Node type returned by HTMLDocument.createEntityReference, adding nothing to HTMLNode.
 */
package cz.drabevex.mvc.js.ecma;

public class EntityReference extends HTMLNode {
}
