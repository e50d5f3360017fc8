/*
 * Base grid column that links page tag attributes to a client-side column object. On the server,
 * processAttributes turns the column tag into options, including sort selection taken from the
 * grid's GridInfo and a nested linkInfo block. On the client, the constructor fills in id,
 * property, direction and cell tag defaults, and doCreateDOM builds the header and then calls
 * initHeader. For each row, the grid calls columnHandler to style and show or hide the cell, and
 * displayHandler to produce its text. Sorting works through selectColumn, unselectColumn and
 * onColumnFilter, which keep the direction field and the header's direction class in step.
 */
package cz.drabevex.mvc.components.columns;

import cz.drabevex.mvc.client.TagUtils;
import cz.drabevex.mvc.components.BaseWidget;
import cz.drabevex.mvc.components.util.ComponentUtils;
import cz.drabevex.mvc.components.util.LinkInfo;
import cz.drabevex.mvc.components.util.Links;
import cz.drabevex.mvc.components.util.Options;
import cz.drabevex.mvc.context.TagContext;
import cz.drabevex.mvc.context.core.GridInfo;
import cz.drabevex.mvc.context.core.TagInfo;
import cz.drabevex.mvc.js.Javascript;
import cz.drabevex.mvc.js.api.ActionButton;
import cz.drabevex.mvc.js.api.ColumnOperation;
import cz.drabevex.mvc.js.api.FormFieldOperation;
import cz.drabevex.mvc.js.api.GridPageOperation;
import cz.drabevex.mvc.js.api.GridViewOperation;
import cz.drabevex.mvc.js.api.options.ColumnOptions;
import cz.drabevex.mvc.js.ecma.Element;
import cz.drabevex.mvc.js.ecma.Event;
import cz.drabevex.mvc.js.ecma.Function;
import cz.drabevex.mvc.js.ecma.JSObject;
import cz.drabevex.mvc.js.lib.Underscore;
import cz.drabevex.mvc.js.lib.dwr;
import cz.drabevex.mvc.util.NumberUtils;

import org.apache.commons.lang3.StringUtils;

/**
 * The TableColumn is a base component for grid columns.
 * It provides default column functionality (sorting, links, cell and header styling, etc.)
 */
public class TableColumn<Opt extends ColumnOptions> extends BaseWidget<GridPageOperation, Opt> implements ColumnOperation {
	
	/** The parent grid component */
	protected GridViewOperation grid;
	
	/** The data property (mapped to value object) */
	protected String property;
	
	/** The flag indicating possible column sorting  */
	protected boolean sortable = false;
	
	/** The actual sorting column direction */
	protected String direction = "asc";
	
	/** The original sorting column direction */
	protected String origDirection = "asc";
	
	/** The flag indicating that current column is sort column */
	protected boolean selected = false;
	
	/** The flag indicating that current column has an editor associated */
	protected boolean editor = false;
	
	/** The flag indicating that edit action should be activated automatically */
	protected boolean autoEdit = false;
	
	/** The link information map */
	protected LinkInfo linkInfo;
	
	/** The string displayed when value is null */
	protected String nullValue;
	
	/** The data maximum length */
	protected int maxlength = 0;
	
	/** The type of TD tag (th|span) */
	protected String cellTag;
	
	/** The column handler */
	private Function columnHandler;

	/** The row handler */
	private Function rowHandler;
	
	/** The display handler */
	private Function displayHandler;
	
	/** The column sorting action handler */
	public Function onColumnFilter;
	
	/** The update cell handler */
	protected Function updateCell;
	
	/** The cell style handler */
	protected Function cellStyle;

	/** The cell title handler */
	protected Function cellTitle;

	/** The header style handler */
	protected Function headerStyle;

	public TableColumn() { }
	
	/**
	 * Creates a new TableColumn component with default setup.
	 *
	 * @param page the parent grid
	 * @param opts the column options
	 */
	public TableColumn(GridViewOperation page, Opt opts) {
		super(page, opts);
		
		// Either property or id may be omitted: the missing one is copied from the other.
		if (this.property == null) {
			this.property = this.id;
		}
		else if (this.id == null) {
			this.id = this.property;
		}
		
		if (this.sortable) {
			// Any sortable direction other than "desc" becomes "asc"; the normalized value is kept
			// in origDirection so unselectColumn can restore it.
			this.direction = (this.direction != "desc" ? "asc" : "desc");
			this.origDirection = this.direction;
		}
		
		// Without a valid cellTag the header cell is a th element.
		if (!Javascript.mvc.isValid(this.cellTag)) {
			this.cellTag = "th";
		}
		
		this.grid = page;
		// linkInfo is never undefined here because initOptions always supplies a fresh LinkInfo.
		this.linkInfo.init(this.page, true);
	}
	
	@Override
	protected void initOptions(Opt opts) {
		super.initOptions(opts);
		
		LinkInfo link = opts.linkInfo;
		// Each column gets its own LinkInfo object, and the passed link fields are copied onto it,
		// so an omitted linkInfo still yields a usable default.
		opts.linkInfo = new LinkInfo();
	
		if (!Underscore.U_.isUndefined(link)) {
			JSObject.extend(opts.linkInfo, link);
		}
		
		// The id is sanitized here so that both the DOM id and the td- prefixed header id are
		// built from it.
		opts.id = createFieldID(opts.id);
	}

	/**
	 * Creates DOM id from given String.
	 *
	 * @param _id the id String to create from
	 * @return String with compatible id
	 */
	protected String createFieldID(String _id) {
		// "[" and "." become "-" and "]" is dropped: "items[0].name" becomes "items-0-name".
		return Javascript._JS(Javascript._S(_id).replace(Javascript._R("[\\.[]", "g"), "-").replace(Javascript._R("]", "g"), ""));
	}
	
	@Override
	protected void createElement() {
		// The header id is "td-" plus the column id, and the element uses the configured cellTag.
		this.element = ComponentUtils.newNode(this.cellTag, "td-" + this.id, null);
		if (Javascript.mvc.isNotEmpty(this.title)) {
			this.element.title = this.title;
		}
	}
	
	@Override
	protected void initElementData() {
		// The column object is attached to its header element.
		Javascript.$Column(this.element, this);
	}
	
	@Override
	protected void bindDOMEvents() {
		((ActionButton)this.element).executeAction = onColumnFilter.bindAsEventListener(this);
	}
	
	@Override
	protected void doCreateDOM() {
		super.doCreateDOM();
		// The header content depends on the element created by super.doCreateDOM, so initHeader
		// must run after it.
		initHeader();
	}
	
	@Override
	public void columnHandler(Element td, dwr.util.RowOptions rowOptions) {
		if (isVisible()) {
			// Style and title are evaluated for each row from that row's data and applied only
			// when non-null.
			String _cs = cellStyle(rowOptions.rowData);
			if (_cs != null) {
				td.appendClassName(_cs);
			}

			String _tit = cellTitle(rowOptions.rowData);
			if (_tit != null) {
				td.setAttribute("title", _tit);
			}
			td.show();
		}
		else {
			// Invisible columns hide the cell instead of removing it.
			td.hide();
		}
	}

	@Override
	public void rowHandler(Element tr, dwr.util.RowOptions rowOptions) { }

	@Override
	public String displayHandler(Object value) {
		if (isVisible()) {
			// The raw value is only cast, not formatted; invisible columns display nothing.
			return (String) value;
		}
		else {
			return null;
		}
	}
	
	@Override
	public String sortableValue(Object value) {
		// Sorting uses the same text that is displayed.
		return displayHandler(value);
	}
	
	@Override
	public Object retrieveValue(Object row) {
		// property may be a nested bean path.
		return Javascript.getNestedBeanProperty(row, this.property);
	}
	
	/** Initializes column header (column title). */
	protected void initHeader() {
		if (Javascript.mvc.isValid(this.label)) {
			this.element.update(this.label);
		}
		if (this.sortable) {
			this.element.addClassName("sortable");
			this.element.addClassName("action-element");
			
			// A column marked selected in its options registers itself with the grid as the sort
			// column and shows its direction class immediately.
			if (this.selected) {
				this.grid.selectColumn(this);
				highlightColumn();
			}
		}
		// headerStyle returns null for row-dependent styles, so only static classes reach the
		// header.
		String _cs = headerStyle();
		if (_cs != null) {
			this.element.appendClassName(_cs);
		}
	}
	
	/**
	 * Sort action handler.
	 *
	 * @param event the event object
	 */
	protected void onColumnFilter(Event event) {
		// The direction is toggled before filterColumn is called, so the request carries the new
		// direction.
		selectColumn();
		this.page.filterColumn(this.property, this.direction);
	}
	
	@Override
	public void selectColumn() {
		// A click on the already-selected column flips the direction: "asc" has its class removed,
		// becomes "desc" and gets the "desc" class. A first click keeps the current direction and
		// only selects the column.
		if (this.selected) {
			this.element.removeClassName(this.direction);
			this.direction = (this.direction == "desc" ? "asc" : "desc");
		}
		else {
			this.selected = true;
			this.grid.selectColumn(this);
		}
		highlightColumn();
	}
	
	/** Apply column highlight style. */
	protected void highlightColumn() {
		if (this.sortable) {
			this.element.addClassName(this.direction);
		}
	}
	
	@Override
	public void unselectColumn() {
		// The direction class is removed before origDirection is restored, so no stale class
		// remains on the header.
		if (this.sortable && this.selected) {
			this.element.removeClassName(this.direction);
			this.direction = this.origDirection;
		}
		this.selected = false;
	}
	
	/**
	 * Creates indexed property from given array parent property.<br>
	 * Used to access row data from grid (accessing array items).
	 *
	 * @param parentProperty the array property
	 * @param rowNum the row index to access
	 * @return property handler for given row index
	 */
	protected String createIndexedProperty(String parentProperty, int rowNum) {
		// For parent "items", row 2 and property "name" the result is "items[2].name".
		return (parentProperty + "[" + rowNum + "]." + this.property);
	}
	
	/**
	 * Focuses the specified editor from this column component.
	 *
	 * @param editorField the editor field (populated grid editor component)
	 */
	protected void focusEditor(FormFieldOperation editorField) {
		editorField.focus();
	}
	
	@Override
	protected void registerUpdate(String type) {
		// updateCell is registered on update:cell:data only when no condition of the given type is
		// present.
		if (!this.conditions.has(type)) {
			register("update:cell:data", this.updateCell.bind(this));
		}
	}
	
	/**
	 * Cell data update handler.<br/>
	 * Updates the visibility according actual row data.
	 * 
	 * @param rowOpts the row options
	 */
	protected void updateCell(dwr.util.RowOptions rowOpts) {
		// Only a "visible" condition changes the row options; its result is written into
		// rowOpts.visible, which action columns read when rendering the cell.
		if (!Underscore.U_.isUndefined(rowOpts) && this.conditions.has("visible")) {
			rowOpts.visible = this.conditions.get("visible").evaluate(rowOpts.rowData);
		}
	}

	@Override
	public String createLink(Object row) {
		// A link is built only when useLinks is true; otherwise there is no link at all.
		return (this.linkInfo.useLinks.booleanValue() ? Links.createRowLink(row, this.linkInfo) : null);
	}
	
	@Override
	public boolean hasLink() {
		return (!this.linkInfo.disableLinks);
	}
	
	/**
	 * Provides style for column cell.
	 * 
	 * @param rowData the row data of current column
	 * @return the column cell style
	 */
	protected String cellStyle(final Object rowData) {
		// styleClass may be a dynamic attribute resolved against the row data, which gives a
		// different class per row.
		return Options.dynamicAttr(rowData, this.styleClass);
	}

	/**
	 * Cell title handler.
	 * 
	 * @param rowData the row data of current column
	 * @return the column cell tooltip
	 */
	protected String cellTitle(final Object rowData) {
		return Options.dynamicAttr(rowData, this.title);
	}

	/**
	 * Provides style for column header.
	 * 
	 * @return the column header style
	 */
	protected String headerStyle() {
		// A styleClass that resolves to a dynamic property depends on row data, so the header gets
		// no class from it.
		String prop = Options.getDynamicProperty(this.styleClass, null);
		if (prop != null) {
			return null;
		}
		return this.styleClass;
	}
	
	@Override
	public String getProperty() {
		return this.property;
	}
	
	@Override
	public String getDirection() {
		return this.direction;
	}
	
	@Override
	public boolean isAutoEdit() {
		return this.autoEdit;
	}
	
	@Override
	public boolean hasEditor() {
		return this.editor;
	}
	
	@Override
	public String getNullValue() {
		return this.nullValue;
	}
	
	@Override
	public void setDirection(String dir) {
		this.direction = dir;
	}
	
	@Override
	protected boolean skipTag(TagContext ctx, TagInfo tag) {
		// Write permission is checked against the "OI" entry of the page context map.
		Object oi = ctx.getPageMetadata().getContextMap().get("OI");
		
		// The column tag is skipped only when both the rights check and the write-permission check
		// fail.
		return (!TagUtils.hasRights(tag) && !TagUtils.hasWritePermission(tag, oi));
	}
	
	@Override
	protected void processAttributes(TagContext ctx, TagInfo tag) {
		super.processAttributes(ctx, tag);

		String propertyName = tag.attributeValue("property");
		// Sort-related attributes are emitted only for columns with a non-blank property.
		if (StringUtils.isNotBlank(propertyName)) {
			TagUtils.addAttribute(ctx.getOutput(), "property", propertyName);
			TagUtils.addAttributeIfPresent(ctx.getOutput(), tag, "sortable", Boolean.class);
	
			GridInfo gridInfo = ctx.getPageMetadata().getGridInfo();
			
			String column = gridInfo.getSortColumn();
			// When the grid already has a sort column, only the matching column is marked
			// selected, and it takes the grid's direction instead of its own.
			if (StringUtils.isNotBlank(column)) {
				if (column.equals(propertyName)) {
					TagUtils.addAttribute(ctx.getOutput(), "selected", Boolean.TRUE);
					
					String _direction = gridInfo.getSortDirection();
					if (_direction != null) {
						TagUtils.addAttribute(ctx.getOutput(), "direction", _direction);
					}
				}
				else {
					TagUtils.addAttributeIfPresent(ctx.getOutput(), tag, "direction");
				}
			}
			else {
				// With no grid sort yet, a column tagged selected="true" becomes the grid's sort
				// and search column, with direction defaulting to "asc". Later columns then fall
				// into the branch above, so the first selected column wins.
				if (NumberUtils.isTrue(tag.attribute("selected", Boolean.class))) {
					TagUtils.addAttribute(ctx.getOutput(), "selected", Boolean.TRUE);
					gridInfo.setSearchProperty(propertyName);
					gridInfo.setSortColumn(propertyName);
					gridInfo.setSortDirection(tag.attributeValue("direction", "asc"));
				}
				TagUtils.addAttributeIfPresent(ctx.getOutput(), tag, "direction");
			}
		}
		
		TagUtils.addAttributeIfPresent(ctx.getOutput(), tag, "title");
		TagUtils.addAttributeIfPresent(ctx.getOutput(), tag, "nullValue");
		TagUtils.addAttributeIfPresent(ctx.getOutput(), tag, "editor", Boolean.class);
		TagUtils.addAttributeIfPresent(ctx.getOutput(), tag, "autoEdit", Boolean.class);
		
		// These attributes are written inside a nested linkInfo object, mostly renamed from their
		// link-prefixed tag names to LinkInfo field names.
		TagUtils.startComplexAttribute(ctx.getOutput(), "linkInfo");
		TagUtils.addAttributeIfPresent(ctx.getOutput(), tag, "useLinks", Boolean.class);
		TagUtils.addAttributeIfPresent(ctx.getOutput(), tag, "disableLinks", Boolean.class);
		TagUtils.addAttributeIfPresent(ctx.getOutput(), tag, "dynamicLink", Boolean.class);
		TagUtils.addAttributeIfPresent(ctx.getOutput(), tag, "linkHost", "host");
		TagUtils.addAttributeIfPresent(ctx.getOutput(), tag, "linkContext", "context");
		TagUtils.addAttributeIfPresent(ctx.getOutput(), tag, "linkNamespace", "namespace");
		TagUtils.addAttributeIfPresent(ctx.getOutput(), tag, "linkModule", "module");
		TagUtils.addAttributeIfPresent(ctx.getOutput(), tag, "linkLayout", "layout");
		TagUtils.addAttributeIfPresent(ctx.getOutput(), tag, "linkParam", "param");
		TagUtils.addAttributeIfPresent(ctx.getOutput(), tag, "linkProperty", "property");
		TagUtils.addAttributeIfPresent(ctx.getOutput(), tag, "linkParamNames", "paramNames", String[].class);
		TagUtils.addAttributeIfPresent(ctx.getOutput(), tag, "linkParamValues", "paramValues", String[].class);
		TagUtils.finishComplexAttribute(ctx.getOutput());

		if (!"grid".equals(gridTagName(tag))) {
			// Columns whose grid tag is not named "grid" render their cells as span unless cellTag
			// is given.
			TagUtils.addAttributeOrDefault(ctx.getOutput(), tag, "cellTag", "span");
		} 
	}
	
	/**
	 * Loads grid tag name by climbing up the JSP tree.
	 *
	 * @param tag the column tag
	 * @return the parent grid tag name
	 */
	private String gridTagName(TagInfo tag) {
		TagInfo tagPar = tag.parent();
		if (tagPar != null) {
			// The search climbs ancestors until it reaches a columns or actions tag, then returns
			// the name of that tag's parent: for grid > columns > text-column it returns "grid".
			// With no such ancestor the result is null.
			if (!"columns".equals(tagPar.name()) && !"actions".equals(tagPar.name())) {
				return gridTagName(tagPar);
			} else {
				return tagPar.parent().name();
			}
		}
		return null;
	}
	
	@Override
	protected String defaultLabel(TagContext ctx, TagInfo tag) {
		// Unless nolabel is set to something other than "false", a column with a property gets the
		// label key formed by the label module, a dot and the property.
		if (tag.attributeValue("property") != null && "false".equals(tag.attributeValue("nolabel", "false"))) {
			return getLabelModule(ctx, tag) + "." + tag.attributeValue("property");
		}
		return null;
	}
	
	@Override
	protected String createComponentId(TagContext ctx, TagInfo tag) {
		String prop = tag.attributeValue("property");
		if (prop != null) {
			// Runs of brackets and dots collapse to a single "-": a nested prefix of "items[0]."
			// gives "items-0-", and with property "name" the id is "items-0-name".
			String nestedProperty = getNestedProperty(tag).replaceAll("[\\[\\]\\.]+", "-");
			return nestedProperty + prop;
		}
		else {
			return super.createComponentId(ctx, tag);
		}
	}
	
}
