/*
 * Shows a whole-number duration in a grid column, in minutes, or in seconds when showSeconds is
 * set. When daysFrom is positive, whole days are split off first as "Nd ", and the rest goes to
 * DateTime.formatTime.
 */
package cz.drabevex.mvc.components.columns;

import cz.drabevex.mvc.client.TagUtils;
import cz.drabevex.mvc.components.util.DateTime;
import cz.drabevex.mvc.context.TagContext;
import cz.drabevex.mvc.context.core.TagInfo;
import cz.drabevex.mvc.js.Javascript;
import cz.drabevex.mvc.js.api.GridViewOperation;
import cz.drabevex.mvc.js.api.options.ColumnOptions;
import cz.drabevex.mvc.js.ecma.Element;
import cz.drabevex.mvc.js.lib.dwr;
import cz.drabevex.mvc.spring.context.PageComponent;

@PageComponent
public class HourTimeColumn extends TableColumn<ColumnOptions> {

	private boolean showSeconds = false;
	/**
	 * With the default of -1, no days prefix is ever added. Any positive value turns the prefix
	 * on, even for values shorter than a day.
	 */
	private int daysFrom = -1;

	/**
	 * Komponenta pro zobrazeni casu v gridu.
	 */
	public HourTimeColumn() {
	}

	/**
	 * Komponenta pro zobrazeni casu v gridu.
	 * @param parent rodicovske <code>Grid</code>
	 * @param opts konfiguracni objekt sloupce
	 */
	public HourTimeColumn(GridViewOperation parent, ColumnOptions opts) {
		super(parent, opts);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void columnHandler(Element td, dwr.util.RowOptions rowOptions) {
		super.columnHandler(td, rowOptions);
		td.appendClassName("time-column");
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String displayHandler(Object value) {
		String data = (String)value;
		if (!Javascript.mvc.isEmpty(data)) {
			// The string is parsed in base 10. It holds minutes, or seconds when showSeconds is
			// true, because unitSize below is chosen the same way.
			int minutes = Javascript.parseInt(data, 10);
			data = "";

			if (daysFrom > 0) {
				// A day is 1440 minutes, or 86400 seconds with showSeconds.
				int unitSize = showSeconds ? 24*60*60 : 24*60;
				int days = Javascript.parseInt(minutes / unitSize);
				data += days + "d ";
				// Example: "1500" with daysFrom 1 and no seconds gives days 1, prefix "1d ", and
				// 60 left over for formatTime.
				minutes -= days * unitSize;
			}
			data += DateTime.formatTime(minutes, showSeconds);
		}
		return data;
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void processAttributes(TagContext ctx, TagInfo tag) {
		super.processAttributes(ctx, tag);
		TagUtils.addAttributeIfPresent(ctx.getOutput(), tag, "showSeconds", Boolean.class);
		TagUtils.addAttributeIfPresent(ctx.getOutput(), tag, "daysFrom", Integer.class);
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public String tagName() {
		return "hour-time-column";
	}	
}
