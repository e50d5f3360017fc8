/*
 * Builds an editable list of rows in the page, with one li per value in _value and one cell per
 * registered column in each row. Columns are registered through addNode, and visitTag passes each
 * child tag's attributes and component class to PageUtil.addEntriesNode. setViewValue clears the
 * list and rebuilds every row through addRow. When render is 1, the insert icon asks the view for
 * a new row value and gets it back through addRow. Each row also gets a remove icon, which deletes
 * the row and renumbers the rows after it. counter is shared by all cells and numbers them in
 * creation order.
 */
package cz.drabevex.mvc.components.form;

import cz.drabevex.mvc.context.ModelVisitor;
import cz.drabevex.mvc.js.Element;
import cz.drabevex.mvc.js.ElementOptions;
import cz.drabevex.mvc.js.Event;
import cz.drabevex.mvc.js.Function;
import cz.drabevex.mvc.js.JSObject;
import cz.drabevex.mvc.util.PageUtil;

import java.util.Iterator;

import org.directwebremoting.Browser;
import org.directwebremoting.WebContextFactory;

public class EntriesElement extends ViewElement
{
	/**
	 * Rows in display order. onDeleteRow keeps rows[i].row equal to i.
	 */
	protected EntriesRowElement[] rows = new EntriesRowElement[0];

	/**
	 * Column sources. The array runs parallel to nodeOptions, and addNode pushes to both so that
	 * index i of each describes the same column.
	 */
	protected Object[] nodes = new Object[0];

	protected ElementOptions[] nodeOptions = new ElementOptions[0];

	/**
	 * Raised once per created cell and reset whenever the rows are rebuilt or cleared. With two
	 * rows of three columns, the cells get 1 to 6.
	 */
	private int counter;

	protected Function onNewRow;

	protected Function onDeleteRow;

	protected Function addRow;

	public EntriesElement()
	{
		_value = new Object[0];
		counter = 0;
	}

	@Override
	public void setViewValue()
	{
		// The reset must come before rebuilding, because addRow takes rows.length as the new row
		// number and rows must not be doubled.
		rows = new EntriesRowElement[0];
		counter = 0;
		innerHTML = "";
		for (int i = 0; i < length(_value); i++)
			addRow(get(_value, i));
	}

	@Override
	public void setFormValue()
	{
		setViewValue();
	}

	@Override
	public void clearUI()
	{
		rows = new EntriesRowElement[0];
		counter = 0;
		innerHTML = "";
		// The preceding span holds the insert icon, so outside edit mode it is hidden.
		if (previous("span") != null)
			previous("span").hide();
	}

	@SuppressWarnings("unchecked")
	@Override
	public void createEditUI()
	{
		if (previous("span") != null)
		{
			// The empty check keeps repeated calls from adding a second insert icon.
			if (previous("span").empty())
			{
				Element nav = (Element) elem("img", new Object()
				{
					String src = view.icon("/images/ico12x12/insert.gif");
				});
				nav.appendClassName("cursor-pointer");
				nav.appendClassName("spacer");
				Event.observe(nav, "click", onNewRow.bind(this));
				previous("span").appendChild(nav);
			}
			
			previous("span").show();
		}
		// Rebuilds the rows so that createRowElement, which checks render, adds edit widgets and
		// remove icons.
		setFormValue();
		
	}

	@Override
	public void bindChangeListener()
	{
		// do nothing here		
	}
	
	protected void onNewRow()
	{
		// No row is made here. The view gets addRow bound to this list and calls it with the new
		// row value.
		view.addEntryRow(property, addRow.bind(this));
	}

	protected void onDeleteRow(EntriesRowElement row)
	{
		// The view is told first, while row.row still holds the old index. After the splice, rows
		// that moved down are decremented. Deleting row 1 of 4 moves the old rows 2 and 3 to
		// indexes 1 and 2, and their numbers follow.
		view.deleteEntryRow(property, row.row);
		row.remove();
		splice(rows, Integer.valueOf(row.row));
		for (int i = row.row; i < rows.length; i++)
			rows[i].decRowNumber();
	}
	
	protected void addRow(Object row)
	{
		// A null value adds nothing, so the view can decline a new row.
		if (row != null)
		{
			Element li = (Element) elem("li");
			appendChild(li);
			// rows.length is read before the push, so it is the index the new row will have.
			createRowElement((EntriesRowElement) li, rows.length, row);
			push(rows, li);
		}
	}

	@SuppressWarnings("unchecked")
	private void createRowElement(EntriesRowElement li, int rowNum, Object rowValue)
	{
		// The plain li gets EntriesRowElement behaviour by copying the prototype, then initialize
		// runs before any fields are set.
		JSObject.extend(li, EntriesRowElement.prototype);
		li.initialize();
		li.parent = this;
		li._value = rowValue;
		li.row = rowNum;
		for (int i = 0; i < nodes.length; i++)
		{
			IndexedViewElement entry = createEntry(rowNum, i, rowValue);
			push(li.nodes, entry);
			li.appendChild(entry.delegated);
			// Cells are made editable and get listeners only in edit mode.
			if (render == 1)
			{
				entry.render = 1;
				entry.delegated.render = 1;
				entry.createEditUI();
				entry.bindChangeListener();
				entry.bindOnFocusListener();
			}
		}
		if (render == 1)
		{
			Element nav = (Element) elem("img", new Object()
			{
				String src = view.icon("/images/ico12x12/remove.gif");
			});
			nav.appendClassName("cursor-pointer");
			nav.appendClassName("spacer");
			// The handler is bound to this li. It reads li.row when clicked, so it sees any
			// renumbering done since.
			Event.observe(nav, "click", onDeleteRow.bind(this, li));
			li.appendChild(nav);
		}
	}

	public void addNode(ElementOptions opts, Object source)
	{
		debugPrint("entries: property=" + property + ", node=" + get(opts, "property"));
		push(nodes, source);
		push(nodeOptions, opts);
	}

	public IndexedViewElement createEntry(int rowNum, int colNum, Object rowValue)
	{
		// Each cell is a div that takes the column's component members and options, wrapped as an
		// IndexedViewElement.
		Element view = (Element) elem("div");
		ElementOptions options = nodeOptions[colNum];
		String nodeProperty = (String) get(options, "property");
		initView((ViewElement) view, options, nodes[colNum]);
		IndexedViewElement entry = new IndexedViewElement((ViewElement) view);
		initEntry(entry, rowNum, rowValue, nodeProperty);
		return entry;
	}

	private void initView(ViewElement view, ElementOptions options, Object source)
	{
		JSObject.extend(view, source);
		view.initialize();
		view.init(this.view, options);
	}

	private void initEntry(IndexedViewElement entry, int rowNum, Object rowValue, String nodeProperty)
	{
		counter++;
		entry.initEntry(property, counter, nodeProperty, rowNum, rowValue);
	}
	
	@Override
	public boolean visitTag(final ModelVisitor visitor, final org.dom4j.Element element)
	{
		super.visitTag(visitor, element);
		// Browser.withSession runs the block against the script session of the current DWR
		// request, so the addEntriesNode calls reach that page.
		Browser.withSession(WebContextFactory.get().getScriptSession().getId(), new Runnable()
		{
			@Override
			public void run()
			{
				String property = element.attributeValue("property");
				Iterator i = element.elements().iterator();
				while (i.hasNext())
				{
					org.dom4j.Element node = (org.dom4j.Element) i.next();
					// Each child tag becomes one column and is handled here instead of by the
					// visitor.
					PageUtil.addEntriesNode(property, node.attributes(), visitor.getComponentClassName(node));
				}
			}
		});
		// Returns true, matching ignoreChildren below.
		return ignoreChildren();
	}
	
	// Element overrides ///////////////////////////////////////////////////////////
	
	@Override
	public String tagName()
	{
		return "entries";
	}

	@Override
	public boolean ignoreChildren()
	{
		return true;
	}
}
