/*
 * Renders string cells in a grid. Each cell gets the base column handling plus the text-column
 * class, values are cut to the configured maximum length, and the inline row editor gains
 * text-element behaviour.
 */
package cz.drabevex.mvc.components.grid;

import cz.drabevex.mvc.components.form.TextElement;
import cz.drabevex.mvc.components.form.ViewElement;
import cz.drabevex.mvc.js.Element;
import cz.drabevex.mvc.js.JSObject;
import cz.drabevex.mvc.js.Javascript;

/**
 * <p>A column for showing string column data.
 */
public class TextColumn extends TableColumn {
	
	public void columnHandler(Element td,Javascript.dwr.util.RowOptions options){		
		super.columnHandler(td,options);
		td.appendClassName("text-column");		
	};

	public String displayHandler(Object data){
		String data0 = (String)data;
      	if(data0 != null){
      		Integer len = (Integer)__("data.length");
  			// With _maxlen 5, "abcdefgh" has length 8, which is at least 5, so it becomes "abcde";
  			// a _maxlen of 0 turns cutting off.
  			if(_maxlen != 0 && len >= _maxlen){
      			data0 = data0.substring(0,_maxlen);
      		}
    	}
      	return data0;
	};

	@Override
	protected void extendEditor(ViewElement viewElt) {
		JSObject.extend(viewElt, TextElement.prototype);		
	}

	public String tagName() {
		return "text";
	}

};
