package cz.drabevex.mvc.components.grid;

import cz.drabevex.mvc.bean.Bean;
import cz.drabevex.mvc.components.Options;
import cz.drabevex.mvc.components.form.ViewElement;
import cz.drabevex.mvc.context.ListContextApi;
import cz.drabevex.mvc.context.ModelVisitor;
import cz.drabevex.mvc.dwr.util.PageUtil;
import cz.drabevex.mvc.interfaces.TagHandler;
import cz.drabevex.mvc.js.Element;
import cz.drabevex.mvc.js.ElementOptions;
import cz.drabevex.mvc.js.FormViewOperation;
import cz.drabevex.mvc.js.Function;
import cz.drabevex.mvc.js.GridViewElement;
import cz.drabevex.mvc.js.Javascript;

import java.util.Set;

import org.apache.commons.lang.ClassUtils;
import org.apache.commons.lang.StringUtils;
import org.directwebremoting.Browser;
import org.directwebremoting.WebContextFactory;

/**
 * <p>Base class of grid columns. It also handles the column tag
 * of the page model.
 */
public abstract class TableColumn extends Element implements TagHandler<Bean> {

	/**
	 * <p>Grid instance of this column.
	 */
	public GridViewElement gridView;

	/**
	 * <p>Identifier of this column. Derived from <code>property</code> of 
	 * this column.
	 */
	public String columnId = "";

	/**
	 * <p>Name of the bean property displayed by this column.
	 */
	public String property = "";

	/**
	 * <p>This indicates the direction of the sort.
	 * <code>asc</code> means ascending and <code>desc</code> means descending.
	 */
	public String direction = "asc";

	/**
	 * <p>This attribute indicates a flag of selecting this 
	 * column as ordered column..
	 */
	public boolean _selectedColumn = false;

	/**
	 * <p>Options given to the column.
	 */
	public Object _options = null;

	/**
	 * <p>The element that represents the sort direction of this column.
	 */
	public Element sortHead = null;

	/**
	 * <p>A flag indicating that this column should be hidden.
	 */
	public boolean _hidden = false;

	/**
	 * <p>The flag indicating that this column should be render 
	 * as a link to a module.
	 */
	public boolean _useLink = false;

	/**
	 * <p>The flag indicating that this column should be show 
	 * the row editor.
	 */
	public boolean _editor = false;

	/**
	 * <p>The flag indicating automatic editing of this column.
	 */
	public boolean _autoEdit = false;

	/**
	 * <p>The flag indicating that this column should 
	 * be displayed in the table.
	 */
	public boolean _show = true;

	/**
	 * <p>The name of module that this column links to.
	 */
	public String _linkModule;

	/**
	 * <p>The property of the entity passed to the linked module.
	 */
	public String _linkParam;

	/**
	 * <p>The default string value that will be displayed 
	 * in the cell if no data value is available.
	 */
	public String nullValue;

	/**
	 * <p>A name of the CSS class that will be added to the header
	 * and to the cells of this column.
	 */
	public String _style;

	/**
	 * <p>The value of the maximum length to be displayed in the cell.
	 * When the output string value is larger than this number, 
	 * {@link #displayHandler(data)} cut the value.
	 */
	public int _maxlen = 0;

	protected Function dummy;

	public Function columnHandler;		

	public Function displayHandler;

	public Function onColumnFilter;

	public Function highlightColumn;

	public Function openRowEditor;

	public Function linkModule;

	public Function linkParam;

	public Function dynamicLinkModule;

	public Function dynamicLinkParam;

	public Function closeRowEditor;

	protected void dummy(){};

	/**
	 * <p>The handler method for this column for each created cell.
	 * Shows or hides the column according to <code>_show</code> and
	 * adds the style class to the cell.
	 *
	 * @param td the rendered TD element of the cell.
	 * @param options the DWR row options object.
	 * @see #displayHandler(data)
	 */
	public void columnHandler(Element td, Javascript.dwr.util.RowOptions options){
		if(_show){
			if(!visible()) show();
			if( _style !=  null ) td.addClassName(_style);
		}else{
			hide();
			td.hide();
		}
	};

	/**
	 * <p>The handler method for the displaying the cells value 
	 * this column. This returns the same value that was passed 
	 * as the argument.
	 *
	 * @param data the displayed value of the cell.
	 * @return the passed value, or <code>null</code> if the column is not shown.
	 * @see #columnHandler(td, options)
	 */
	public String displayHandler(Object data){
		if(_show) return (String)data;
		else return null;
	};

	/**
	 * <p>Returns the value used for sorting, which is the
	 * displayed value by default.
	 * 
	 * @param data the original data value.
	 * @return the value used for sorting.
	 * @see #displayHandler( data )
	 */
	public String sortableValue(Object data){ return displayHandler(data); };

	/**
	 * <p>Return real value for this column instantiated from bean model.
	 * @param bean bean that hold value needed for this column
	 * @return value that is displayed inside cell
	 */
	public Object retrieveValue(Object bean) {
		return getNestedBeanProperty(bean, property);
	}

	/**
	 * <p>Initialize this column.
	 * @param options passed from the main script
	 */
	public void init(Object options){
		this._options = options;
		property = (String)get(_options,"property");

		// The id falls back to the property name, so highlightColumn and unHighlightColumn find
		// the header by property unless an explicit id is given.
		columnId = Options.getStrOption(_options, "id", property);							
		_selectedColumn = Options.hasOptionEnabled(_options, "selected", false);
		direction = Options.getStrOption(_options, "direction", "asc");
		_hidden = Options.hasOptionEnabled(_options, "hidden", false);
		_editor = Options.hasOptionEnabled(_options, "editor", false);
		_autoEdit =Options.hasOptionEnabled(_options, "autoEdit", false);
		// With disableLinks set, none of the link fields are touched, so _useLink stays false and
		// _linkModule and _linkParam stay unset.
		if( ! Options.hasOptionEnabled(_options, "disableLinks", false) ){
			_useLink = Options.hasOptionEnabled(_options, "useLink", false);
			// A dynamic link reads the module name and the parameter from each row, so linkModule
			// and linkParam are rebound to the dynamic variants and the option values are property
			// names, not module names.
			if( Options.hasOptionEnabled(_options, "dynamicLink", false) ){			
				_useLink = true;
				_linkModule = Options.getStrOption(_options, "linkModule", "linkModule");
				_linkParam = Options.getStrOption(_options, "linkParam", "linkParam");
				linkModule = this.dynamicLinkModule.bind(this);
				linkParam = this.dynamicLinkParam.bind(this);
			}else {
				// A static link is enabled only when a module name is given; the row key defaults
				// to the "id" property.
				_linkModule = Options.getStrOption(_options, "linkModule", null);
				if(_linkModule != null) _useLink = true;					
				_linkParam = Options.getStrOption(_options, "linkProperty", "id");									
			}
		}
		nullValue = Options.getStrOption(_options, "nullValue", null);
		// A maxlength of 0 means no truncation in displayHandler.
		_maxlen = Options.getIntOption(_options, "maxlength", 0);		
		_style = Options.getStrOption(_options, "styleClass", null);
	}

	/**
	 * <p>Initialize the HEAD column.
	 */
	public void initHeader(){
		if(_show){
			if(Options.hasOptionEnabled(_options, "sortable", false)){
				this.addClassName("cursor-pointer");
				this.addClassName("sortable");
				// A column preselected in the page model becomes the grid's selected column and
				// shows its sort arrow as soon as the header is built.
				if(_selectedColumn){
					gridView.setSelectedColumn(this);
					TableColumn.this.highlightColumn();
				}
			}
			if( _style !=  null ) this.addClassName(_style);
			if(!visible()) show();
		}else hide();
	};

	/**
	 * <p>Call filtering method of <code>gridView</code> element.
	 * This is handler for the onclick event on the HEAD element of this column.
	 * The parameter of sorting is the <code>property</code> and
	 * the direction call {@link GridViewElement#filterColumn( column, orderBy)}.
	 */
	public void onColumnFilter(){
		selectColumn();
		gridView.filterColumn(this.property, direction);
	};

	/**
	 * <p>Called when this the HEAD element of this column is clicked.
	 * This method use {@link GridViewElement#selectedColumn} to store the selected
	 * column.
	 */
	public void selectColumn(){
		if(_selectedColumn){
			// Clicking the already selected column only flips the direction; the grid keeps the
			// same selected column.
			if(direction == "asc") direction = "desc";
			else direction = "asc";
		}else{
			// Only one column can be highlighted at a time, so the previous one is cleared and
			// reset to its configured direction first.
			if(GridViewElement.selectedColumn != null)
				GridViewElement.selectedColumn.unHighlightColumn();
			gridView.setSelectedColumn(this);
			// Switching the sort column clears and focuses the search filter, if the page has one.
			SearchFilter search = (SearchFilter)$Filter("search");
			if(search != null){
				search.clear();search.focus();
			}
		}
		this.highlightColumn();		
	};

	/**
	 * <p>Creates the element in this column that indicates the direction of the sort.
	 * This method looks up the header column by {@link #columnId}
	 * and fills its {@link #sortHead} element.
	 */
	public void highlightColumn(){
		// The header is looked up by columnId, so this works when called on a column instance
		// other than the header itself.
		TableColumn header = $Column(this.columnId);
		if(header != null ){
			// The sort indicator span is created once per header and then reused; later calls only
			// replace the image inside it.
			if(header.sortHead == null){
				header.sortHead = (Element)elem("span");header.sortHead.appendClassName("spacer");
				header.sortHead.hide();header.appendChild(header.sortHead);
			}
			header.sortHead.innerHTML = "";
			if(direction == "asc"){
				Element ascImg = (Element)elem("img",new Object(){String src =
					gridView.icon("/images/ico12x12/asc.gif");String alt ="";});
				header.sortHead.appendChild(ascImg);
			}else {
				Element descImg = (Element)elem("img",new Object(){String src =
					gridView.icon("/images/ico12x12/desc.gif");String alt ="";});
				header.sortHead.appendChild(descImg);
			};
			header.sortHead.appendClassName("sorted");
			header.sortHead.show();
		}
		// Set even when no header is found, so the next click on this column flips the direction.
		_selectedColumn = true;		 
	};

	/**
	 * <p>Hides and clears the element in this column that indicates the direction of the sort
	 * and resets the direction to its configured value.
	 */
	public void unHighlightColumn(){
		TableColumn header = $Column(this.columnId);
		if(header != null && header.sortHead != null ){
			header.sortHead.hide();header.sortHead.innerHTML = "";
			header.sortHead.removeClassName("sorted");
		}
		// Direction returns to the configured option, not to "asc", so a column configured as
		// "desc" starts descending again when reselected.
		direction = Options.getStrOption(_options, "direction", "asc");
		_selectedColumn = false;
	};

  /**
   * <p>Opens the row editor in the given table cell. The
   * {@link ViewElement} editor is created on first use and placed
   * into the cell.
   *
	 * @param column the rendered TD element of the column.
   * @param property the name of the property of the editor.
   * @param defaultValue the default value of this column in this row.
   * @param view the view object of this editor.
   * @see #createEditor(_property)
   */
  public void openRowEditor(MVCTableCellElement column,String property,Object defaultValue,FormViewOperation view){
   if(column != null ){
		// The editor is built and initialised only on the first open; later opens reuse it and
		// keep the value it holds.
		if(column.editor == null){
			column.editor = createEditor(property);column.innerHTML = "";
			column.appendChild(column.editor);
			initEditor(property,column,column.editor,view);
		}
		// value was null before - do an update    
		boolean updateValue = false;
    // Only an empty editor takes the row's default value, so a value already typed is not
    // overwritten when the editor is reopened.
    if((column.editor._value == null || column.editor._value == "") ){
    	column.editor._value = defaultValue;
    	if(defaultValue != null && defaultValue !="")
    		updateValue =true;
    }  
    column.editor.editValue();      
    // The change is fired after editValue so that listeners see the editor in edit mode with the
    // default already applied.
    if(updateValue) column.editor.onChangeValue(defaultValue);    
    focusEditor(column.editor);
  }
 };

 /**
  * <p>Calls focusElement method of given editor. 
  */
 protected void focusEditor(ViewElement editor){
	 editor.focusElement();
 }
	
  /**
   * <p>Create {@link ViewElement} instance for display the row
   * editor.
   *
   * @param _property the name of the property of the editor.
   * @return an instance of the {@link ViewElement}.
   */
  private ViewElement createEditor(final String _property){ 
  	ViewElement viewElt = (ViewElement)elem("span",new Object() {String id = "v:"+_property;});     
		viewElt.appendClassName("mvc-view");    	
    return viewElt;
  };

  /**
   * <p>Initialize the passed ViewElement object, with given options.
   * Calls the show() method and sets the column value.
   * 
   * @param _property the name of the property of the editor.
   * @param column the TD element to which value should we set after init
   * @param formView the view object of this editor.
   */
  private void initEditor(final String _property,MVCTableCellElement column,ViewElement viewElt,FormViewOperation formView){    
		ElementOptions opts = new ElementOptions(){
			String property = _property;			
			String inline = "true";
		};
		// hand over popup settings
		put( opts, "popupContext", get(_options, "popupContext") );
		put( opts, "popupModule", get(_options, "popupModule") );	
		put( opts, "popupWidth", get(_options, "popupWidth") );	
		put( opts, "popupHeight", get(_options, "popupHeight") );		
		// hand over size
		put( opts, "size", get(_options, "size") );
		
		// allow subclass hook inside editor extension
		this.extendEditor(viewElt);
		
		viewElt.initialize();
    viewElt.init(formView,opts);
    viewElt.show();
    // The editor starts from the cell's current data, which closeRowEditor writes back on close.
    viewElt.setValue( column.cellData );		
  };

  /**
   * <p>Returns the name of the linked module, {@link #_linkModule}.
   */
  public String linkModule(Object data){
    return this._linkModule;
  };

  /**
   * <p>Returns the link parameter of this row, created from
   * the {@link #_linkModule} name and the row value of {@link #_linkParam}.
   */
  public String linkParam(Object data){
  	Object rowId = get(data,this._linkParam);
  	// For example, with _linkModule "order" and a row whose id is 42, this returns "orderId=42"; a
  	// row without that property gives no link.
  	if(rowId != null) return this._linkModule+"Id="+rowId;
		return null;
  };

  /**
   * <p>Returns the name of the linked module read from the property
   * {@link #_linkModule} of the passed <code>data</code> object of the given row.
   */
  public String dynamicLinkModule(Object data){
  	return (String)get( data, this._linkModule );
  };

  /**
   * <p>Returns the link parameter read from the property
   * {@link #_linkParam} of the passed <code>data</code> object of the given row.
   */
  public String dynamicLinkParam(Object data){
  	return (String)get( data, this._linkParam );
  };


  /**
   * <p>Close the row editor by setting the table cell value
   * with the editor value and calls the editor's showValue() method.
   * 
   * @param column the TD eelement from which value should we set 
   */  
  public void closeRowEditor(MVCTableCellElement column){   
  	if(column != null && column.editor != null){
  		// The editor value becomes the cell data, so the next open of the editor starts from it.
  		column.cellData = column.editor._value;
        column.editor.showValue();
  	}
  };
  
  /**
   * <p>Hook method that allows subclasses to enhance newly created
   * inline editor for row mode.
   * @param viewElt the concrete view instance that is extended
   */
  protected void extendEditor(ViewElement viewElt){};
	
  // ----------------------------------------------------------------------------
  // TAG lib interface
  // ----------------------------------------------------------------------------

  /**
   * <b>TAG Lib interface method</b><br>
   * Method is called by the model visitor infrastructure to process view element.
   * @param visitor the model visitor controller instance
   * @param element the corresponding xml element to process
   * @return flag if the execution of model visitor should continue also into the children
   * of the corresponding xml element
   */
  public boolean visitTag(final ModelVisitor visitor, final org.dom4j.Element element) {

      // ------------- RIGHTS -------------
      if (!visitor.hasRights(element)) {
           // Without rights or read permission, the column is skipped but the visitor still
           // descends into the children.
           return true; // continue
      }
      // ------------- READ PERMISSION -------------
      if (!visitor.hasReadPermission(element)) {
          return true; // continue
      }

      final String prototype = ClassUtils.getShortClassName(this.getClass());
      // The DWR column registration runs inside the current script session, so it reaches only
      // this user's page.
      Browser.withSession(WebContextFactory.get().getScriptSession().getId(), new Runnable() {
        public void run() {
            doBeforeCreate(visitor, element);
            // The column is registered under its property name, or under its id when there is no
            // property.
            String propertyName = element.attributeValue("property", element.attributeValue("id"));

            // -------------  attributes for DWR -------------
            PageUtil.createColumn(visitor.pageContext.getPageName(), element.attributes(), prototype);
            // doBeforeCreate runs first because it can rewrite the selected and direction
            // attributes that createColumn passes on.
            PageUtil.addColumn(visitor.pageContext.getPageName(), propertyName);

            doAfterCreate(visitor, element);

        }
      });

      return ignoreChildren();
  }


  protected void doBeforeCreate(ModelVisitor visitor, org.dom4j.Element te){

      String propertyName = te.attributeValue("property");
      String selected = te.attributeValue("selected");  //value of attribute selected

      // A list context's stored sort wins over the model: the matching column becomes selected
      // with the stored direction, and any other column loses its "selected" attribute.
      if (visitor.pageContext instanceof ListContextApi) {
            ListContextApi<?> listContext = (ListContextApi<?>) visitor.pageContext;
            if (listContext != null) {

                String column = listContext.getSelectedColumn();

                if (column != null) { //selected column is set

                    if (column.equals(propertyName)) {

                        if (!"true".equals(selected)) {
                            te.addAttribute("selected", "true");
                        }

                        String direction = listContext.getSelectedDirection();

                        if (direction != null) {
                            if (te.attribute("direction") != null) {
                               te.remove(te.attribute("direction"));
                            }
                            te.addAttribute("direction", direction);
                        }
                    } else if (selected != null) {
                        te.remove(te.attribute("selected"));
                    }
                } else if (selected != null && "true".equals(selected)){

                        listContext.setSearchProperty(propertyName);
                        listContext.setSortProperty(propertyName, te.attributeValue("direction", "asc"));
                }

                // shrink filter
                Set<String> shrinkFilter = listContext.getShrinkFilter();
                if (shrinkFilter != null) {

                    shrinkFilter.add(propertyName);

                    String linkProperty = te.attributeValue("linkProperty");
                    if (StringUtils.isNotBlank(linkProperty)) {
                        shrinkFilter.add(linkProperty);
                    }

                    // The default "linkParam" matches the default used in init for a dynamic link,
                    // so that property is kept even when the attribute is absent.
                    String linkParam = te.attributeValue("linkParam", "linkParam");
                    if (StringUtils.isNotBlank(linkParam)) {
                        shrinkFilter.add(linkParam);
                    }
                }
            }
        }
    }

  protected void doAfterCreate(ModelVisitor visitor, org.dom4j.Element te){}

  /**
   * <b>TAG Lib interface method</b><br>
   * Method is called by the model visitor infrastructure to process view element.
   * @return flag if the execution of model visitor should skip subtree of this
   * corresponding view element
   */
  public boolean ignoreChildren(){
      return false;
  }
};
