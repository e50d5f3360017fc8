/*
 * Adds body and a hodnoceni text, which starts as "", to the inherited key pair.
 */
package cz.drabevex.mvc.binder;

public class BodovyTestHodnoceni extends BodovyTestHodnoceniKey
{
	private Short body;
	private String hodnoceni = "";

	public Short getBody()
	{
		return body;
	}

	public void setBody(Short body)
	{
		this.body = body;
	}

	public String getHodnoceni()
	{
		return hodnoceni;
	}

	public void setHodnoceni(String hodnoceni)
	{
		this.hodnoceni = hodnoceni;
	}

	/**
	 * id is another name for poradi: both accessors read and write the inherited field.
	 */
	public Short getId()
	{
		return getPoradi();
	}

	public void setId(Short id)
	{
		setPoradi(id);
	}
}
