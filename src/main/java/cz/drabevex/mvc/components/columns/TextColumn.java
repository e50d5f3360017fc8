/*
 * Plain text grid column: it adds a text-column class to each cell and can cut the displayed value
 * to maxlength characters.
 */
package cz.drabevex.mvc.components.columns;

import cz.drabevex.mvc.js.Javascript;
import cz.drabevex.mvc.js.api.GridViewOperation;
import cz.drabevex.mvc.js.api.options.ColumnOptions;
import cz.drabevex.mvc.js.ecma.Element;
import cz.drabevex.mvc.js.lib.dwr;
import cz.drabevex.mvc.spring.context.PageComponent;

/**
 * The TextColumn component renders a simple grid column with row text data.<br/>
 * <br/>
 * <b>Usage:</b><br/>
 * <div class="code"><code>&lt;text-column property="property" /&gt;</code></div>
 */
@PageComponent
public class TextColumn extends TableColumn<ColumnOptions> {

	public TextColumn() {
		super();
	}
	
	/**
	 * Creates a new TextColumn component with default setup.
	 *
	 * @param page the parent grid
	 * @param opts the column options
	 */
	public TextColumn(GridViewOperation page, ColumnOptions opts) {
		super(page, opts);
	}

	@Override
	public void columnHandler(Element td, dwr.util.RowOptions rowOptions) {
		super.columnHandler(td, rowOptions);
		td.appendClassName("text-column");
	}
	
	@Override
	public String displayHandler(Object value) {
		String data = (String)value;
		
		if (data != null) {
			// The length is read through a JavaScript expression that names the local variable
			// data, so that variable name must stay as it is.
			Integer len = (Integer) Javascript._JS("data.length");
			
			// A maxlength of 0 means no limit. With maxlength 5, "abcdefg" is displayed as
			// "abcde".
			if (this.maxlength != 0 && len.intValue() >= this.maxlength) {
				data = data.substring(0, this.maxlength);
			}
		}
		return data;
	}
	
	@Override
	public String tagName() {
		return "text-column";
	}
	
}
