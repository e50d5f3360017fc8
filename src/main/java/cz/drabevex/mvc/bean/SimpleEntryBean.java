/*
 * A BaseSimpleBean with a short position inside its parent entity, 0 by default. The DWR
 * annotation converts it with MVCBeanConverter.
 */
package cz.drabevex.mvc.bean;

import cz.drabevex.mvc.dwr.MVCBeanConverter;

import org.directwebremoting.annotations.DataTransferObject;

/**
 * Bázová třída pro jednoduché beany, které nemají vlastní ID
 */
@DataTransferObject(converter = MVCBeanConverter.class)
public class SimpleEntryBean extends BaseSimpleBean {

	// pozice v nadřazené entitě
	private short poradi = 0;

	public SimpleEntryBean() {
	}

	public short getPoradi() {
		return poradi;
	}

	public void setPoradi(short poradi) {
		this.poradi = poradi;
	}

}
