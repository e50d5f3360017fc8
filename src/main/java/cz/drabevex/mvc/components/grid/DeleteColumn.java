/*
 * Grid column that puts a remove icon in each editable row; clicking it asks the owning table to
 * delete that row. columnHandler stores the table and the row number on each icon, and the static
 * onDeleteRowAction reads them back from the click event. Editability comes from the row options
 * or, with checkEditable, from a row property. visitTag adds that property name to the list
 * context's shrink filter set.
 */
package cz.drabevex.mvc.components.grid;

import cz.drabevex.mvc.components.Options;
import cz.drabevex.mvc.context.ListContextApi;
import cz.drabevex.mvc.context.ModelVisitor;
import cz.drabevex.mvc.js.Element;
import cz.drabevex.mvc.js.EntryTableButton;
import cz.drabevex.mvc.js.EntryTableOperation;
import cz.drabevex.mvc.js.Event;
import cz.drabevex.mvc.js.Function;
import cz.drabevex.mvc.js.Javascript;
import cz.drabevex.mvc.util.PageUtil;

import java.util.Set;

import org.apache.commons.lang.ClassUtils;
import org.directwebremoting.Browser;
import org.directwebremoting.WebContextFactory;

/**
 * Třída reprezentující sloupec pro smazání řádku.
 */
public class DeleteColumn extends TableColumn {

	/** Vlastnost řádku určující editovatelnost */
	private String checkEditableProperty;

	/** Jestli se kontroluje editovatelnost */
	private boolean checkEditable = false;

	@Override
	public void init(Object opts) {
		super.init(opts);
		// checkEditable falls back to the checkRights option. checkEditableProperty falls back to
		// checkRightsProperty and then to "editable" when neither is given.
		this.checkEditable = Options.hasOptionEnabled(_options, "checkEditable", Options.hasOptionEnabled(_options, "checkRights", false));
		this.checkEditableProperty = Options.getStrOption(_options, "checkEditableProperty", null);
		if (this.checkEditableProperty == null) {
			this.checkEditableProperty = Options.getStrOption(_options, "checkRightsProperty", "editable");
		}
	}

	/** {@inheritDoc} */
	@Override
	public void initHeader() {

	}

	/** {@inheritDoc} */
	@Override
	public String displayHandler(Object value) {
		// The column shows no text; columnHandler builds its cells entirely.
		return null;
	}

	/** {@inheritDoc} */
	@Override
	public void columnHandler(Element td, Javascript.dwr.util.RowOptions options) {
		// A readonly option with any value leaves every cell of this column untouched.
		if (get(_options, "readonly") == null) {
			boolean editable = options.editable != null ? options.editable : true;
			if (this.checkEditable) {
				// When checkEditable is on, the row property replaces the row options' editable
				// flag rather than combining with it; a missing property counts as not editable.
				editable = Options.hasOptionEnabled(options.rowData, this.checkEditableProperty, false);
			}
			if (editable) {
				EntryTableButton nav = (EntryTableButton) elem("img", new Object() {
					String src = gridView.icon("/images/ico12x12/remove.gif");
				});
				// The table and row number stored on the icon are what onDeleteRowAction later
				// uses to find the row to delete.
				nav.gridTable = (EntryTableOperation) this.gridView;
				nav.rowNum = options.rowNum;
				nav.appendClassName("cursor-pointer");
				nav.appendClassName("delete-row-action");
				td.appendChild(nav);
			} else {
				// Rows that are not editable get the placeholder text for empty table cells
				// instead of the icon.
				td.innerHTML = Javascript.dwr.util._emptyTableCellReplacement;
			}
		}
	}

	/** Výchozí funkce pro smazání řádku */
	public static Function onDeleteRowAction;

	/**
	 * Akce při smazání řádku.
	 * 
	 * @param event
	 *            událost
	 * @return vždy false
	 */
	public static boolean onDeleteRowAction(Event event) {
		if (event != null) {
			EntryTableButton element = (EntryTableButton) event.element();
			element.gridTable.onDeleteRow(element.rowNum);
			// Stopping the event and returning false keep the click from triggering the browser's
			// default action.
			event.stop();
		}
		return false;
	}

	@Override
	public boolean visitTag(final ModelVisitor visitor, final org.dom4j.Element element) {
		final String prototype = ClassUtils.getShortClassName(getClass());
		Browser.withSession(WebContextFactory.get().getScriptSession().getId(), new Runnable() {
			@Override
			public void run() {
				// The id is always forced to the tag name, replacing any id given in the markup.
				element.addAttribute("id", tagName());
				PageUtil.createColumn(visitor.pageContext.getPageName(), element.attributes(), prototype);
				PageUtil.addColumn(visitor.pageContext.getPageName(), element.getName());
			}
		});
		// Runs outside the script-session callback and uses the same default chain as init:
		// checkEditableProperty, then checkRightsProperty, then "editable".
		if ((element.attribute("checkEditable") != null || element.attribute("checkRights") != null) && visitor.pageContext instanceof ListContextApi) {
			ListContextApi listContext = (ListContextApi) visitor.pageContext;
			if (listContext != null) {
				Set<String> shrinkFilter = listContext.getShrinkFilter();
				if (shrinkFilter != null) {
					String editableProperty = element.attributeValue("checkEditableProperty", element.attributeValue("checkRightsProperty", "editable"));
					shrinkFilter.add(editableProperty);
				}
			}
		}
		return ignoreChildren();
	}

	@Override
	public String tagName() {
		return "delete-row-action";
	}

}
