/*
 * Shows a cancellable progress meter for a running grid search: a close button, a bar whose filled
 * width follows the page count, and a percentage label. startProgress builds the elements and
 * keeps them in fields. updateProgress and finishProgress change them only while progressBox is
 * non-null, so they do nothing before startProgress or after hideProgress clears the fields.
 * Cancelling by hotkey, by the close button or by execute stops the grid view's running work and
 * then hides and drops the meter. On the server, visitTag registers the component for the page
 * through the current script session.
 */
package cz.drabevex.mvc.components.grid;

import cz.drabevex.mvc.context.ModelVisitor;
import cz.drabevex.mvc.context.PageInfo;
import cz.drabevex.mvc.dwr.util.PageUtil;
import cz.drabevex.mvc.js.CloseButton;
import cz.drabevex.mvc.js.Element;
import cz.drabevex.mvc.js.Function;
import cz.drabevex.mvc.js.JSObject;

import org.apache.commons.lang.ClassUtils;
import org.directwebremoting.Browser;
import org.directwebremoting.WebContextFactory;

public class Progress extends FilterElement {

	/** progress meter element */
	private Element progressMeter;
	/** cancel progress button */
	private CloseButton closeBtn;
	/** progress bar box element */
	protected Element progressBox;
	/** content of progress bar */
	protected Element progressContent;
	/** progress bar text */
	private Element progressText;
	
	/** bindable reference to cancelProgress() method */
	private Function cancelProgress;
	
	public Progress() {
		// Default action name; init replaces it when the options carry a name.
		actionName = "progress";
	}
	
	@Override
	public void init(Object opts) {
		_options = opts;
		actionId = (String) get(_options, "action");
		String name = (String) get(_options, "name");
		if (name != null) {
			actionName = name;
		}
		String hotkey = (String) get(_options, "hotkey");
		if (hotkey != null) {
			// The hotkey option may list several keys separated by commas, for example "Esc,F2"
			// gives two bindings, each calling cancelProgress on this instance.
			var hotkeys = hotkey.split(",");
			for (var i = 0; i < hotkeys.length; i++) {
				debugPrint(actionName + ": hotkey=" + hotkeys[i]);
				bindHotKey(hotkeys[i], cancelProgress.bind(this));
			}
		}
		// The meter stays hidden until startProgress shows it.
		hide();
	}
	
	@Override
	public void execute() {
		cancelProgress();
	}
	
	/** cancel running search */
	public void cancelProgress() {
		// Stops the view's running work before the meter is torn down.
		gridPage.view.stopRunning();
		hideProgress();
	}
	/** hide progress bar */
	public void hideProgress() {
		innerHTML = "";
		hide();
		// With the fields nulled, later updateProgress and finishProgress calls are no-ops until
		// startProgress runs again.
		progressMeter = null;
		closeBtn = null;
		progressBox = null;
		progressContent = null;
		progressText = null;
	}
	/** initialize content of progress meter */
	public void startProgress() {
		progressMeter = (Element) elem("div");
		progressMeter.appendClassName("filter-progress-meter");
		closeBtn = (CloseButton) elem("a", new Object(){ String href = "#"; });
		closeBtn.appendClassName("close-button");
		// The close button triggers the same cancellation as the hotkeys and execute.
		closeBtn.onCloseAction = cancelProgress.bind(this);
		var closeSpan = (Element) elem("span");
		closeSpan.innerHTML = "X";
		closeBtn.appendChild(closeSpan);
		progressMeter.appendChild(closeBtn);
		progressBox = (Element) elem("div");
		progressBox.appendClassName("filter-progress-bar-box");
		progressContent = (Element) elem("div");
		progressContent.appendClassName("filter-progress-bar-content");
		progressBox.appendChild(progressContent);
		progressText = (Element) elem("span");
		progressText.appendClassName("filter-progress-text");
		progressText.innerHTML = "Hotovo&nbsp;&nbsp;0%";
		progressBox.appendChild(progressText);
		progressMeter.appendChild(progressBox);
		appendChild(progressMeter);
		show();
		// After the component is shown, the meter element itself gets inline display.
		JSObject.extend(progressMeter.style, new Object(){ String display = "inline"; });
	}
	/** update progress meter content */
	public void updateProgress(final PageInfo pgInfo) {
		if (pgInfo.pageCount > 0) {
			if (progressBox != null) {
				double progressPercent = pgInfo.page / pgInfo.pageCount * 100;
				progressText.innerHTML = "Hotovo&nbsp;&nbsp;" + parseInt(progressPercent) + "%";
				// The bar width is the whole percent of the box width, for example 25 percent of a
				// 200 px box gives "50px".
				JSObject.extend(progressContent.style, new Object(){ String width = parseInt(parseInt(progressPercent) * progressBox.getWidth() / 100) + "px"; });
			}
		} else {
			// A pageCount of zero or less counts as finished and fills the bar.
			finishProgress();
		}
	}
	/** finish progress meter content */
	public void finishProgress() {
		if (progressBox != null) {
			progressText.innerHTML = "Hotovo&nbsp;&nbsp;100%";
			// Fills the content to the full box width, matching the 100% label.
			JSObject.extend(progressContent.style, new Object(){ String width = parseInt(progressBox.getWidth()) + "px"; });
		}
	}
	
	
	@Override
	public boolean visitTag(final ModelVisitor visitor, final org.dom4j.Element element) {
		// The short class name is sent as the prototype, so the client creates a component of the
		// same type.
		var prototype = ClassUtils.getShortClassName(getClass());
		// Runs under the script session of the current request, so the filter is created in that
		// browser page.
		Browser.withSession(WebContextFactory.get().getScriptSession().getId(), new Runnable(){
			@Override
			public void run() {
				// The name defaults to actionName and the id to the name, so a tag with neither
				// attribute gets the id "progress".
				var name = element.attributeValue("name", actionName);
				var id = element.attributeValue("id", name);
				PageUtil.createFilter(visitor.pageContext.getPageName(), id, element.attributes(), prototype);
			}
		});
		// Child tags are not visited.
		return ignoreChildren();
	}
	
}
