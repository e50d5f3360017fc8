package cz.drabevex.mvc.components.grid;

import cz.drabevex.mvc.components.Options;
import cz.drabevex.mvc.context.ModelVisitor;
import cz.drabevex.mvc.dwr.util.PageUtil;
import cz.drabevex.mvc.js.Element;
import cz.drabevex.mvc.js.Javascript;

import java.util.Iterator;
import java.util.Set;

/**
 * <p>A base class for columns that render an action in each row.
 * 
 * <p>Each created instance of this column 
 * contains all {@link TableColumn} properties and
 * methods together with the {@link #columnHandler(td,options)}.
 */
public abstract class TableColumnAction extends TableColumn {

		/**
		 * <p>This value is deprecated. Always avoid to use it.
		 */
		@Deprecated
		protected String checkEditableProperty;

		/**
		 * <p>This flag is deprecated. Always avoid to use it.
		 */
		@Deprecated
		protected boolean checkEditable = false;

		/**
		 * <p>Properties of the toggle off conditions.
		 */
		protected String[] toggleOff = null;

		/**
		 * <p>The array of values to compare with the property of the server list.
		 * @see #toggleOff
		 */
		protected String[] toggleOffValue = null;

		/**
		 * <p>Properties of the toggle on conditions.
		 */
		protected String[] toggleOn = null;

		/**
		 * <p>The array of values to compare with the property of the server list.
		 * @see #toggleOn
		 */
		protected String[] toggleOnValue = null;

		/**
		 * <p>Initialize this action column. Note, that if
		 * <code>checkEditable</code> or <code>checkRights</code> flag is set,
		 * the editability of each row is read from its
		 * <code>checkEditableProperty</code> property.
		 */
		public void init(Object options){
			super.init(options);
			
			// checkRights is an older alias: it is used only when checkEditable is not given, and
			// checkRightsProperty is read only when checkEditableProperty is absent.
			checkEditable = Options.hasOptionEnabled(_options,"checkEditable",
					Options.hasOptionEnabled(_options,"checkRights", false));
			
	  	checkEditableProperty = Options.getStrOption(_options, "checkEditableProperty", null);
	  	if (checkEditableProperty == null) {
	  		checkEditableProperty = Options.getStrOption(_options, "checkRightsProperty", "editable");
	  	}
		};

	  public void columnHandler(Element td,Javascript.dwr.util.RowOptions options){
			// A column with a readonly option leaves its cells untouched.
			if( get( _options, "readonly" ) == null ) {
				
				// Rows are editable unless the row options say otherwise; checkEditable then makes
				// the row data's own flag decide.
				boolean editable = options.editable != null ? options.editable : true;
		  	if(checkEditable) { 
		  		editable = Options.hasOptionEnabled(options.rowData, checkEditableProperty, false);		  		
		  	}
	  	
		  	if( editable && isToggledOn(options.rowData) ){
	  			createAction(td,options);
		  	}else{
	  			// A cell without an action shows the grid's empty-cell replacement instead of
	  			// staying blank.
	  			td.innerHTML = Javascript.dwr.util._emptyTableCellReplacement;
		  	}								
	  	}
	  };

		/**
		 * <p>Create the action element inside the given table cell
		 * @param td the table cell where is the action added to
		 * @param options the DWR rowOptions from this row
		 */
		protected void createAction(Element td, Javascript.dwr.util.RowOptions options){
		}

		/**
		 * <p>Checks the toggle conditions against the row data. The property
		 * can be nested. Returns false if any toggle off condition matches;
		 * if toggle on conditions exist, returns true only when one of them matches.
		 * @return if the action is shown for the given row data
		 */
		protected boolean isToggledOn(Object data){
			// Off conditions are checked first and any match hides the action; on conditions then
			// require at least one match, and with none configured the action is shown.
			if(toggleOff != null && length(toggleOff) > 0){
				for(int i=0;i<length(toggleOff);i++){
					Object propertyValue = getNestedBeanProperty(data,toggleOff[i]);
					// toggleOffValue is indexed in step with toggleOff; addToggleOff pushes both
					// arrays together to keep them the same length.
					if(matchValue(propertyValue,toggleOffValue[i]) ) return false;
				}
			}
			if(toggleOn != null && length(toggleOn) > 0){
				for(int i=0;i<length(toggleOn);i++){
					Object propertyValue = getNestedBeanProperty(data,toggleOn[i]);
					if( matchValue(propertyValue,toggleOnValue[i]) ) return true;
				}
				return false;
			}
			return true;
		};

		protected boolean matchValue(Object val1, String val2){
			// When both sides are null or empty they count as equal; otherwise the value is
			// compared as a string, so a row value of 5 matches "5".
			if((val1 != null && ("" + val1) != "") || (val2 != null && val2 != "")){
				if(("" + val1) == val2) return true;
				return false;
			}
			return true;
		}

		/**
		 * <p>Add the toggle condition for example:
		 * <ul>
		 * <li>addToggleOn("property","value");</li>
		 * </ul>
		 * @param toggleOnProperty the name of the property inside the row data object that is
		 * "If" toggled.
		 * @param toggleOnValue the value of the "If" property that should match.
		 */
		public void addToggleOn(String toggleOnProperty, String toggleOnValue){
			if(toggleOn == null){
				toggleOn = new String[0];
				this.toggleOnValue = new String[0];
			}
			push(toggleOn, toggleOnProperty);
			push(this.toggleOnValue, toggleOnValue);
		};

		/**
		 * @see #addToggleOn(toggleOnProperty, toggleOnValue)
		 */
		public void addToggleOff(String toggleOffProperty, String toggleOffValue){
			if(toggleOff == null){
				toggleOff = new String[0];
				this.toggleOffValue = new String[0];
			}
			push(toggleOff, toggleOffProperty);
			push(this.toggleOffValue, toggleOffValue);
		};

	  public void initHeader(){

	  }

	  public String displayHandler(Object data){
	  	return null;
	  }
	  
	@Override
	public void doAfterCreate(ModelVisitor visitor, org.dom4j.Element element) {

		// shrink filter
		Set<String> shrinkFilter = visitor.pageContext.getShrinkFilter();
		
		if (element.attribute("checkEditable") != null || element.attribute("checkRights") != null) {		
			String editableProperty = element.attributeValue("checkEditableProperty", element.attributeValue("checkRightsProperty", "editable"));
			if (shrinkFilter != null) {
				shrinkFilter.add(editableProperty);
			}		
		}
		
		// add local toggle filter conditions to DWR
		String id = element.attributeValue("id", tagName());
		String nestedProperty = element.attributeValue("nestedProperty");
		// Toggle conditions are forwarded only for columns inside a nested list, addressed as
		// nestedProperty[].id.
		if ( nestedProperty != null) {
			String property;
			for (Iterator<org.dom4j.Element> i = element.elements().iterator(); i.hasNext();) {
				org.dom4j.Element node = i.next();
				if ("toggleOn".equals(node.getName())) {
					property = node.attributeValue("if");
					if(property != null) {
						// A missing equalTo is sent as an empty string, which matchValue treats as
						// matching a null or empty row value.
						PageUtil.addColumnCall(nestedProperty + "[]." + id, "addToggleOn", new Object[]{property, node.attributeValue("equalTo", "")});	
						if (shrinkFilter != null) {
							shrinkFilter.add(property);
						}					
					}
				}
				else if ("toggleOff".equals(node.getName())) {

					property = node.attributeValue("if");
					if(property != null) {
						PageUtil.addColumnCall(nestedProperty + "[]." + id, "addToggleOff", new Object[]{property, node.attributeValue("equalTo", "")});
						if (shrinkFilter != null) {
							shrinkFilter.add(property);
						}					
					}
				}
			}
		}
		
	}
	
    @Override
    protected void doBeforeCreate(ModelVisitor visitor, org.dom4j.Element element) {
        
        // An action column usually has no property, so the tag name gives it an id that the shared
        // visitTag can register it by.
        if (element.attribute("id") == null ) {
            element.addAttribute("id", tagName());
        }
            
        
    }
	
}
