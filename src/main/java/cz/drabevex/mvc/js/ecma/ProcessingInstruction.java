/*
 * Declares a processing-instruction node type that adds no members to HTMLNode.
 */
package cz.drabevex.mvc.js.ecma;

public class ProcessingInstruction extends HTMLNode {
    
}
