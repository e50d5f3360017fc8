package cz.drabevex.mvc.components.grid;

import cz.drabevex.mvc.components.Options;
import cz.drabevex.mvc.components.form.TimeElement;
import cz.drabevex.mvc.components.form.ViewElement;
import cz.drabevex.mvc.js.Element;
import cz.drabevex.mvc.js.JSObject;
import cz.drabevex.mvc.js.Javascript;

/**
 * <p>A column for showing time column data. The format of printing is
 * given by the <code>pattern</code> option.
 */
public class TimeColumn extends TableColumn {

	private String pattern;

	public void init(Object options){
		super.init(options);
		// Without a pattern option, the column uses the time editor's pattern, so the cells match
		// the editor.
		pattern = Options.getStrOption( _options, "pattern", TimeElement.pattern );
	};

	public void columnHandler(Element td,Javascript.dwr.util.RowOptions options){
		super.columnHandler(td,options);
		td.appendClassName("date-column");
	};

	@Override
	protected void extendEditor(ViewElement viewElt) {
		JSObject.extend(viewElt, TimeElement.prototype);		
	}

	public String displayHandler(Object data){
		return printDate(data, pattern);
	};

	/**
	 * <p>Overrides the super method, and returns the object value in invariant
	 * form for sorting.
	 * @see #displayHandler(data)
	 */
	public String sortableValue(Object data){
		// Sorting uses the raw value rather than the formatted text, so the order does not depend
		// on the display pattern.
		return (String) data;
	};

	public String tagName() {
		return "time";
	}

};
