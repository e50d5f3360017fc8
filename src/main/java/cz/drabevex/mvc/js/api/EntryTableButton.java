/*
 * An action button that carries its entry table, row value and row number; rowNum is boxed and may
 * be null.
 */
package cz.drabevex.mvc.js.api;

public class EntryTableButton extends ActionButton {
    
    public EntryTableOperation gridTable;
    
    public Object rowValue;
    
    public Integer rowNum;
    
}
