/*
 * Holds bodovyTestId and poradi, the pair BodovyTestHodnoceni extends; both stay null until set.
 */
package cz.drabevex.mvc.binder;

public class BodovyTestHodnoceniKey
{
	private Integer bodovyTestId;
	private Short poradi;

	public Integer getBodovyTestId()
	{
		return bodovyTestId;
	}

	public void setBodovyTestId(Integer bodovyTestId)
	{
		this.bodovyTestId = bodovyTestId;
	}

	public Short getPoradi()
	{
		return poradi;
	}

	public void setPoradi(Short poradi)
	{
		this.poradi = poradi;
	}
}
