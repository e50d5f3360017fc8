package cz.drabevex.mvc.js;

/**
 * Statický objekt pozicí
 */
public class Position extends JSObject {
  /**
   * Uchytí element k pozici
   */
 public static void absolutize(Element elt) {}
 /**
  * Uchytí element k relativní pozici
  */
 public static void relativize(Element elt) {}
 /**
  * Kopíruj pozici z jednoho elementu do druhého
  */
 public static int[] clone(Element source,Element target,Object options) { return null; }
 /**
  * Vrati offset rodiče
  */
 public static Element offsetParent(Element elt) { return null; }
 /**
  * Vrati kumulovaný offset
  */
 public static int[] cummulativeOffset(Element elt) { return null; }
 /**
  * Vrati real offset
  */
 public static int[] realOffset(Element elt) { return null; }
}
