/*
 * Tracks at most one open popup in static fields, either a page element or a browser window, and
 * opens new windows and modal dialogs that are sized and placed to fit on the screen. Every
 * register and open call first runs deregisterAll, so opening a popup hides or closes the previous
 * one. For an element popup, register changes Javascript.mvc.kph and deregisterAll undoes that
 * change with the matching call, so the two calls must stay paired. openWinExt, openModalWin and
 * openModalDialog share the same sizing and placement steps. Only windows from openWinExt and
 * openWin are registered for later closing.
 */
package cz.drabevex.mvc.components.popup;

import static cz.drabevex.mvc.js.Javascript.*;

import cz.drabevex.mvc.js.Coord;
import cz.drabevex.mvc.js.ecma.Element;
import cz.drabevex.mvc.js.ecma.Function;
import cz.drabevex.mvc.js.ecma.JSObject;
import cz.drabevex.mvc.js.Javascript;
import cz.drabevex.mvc.js.ecma.Window;

public class PopupManager extends JSObject {

	/**
	 * Records which call register made on Javascript.mvc.kph. True means disable was called, so
	 * deregisterAll calls enable. False means push was called, so deregisterAll calls pop.
	 */
	private static boolean disableKPH = true;

	/**
	 * At most one of currentPopup and currentWin is non-null, because both register methods clear
	 * the state first. deregisterAll relies on this and handles only one branch per call.
	 */
	private static Element currentPopup = null;

	/** A registered widget (registerWidget), closed with the popups. */
	private static Function currentWidget = null;

	private static Window currentWin = null;

	public static void register(Element popupElt, boolean disable) {
		// Clearing first ends any earlier popup, including a window. A null element only clears
		// the state: it registers nothing and leaves kph untouched.
		deregisterAll();
		if (popupElt != null) {
			disableKPH = disable;
			currentPopup = popupElt;
			if (disableKPH)
				Javascript.mvc.kph.disable();
			else
				Javascript.mvc.kph.push();
		}
	}

	/**
	 * Registers a widget of the page that opens like a popup (a date picker): the object's close
	 * method hides it when another popup opens.
	 */
	public static void registerWidget(Function widget) {
		deregisterAll();
		currentWidget = widget;
	}

	public static void registerWin(Window popupWin) {
		deregisterAll();
		if (popupWin != null) {
			currentWin = popupWin;
		}
	}

	public static void deregister(Element popup) {
		// Matches by reference only, so passing a stale element leaves the current popup alone.
		// When no element is registered, a null argument also matches, and any registered window
		// is then closed.
		if (currentPopup == popup) {
			deregisterAll();
		}
	}

	public static void deregisterWin(Window wnd) {
		// When no window is registered, a null argument matches, and any registered element popup
		// is then cleared. A window that doesn't match is closed directly if it is still open, and
		// the manager's state is not changed.
		if (currentWin == wnd) {
			deregisterAll();
		}
		else if (wnd != null && !wnd.closed) { // close also other orphan win
			wnd.close();
		}
	}

	public static void deregisterAll() {
		// Restores kph before hiding, which mirrors what register did. The window branch runs only
		// when no element popup is registered.
		if (currentWidget != null) {
			Function widget = currentWidget;
			currentWidget = null;
			((Function) Javascript.get(widget, "close")).call(widget);
		}
		if (currentPopup != null) {
			if (disableKPH)
				Javascript.mvc.kph.enable();
			else
				Javascript.mvc.kph.pop();
			currentPopup.hide();
			currentPopup = null;
		}
		else if (currentWin != null) {
			if (!currentWin.closed) {
				currentWin.close();
			}
			currentWin = null;
		}
	}

	public static Window openWinExt(String myUrl, String winName, int width, int height, int top, int left,
			boolean alignRight, Element el, String windowFeatures) {
		PopupManager.deregisterAll();

		// A value of -1 selects the default size of 800 by 600. The size is then capped to the
		// screen.
		width = width == -1 ? 800 : width;
		height = height == -1 ? 600 : height;

		width = parseInt(width);
		height = parseInt(height);

		if (width > screen.width) {
			width = screen.width;
		}
		if (height > screen.height) {
			height = screen.height;
		}

		// Automatic placement needs both top and left to be -1. If only one is -1, it stays -1 and
		// the checks below raise it to 0. With an element, the window opens 20 px to the right of
		// the element and a third of its own height above it. Without one, it is centred
		// vertically and either centred or flush right. Example: on a 1280 by 1024 screen, a
		// centred 800 by 600 window gets left 240 and top 212.
		if (left == -1 && top == -1) {
			if (el != null) {
				Coord coord = getElementWindowPosition(el);
				left = coord.x + 20;
				top = coord.y - height / 3;
			}
			else {
				if (alignRight) {
					left = screen.width - width;
				}
				else {
					left = screen.width / 2 - width / 2;
				}
				top = screen.height / 2 - height / 2;
			}
		}

		// Brings the window back onto the screen: first the far edge is shifted inside, then
		// negative values are raised to 0. Example: an element at 1200,100 with an 800 by 600
		// window gives left 1220 and top -100, which become 480 and 0.
		if (top + height > screen.height) {
			top = screen.height - height;
		}
		if (left + width > screen.width) {
			left = screen.width - width;
		}
		if (top < 0) {
			top = 0;
		}
		if (left < 0) {
			left = 0;
		}

		// The computed geometry comes first, followed by the caller's extra features after a
		// comma.
		String features = "width=" + width + ",height=" + height + ",top=" + top + ",left=" + left + ","
				+ windowFeatures;

		Window popupWin = window.open(myUrl, winName, features);

		// Gives the new window a reference back to this page when it has none.
		if (popupWin != null && popupWin.opener == null) {
			popupWin.opener = self;
		}

		// Registered so that the next open call or deregisterAll closes it.
		PopupManager.registerWin(popupWin);

		return popupWin;
	}

	public static Window openWin(String myUrl, String winName, int width, int height, int top, int left,
			boolean alignRight, Element el) {
		// Opens a window with no directories, location, menu, status or tool bars, with scrollbars
		// and resizing on, and dependent on the opener.
		return openWinExt(myUrl, winName, width, height, top, left, alignRight, el,
				"directories=0,location=0,menubar=0,scrollbars=1,status=0,toolbar=0,resizable=1,titlebar=0,dependent=1");
	}

	/**
	 * Same sizing and placement as openWinExt. The result of window.openModalWindow is returned as
	 * it is and never registered, so deregisterAll does not close it.
	 */
	public static Object openModalWin(String myUrl, String winName, int width, int height, int top, int left,
			boolean alignRight, Element el) {
		PopupManager.deregisterAll();

		width = width == -1 ? 800 : width;
		height = height == -1 ? 600 : height;

		width = parseInt(width);
		height = parseInt(height);

		if (width > screen.width) {
			width = screen.width;
		}
		if (height > screen.height) {
			height = screen.height;
		}

		if (left == -1 && top == -1) {
			if (el != null) {
				Coord coord = getElementWindowPosition(el);
				left = coord.x + 20;
				top = coord.y - height / 3;
			}
			else {
				if (alignRight) {
					left = screen.width - width;
				}
				else {
					left = screen.width / 2 - width / 2;
				}
				top = screen.height / 2 - height / 2;
			}
		}

		if (top + height > screen.height) {
			top = screen.height - height;
		}
		if (left + width > screen.width) {
			left = screen.width - width;
		}
		if (top < 0) {
			top = 0;
		}
		if (left < 0) {
			left = 0;
		}

		debugPrint("width=" + width + ",height=" + height + ",top=" + top + ",left=" + left);

		String features = "width=" + width + ",height=" + height + ",top=" + top + ",left=" + left;

		return window.openModalWindow(myUrl, winName, features);
	}

	/**
	 * The default size here is 1024 by 768.
	 */
	public static boolean openModalDialog(String myUrl, Object data, int width, int height, int top, int left,
			boolean alignRight, Element el, Function handler) {
		PopupManager.deregisterAll();

		width = width == -1 ? 1024 : width;
		height = height == -1 ? 768 : height;

		width = parseInt(width);
		height = parseInt(height);

		if (width > screen.width) {
			width = screen.width;
		}
		if (height > screen.height) {
			height = screen.height;
		}

		if (left == -1 && top == -1) {
			if (el != null) {
				Coord coord = getElementWindowPosition(el);
				left = coord.x + 20;
				top = coord.y - height / 3;
			}
			else {
				if (alignRight) {
					left = screen.width - width;
				}
				else {
					left = screen.width / 2 - width / 2;
				}
				top = screen.height / 2 - height / 2;
			}
		}

		if (top + height > screen.height) {
			top = screen.height - height;
		}
		if (left + width > screen.width) {
			left = screen.width - width;
		}

		String features = "dialogWidth:" + width + "px;dialogHeight:" + height + "px; dependent:yes; scroll:yes; status:no; help:no";
		// Offsets are not clamped before this point. If top and left are both negative, for
		// example explicit -2 and -2, the dialog is centred and no position is sent. Otherwise
		// each negative offset is raised to 0, and both are sent as whole pixels with centring
		// off.
		if (top < 0 && left < 0) {
			features = "center:yes;" + features;
		}
		else {
			if (top < 0) {
				top = 0;
			}
			if (left < 0) {
				left = 0;
			}
			features = "dialogTop:" + _N(top).toFixed(0) + "px;dialogLeft:" + _N(left).toFixed(0) + "px; center:no;"
					+ features;
		}

		debugPrint("open modal dialog with features: " + features);

		return xShowModalDialog(myUrl, data, features, handler);
	}

	/**
	 * Private because all members are static.
	 */
	private PopupManager() {

	}

}
