/*
 * One row of an entries list, holding its index, its owning list and one cell per column.
 */
package cz.drabevex.mvc.components.form;

import cz.drabevex.mvc.js.JSObject;

public class EntriesRowElement extends ViewElement
{
	public int row;

	public EntriesElement parent;

	public IndexedViewElement[] nodes = new IndexedViewElement[0];

	public static JSObject prototype;

	/**
	 * Called after an earlier row is deleted, so the row and its cells stay in step.
	 */
	public void decRowNumber()
	{
		row--;
		for (int i=0; i < nodes.length; i++)
			nodes[i].decRowNumber();
	}

	@Override
	public void createEditUI()
	{
		for (int i=0; i < nodes.length; i++)
		{
			nodes[i].createEditUI();
			nodes[i].hasUI = true;
		}
		hasUI = true;
	}

	@Override
	public String tagName()
	{
		return null;
	}
}
