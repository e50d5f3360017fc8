/*
 * Adds a short position inside the parent entity, 0 by default, to SingleValueBean. The DWR
 * annotation converts this class with the stock BeanConverter.
 */
package cz.drabevex.mvc.bean;

import org.directwebremoting.annotations.DataTransferObject;
import org.directwebremoting.convert.BeanConverter;

@DataTransferObject(converter = BeanConverter.class)
abstract public class SingleValueEntryBean extends SingleValueBean {

	// pozice v nadřazené entitě
	private short poradi = 0;

	/**
	 * Konstruktor
	 */
	public SingleValueEntryBean() {
	}

	/**
	 * Získá pozici v nadřazené entitě
	 */
	public short getPoradi() {
		return poradi;
	}

	/**
	 * Nastaví pozici v nadřazené entitě
	 */
	public void setPoradi(short poradi) {
		this.poradi = poradi;
	}

}
