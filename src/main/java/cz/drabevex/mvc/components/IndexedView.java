/*
 * Decorator over a form view that places every property name under one row of a base collection
 * before the call reaches the wrapped view. Only the three property accessors are rewritten here;
 * other view calls stay with DelegatingFormView.
 */
package cz.drabevex.mvc.components;

import cz.drabevex.mvc.js.api.FormViewOperation;

/**
 * View dekorátor, který převádí property identifikátory na indexované
 * identifikátory tvaru base[row].property.
 */
public class IndexedView extends DelegatingFormView {

	/**
	 * Property v definičním beanu, v rámci kterého se indexují entry polozky. 
	 */
	private final String baseProperty;
	
	/**
	 * Index (řádku tabulky) entry polozky.
	 */
	private final int row;
	
	public IndexedView() {
		this.baseProperty = "";
		this.row = 0;
	}
	
	public IndexedView(FormViewOperation v, String _base, int _row) {
		super(v);
		this.baseProperty = _base;
		this.row = _row;
	}
	
	@Override
	public void setProperty(String property, Object val) {
		_view.setProperty(getIndexedProperty(property), val);
	}
	
	@Override
	public void setPropertyValue(String property, Object val) {
		_view.setPropertyValue(getIndexedProperty(property), val);
	}
	
	@Override
	public <T> T getProperty(String property) {
		return _view.getProperty(getIndexedProperty(property));
	}

	/**
	 * With base "items" and row 2, "name" becomes "items[2].name". A name already starting with
	 * "items[2]." is kept as it is. "$root.total" is stripped to "total", so it addresses the
	 * top-level bean instead of the row.
	 */
	protected String getIndexedProperty(String property) {
		String prefix = baseProperty + "[" + row + "].";
		if (property.startsWith(prefix)) {
			return property; // už je indexovaná 
		}
		else if (property.startsWith("$root.")) {
			return property.substring(6);
		}
		else return prefix + property;
	}
	
}
