/*
 * Shows a progress bar in the filter bar while the page runs a long request. The element starts
 * hidden. startProgress builds the meter (a close link, a bar box, the fill and a text label).
 * updateProgress and finishProgress resize the fill and rewrite the text. cancelProgress,
 * reachable from the close link, hot keys or execute, aborts the page request and tears the meter
 * down.
 */
package cz.drabevex.mvc.components.filters;

import cz.drabevex.mvc.components.BaseWidget;
import cz.drabevex.mvc.components.util.ComponentUtils;
import cz.drabevex.mvc.context.TagContext;
import cz.drabevex.mvc.context.core.TagInfo;
import cz.drabevex.mvc.js.Javascript;
import cz.drabevex.mvc.js.api.ActionButton;
import cz.drabevex.mvc.js.api.ProgressOperation;
import cz.drabevex.mvc.js.api.options.FilterOptions;
import cz.drabevex.mvc.js.context.JSPageInfo;
import cz.drabevex.mvc.js.ecma.Element;
import cz.drabevex.mvc.js.ecma.Function;
import cz.drabevex.mvc.js.ecma.JSObject;
import cz.drabevex.mvc.spring.context.PageComponent;

@PageComponent
public class Progress extends FilterElement implements ProgressOperation 
{
	/**
	 * These references exist only between startProgress and hideProgress; progressBox being null
	 * marks no active meter.
	 */
	private Element progressMeter;
	private ActionButton closeBtn;
	protected Element progressBox;
	protected Element progressContent;
	private Element progressText;
	
	/**
	 * Bound to this instance and used for both the close link and the hot keys.
	 */
	private Function cancelProgress;
	
	public Progress() {
		name = "progress";
	}
	
	public Progress(BaseWidget parent, FilterOptions opts) {
		super(parent, opts);
		name = "progress";
	}	
	
	@Override
	protected void initHandler() {
	}
	
	@Override
	protected void createElement() {
		// The "fr" class is the only styling given to the container.
		element = ComponentUtils.newDiv(id, "fr");
	}
	
	@Override
	protected void createViewUI() {
		super.createViewUI();
		// Stays hidden until startProgress shows it.
		hide();
	}
	
	@Override
	protected void bindHotKeys() {
		// Every configured hot key triggers the same cancel action.
		if (hotkeys!=null) {
			Function act = cancelProgress.bind(this);
			hotkeys.each(bindHotKey.bind(this, act));
		}
	}

	@Override
	public void execute() {
		cancelProgress();
	}
	
	public boolean cancelProgress() {
		// The request is aborted before the UI is removed, so no later update can refill the
		// cleared element.
		page.abort();
		hideProgress();
		return true;
	}
	
	@Override
	public void hideProgress() {
		// Clearing the DOM and dropping every reference makes later update or finish calls no-ops
		// through the progressBox check.
		element.innerHTML = "";
		element.hide();
		progressMeter = null;
		closeBtn = null;
		progressBox = null;
		progressContent = null;
		progressText = null;
	}
	
    @Override
	public void startProgress() {
        progressMeter = Javascript.elem("div");
		progressMeter.appendClassName("filter-progress-meter");
		closeBtn = (ActionButton) Javascript.elem("a", new Object(){ String href="#"; });
		closeBtn.appendClassName("action-element");
		closeBtn.appendClassName("close-button");
		closeBtn.executeAction = cancelProgress.bind(this);
		Element closeSpan = Javascript.elem("span");
		closeSpan.innerHTML = "X";
		closeBtn.appendChild(closeSpan);
		progressMeter.appendChild(closeBtn);
		progressBox = Javascript.elem("div");
		progressBox.appendClassName("filter-progress-bar-box");
		progressContent = Javascript.elem("div");
		progressContent.appendClassName("filter-progress-bar-content");
		progressBox.appendChild(progressContent);
		progressText = Javascript.elem("span");
		progressText.appendClassName("filter-progress-text");
		progressText.innerHTML = "Hotovo&nbsp;&nbsp;0%";
		progressBox.appendChild(progressText);
		progressMeter.appendChild(progressBox);
			
		element.appendChild(progressMeter); 
		element.show();
		// Applied after element.show(), so the meter itself is forced inline.
		JSObject.extend(progressMeter.style, new Object() { String display = "inline"; });
	}
	
    @Override
	public void updateProgress(JSPageInfo pgInfo) {
		// A pageCount of zero or less is treated as completion.
		if (pgInfo.pageCount > 0) {
			// Ignores updates that arrive after hideProgress or before startProgress.
			if (progressBox != null) {
				final double progressPercent = pgInfo.page/pgInfo.pageCount*100;
				progressText.innerHTML = "Hotovo&nbsp;&nbsp;" + Javascript.parseInt(progressPercent) + "%";
				// The fill width scales the box width by the whole percent, e.g. 75 with a 200px
				// box gives 150px.
				JSObject.extend(progressContent.style, new Object() { String width = ""+Javascript.parseInt(Javascript.parseInt(progressPercent) * progressBox.getWidth() / 100)+"px"; });			
			}
		} else finishProgress();
	}
	
    @Override
	public void finishProgress() {
		if (progressBox != null) {
			progressText.innerHTML = "Hotovo&nbsp;&nbsp;100%";
			// Fills the bar to the box's full width.
			JSObject.extend(progressContent.style, new Object() { String width = ""+Javascript.parseInt(progressBox.getWidth())+"px"; });			
		}
	}
	
	@Override
	protected String defaultLabel(TagContext ctx, TagInfo tag) {
		// No label is produced for this widget.
		return null;
	}
	
	@Override
	public String tagName() {
		return "progress";
	}
}
