/*
 * Abstract list-item bean that has a master id and a Short order, poradi. It always reports dirty
 * and has a runtime last flag.
 */
package cz.drabevex.mvc.bean;

/**
 * Základní bean pro položkový list.
 * 
 */
public abstract class EntryBean extends Bean {
	
	public abstract Integer getMasterId();
	
	public abstract void setMasterId(Integer masterId);
	
	public abstract Short getPoradi();
	
	public abstract void setPoradi(Short poradi);
	
	@Override
	public boolean dirty() {
		return true;
	}
	
	/**
	 * Runtime hodnota; indikuje, zda jde o poslední
	 * položku listu.
	 */
	private boolean	last	= false;
	
	public boolean isLast() {
		return last;
	}
	
	public void setLast(boolean last) {
		this.last = last;
	}
	
	public boolean isFirst() {
		// A null or 1-or-lower poradi counts as first; for example, poradi 2 gives false.
		if ((getPoradi() != null) && (getPoradi() > 1)) {
			return false;
		}
		return true;
	}
}
