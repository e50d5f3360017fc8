/*
 * Table cell element that carries its data, its row and column numbers, and optionally an anchor
 * or an editor. toHTML renders a td with class, rowNum and cellNum attributes, and uses the
 * anchor's markup instead of innerHTML when an anchor is set.
 */
package cz.drabevex.mvc.components.dom;

import cz.drabevex.mvc.js.Javascript;
import cz.drabevex.mvc.js.api.FormFieldOperation;
import cz.drabevex.mvc.js.api.LinkOperation;
import cz.drabevex.mvc.js.api.TableCellOperation;
import cz.drabevex.mvc.js.ecma.Element;

public class MVCTableCellElement extends Element implements TableCellOperation {

	public Object cellData;
	public int rowNum;
	public int cellNum;	
	public boolean sum=false;
	public LinkOperation anchor;
	public FormFieldOperation<Object> editor;
	public Element editorElement;
	
	public MVCTableCellElement() {
	}
	
	@Override
	public int getRowNum(){
		return rowNum;
	}

	@Override
	public Object getCellData() {
		return cellData;
	}

	@Override
	public int getCellNum() {
		return cellNum;
	}	
	
	@Override
	public String toHTML(){
		if (anchor!=null){
			return ("<td class='"+classNames().toArray().join(" ")+"' rowNum='"+rowNum+"' cellNum='"+cellNum+"'>"+anchor.toHTML()+"</td>");
		}
		return ("<td class='"+classNames().toArray().join(" ")+"' rowNum='"+rowNum+"' cellNum='"+cellNum+"'>"+innerHTML+"</td>");			
	}

	@Override
	public FormFieldOperation getEditor(){
		return editor;
	}
		
	@Override
	public Element getElement() {
		return this;
	}
	
	/**
	 * Requires a non-null editor. When the editor is hidden it returns false and changes nothing.
	 * Otherwise it calls edit, and only when the page property is empty and defaultValue is not,
	 * it writes the default to both the editor and the page.
	 */
	@Override
	public boolean updateEditorValue(Object defaultValue){
		if (editor.isVisible()){
			editor.edit();
  		String prop = editor.getPropertyName();
  		Object val = editor.getPage().getProperty(prop);
  		if (Javascript.mvc.isEmpty(val) && Javascript.mvc.isNotEmpty(defaultValue)){
  			editor.setData(defaultValue);
  			editor.getPage().setProperty(prop,defaultValue);
  		}
  		return true;
		}
		return false;
	}
	
	@Override
	public Element createEditor(String parentProperty, String property){
		// The span is built only once. Later calls return the same span without touching the cell,
		// while the first call clears innerHTML before appending it.
		if (editorElement==null){
			editorElement = createEditorElement(createIndexedProperty(parentProperty,property));
			this.innerHTML = "";
			this.appendChild(editorElement);
		}
		return editorElement;	
	}
	
	/**
	 * For parentProperty "items", rowNum 3 and property "name" this gives "items[3].name".
	 */
	private String createIndexedProperty(String parentProperty,String property){
		return parentProperty+"["+rowNum+"]."+property;
	}

	private Element createEditorElement(String property){
		Element viewElt = Javascript.elem("span",new Object(){
			String id = "v-"+property;
		});
		viewElt.appendClassName("mvc-view");
		return viewElt;
	}
	
	@Override
	public void setEditor(FormFieldOperation e){
		this.editor = e;
	}
}
