/*
 * Declares an IFrame type that adds no members to Frame.
 */
package cz.drabevex.mvc.js.ecma;

public class IFrame extends cz.drabevex.mvc.js.ecma.Frame {

}
