/*
 * Identifies an answer by its question's id plus its order number. Both fields stay null until
 * they are set.
 */
package cz.drabevex.mvc.binder;

public class BodovyTestOdpovedKey {
	private Integer bodovyTestOtazkaId;
	private Short poradi;

	public Integer getBodovyTestOtazkaId() {
		return bodovyTestOtazkaId;
	}
	public void setBodovyTestOtazkaId(Integer bodovyTestOtazkaId) {
		this.bodovyTestOtazkaId = bodovyTestOtazkaId;
	}
	public Short getPoradi() {
		return poradi;
	}
	public void setPoradi(Short poradi) {
		this.poradi = poradi;
	}
}
