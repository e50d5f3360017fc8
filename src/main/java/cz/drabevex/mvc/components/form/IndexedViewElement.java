package cz.drabevex.mvc.components.form;

/**
 * IndexView je pseudo-prvek, ktery zobrazuje hodnoty indexovaneho atributu.
 * 
 * Hodnotu prvku bere z radku indexovaneho atributu, zbytek deleguje na
 * obalovany prvek.
 */
public class IndexedViewElement extends DelegatingViewElement {
    public String baseProperty;
    public String entryProperty;

    public int row;

    public IndexedViewElement(ViewElement delegate) {
        super(delegate);

        this.delegated = delegate;
        this.delegated.indexedView = this;
    }

    /** Snizi cislo zpracovavaneho radku o jedna. */
    public void decRowNumber() {
        this.row--;
    }

    public void initEntry(String baseProperty, int arrayCounter, String entryProperty, int row, Object rowValue) {
        this.baseProperty = baseProperty;
        this.entryProperty = entryProperty;
        this.delegated.property = this.baseProperty + ":" + arrayCounter;
        this.row = row;

        this.delegated._value = get(rowValue, this.entryProperty);
    }

    public String getIndexedProperty() {
        return this.baseProperty + "[" + this.row + "]." + this.entryProperty;
    }

}
