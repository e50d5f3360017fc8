/*
 * Shows a cancellable progress bar for a long-running grid load. startProgress builds the bar and
 * updateProgress resizes it from page counts. finishProgress fills it, and cancelling stops the
 * view and removes the bar. The element fields exist only between startProgress and hideProgress,
 * and the update methods check progressBox so they do nothing when no bar is built.
 */
package cz.drabevex.mvc.components.grid;

import cz.drabevex.mvc.context.ModelVisitor;
import cz.drabevex.mvc.context.PageInfo;
import cz.drabevex.mvc.js.CloseButton;
import cz.drabevex.mvc.js.Element;
import cz.drabevex.mvc.js.Function;
import cz.drabevex.mvc.js.JSObject;
import cz.drabevex.mvc.util.PageUtil;

import org.apache.commons.lang.ClassUtils;
import org.directwebremoting.Browser;
import org.directwebremoting.WebContextFactory;

public class Progress extends FilterElement {
	
  private Element progressMeter;
  private CloseButton closeBtn;
  private Element progressBox;
  private Element progressContent;
  private Element progressText;
  
  private Function cancelProgress;

  public Progress() {
  	actionName = "progress";
  }
	
	/**
	 * Reads the action, name and hotkeys (bound to cancelling) and hides the element.
	 */
	@Override
  public void init(Object opts) {
		_options = opts;		
		// Unlike the other filters, this override sets options directly and does not call the
		// parent's init.
		actionId = (String) get(_options, "action");
  
		String _name = (String) get(_options, "name");
		if (_name != null) {
			actionName = _name;
		}
		String hotkey = (String) get(_options, "hotkey");
		if (hotkey != null) {
			// Several hotkeys may be given comma-separated, such as "esc,ctrl+x", and each cancels
			// progress.
			String[] hotkeys = hotkey.split(",");
			for(int i = 0; i < hotkeys.length; i++) {
				debugPrint(actionName + ": hotkey=" + (hotkeys[i]));
			  bindHotKey(hotkeys[i], cancelProgress.bind(this));
			}
		}

		hide();
	}
	
	@Override
  public void execute() {
		cancelProgress();
		
		return;
	}
	
	public void cancelProgress() {
		// The view is stopped before the bar is torn down.
		gridPage.view.stopRunning();
		hideProgress();
		return;
	}
	
	public void hideProgress() {
		// Clearing the content removes the built elements; nulling the fields makes later update
		// calls do nothing.
		innerHTML = "";
		hide();

		progressMeter = null;
		closeBtn = null;
		progressBox = null;
		progressContent = null;
		progressText = null;
	}
	
	public void startProgress() {
		// Structure: the meter holds the close button and a box, and the box holds the fill bar
		// and the percentage text.
		progressMeter = (Element) elem("div");
		progressMeter.appendClassName("filter-progress-meter");

		closeBtn = (CloseButton) elem("a", new Object() { String href = "#"; });
		closeBtn.appendClassName("close-button");
		closeBtn.onCloseAction = cancelProgress.bind(this);
		Element closeSpan = (Element) elem("span");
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
		// Set after show so the meter sits inline in the filter row.
		JSObject.extend(progressMeter.style, new Object() {
			String display = "inline";
		});
	}
	
	public void updateProgress(final PageInfo pgInfo) {
		// A page count of zero or less is taken as finished, so the bar is filled.
		if (pgInfo.pageCount > 0) {
			if (progressBox != null) {
				final double progressPercent = pgInfo.page / pgInfo.pageCount * 100;
  	    progressText.innerHTML = "Hotovo&nbsp;&nbsp;" + parseInt(progressPercent) + "%";
  	    JSObject.extend(progressContent.style, new Object() {
  	    	// The fill width is that percentage of the box width, so 75 on a 200px box gives
  	    	// 150px.
  	    	String width = parseInt( parseInt(progressPercent) * progressBox.getWidth() / 100 ) + "px";
  	    });
			}
		} else {
			finishProgress();
		}
	}
	
	public void finishProgress() {
		if (progressBox != null) {
			progressText.innerHTML = "Hotovo&nbsp;&nbsp;100%";
			JSObject.extend(progressContent.style, new Object() {
  	    // The fill width is set to the full box width.
  	    String width = parseInt( progressBox.getWidth() ) + "px";
			});
		}
	}

	@Override
	public boolean visitTag(final ModelVisitor visitor, final org.dom4j.Element element) {
  	final String prototype = ClassUtils.getShortClassName(getClass());
  	// Runs on the server in the browser's script session. The id defaults to the name, and the
  	// name defaults to actionName.
  	Browser.withSession(WebContextFactory.get().getScriptSession().getId(), new Runnable() {
			public void run() {
				String name = element.attributeValue("name", actionName);
				String id = element.attributeValue("id", name);
		  	PageUtil.createFilter(visitor.pageContext.getPageName(), id, element.attributes(), prototype);
			}
		});
		return ignoreChildren();
	}
}
