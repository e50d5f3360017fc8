/*
 * The browser runtime of the pages: the members of js.Javascript (the global functions and the
 * mvc object) that the generated classes.js and global.js call, on Prototype, jQuery (as j$),
 * jQuery UI, Bootstrap, Underscore and DWR. Loaded by layout.ftl before the generated scripts.
 */
var j$ = jQuery.noConflict();
/* the jQuery function object as js.lib.jQuery's static field jQuery names it: jQuery.jQuery.Callbacks(flags) */
jQuery.jQuery = jQuery;

/* a DWR callback with its exception handler: context.loadList(onLoad.onError(onError)) */
Function.prototype.onError = function(handler) {
	this.exceptionHandler = handler;
	return this;
};
(function(execute) {
	dwr.engine._execute = function(path, scriptName, methodName, args) {
		var last = args[args.length - 1];
		if (typeof last == "function" && last.exceptionHandler) {
			args = $A(args);
			args[args.length - 1] = { callback: last, exceptionHandler: last.exceptionHandler };
		}
		return execute.call(this, path, scriptName, methodName, args);
	};
})(dwr.engine._execute);
/* #messageZone shows while a call of the page is under way (as dwr.util.useLoadingMessage, counted
   from the send on, the DWR session's first handshake included; the reverse Ajax polls do not
   count), so a user and the Selenium bases' waitForDwr see when the calls have come back */
(function(send) {
	var calls = 0;
	function zone(visible) {
		var z = $("messageZone");
		if (z == null) {
			z = new Element("div", { id: "messageZone" }).update("Loading");
			z.setStyle({ position: "fixed", top: "0", right: "0", zIndex: 2000, padding: "4px", background: "#c00", color: "#fff" });
			document.body.appendChild(z);
		}
		z.setStyle({ visibility: visible ? "visible" : "hidden" });
	}
	dwr.engine.transport.send = function(batch) {
		if (!batch.isPoll) {
			calls++;
			zone(true);
			batch.postHooks.push(function() { if (--calls == 0) zone(false); });
		}
		return send.apply(this, arguments);
	};
})(dwr.engine.transport.send);

/* document.delegate(event, {selector, handler}) */
document.delegate = function(eventName, options) {
	if (typeof options == "function") {
		document.on(eventName, options);
	} else {
		document.on(eventName, options.selector, options.handler);
	}
};

/* rows of a table body beside dwr.util.addRows: the cells are HTML unless options.escapeHtml,
   and what the cell creator put into a cell (an action, a link holding the data) stays */
function htmlRow(cellFuncs, options) {
	var tr = options.rowCreator(options);
	if (tr == null) return null;
	for (var cellNum = 0; cellNum < cellFuncs.length; cellNum++) {
		var func = cellFuncs[cellNum];
		options.data = typeof func == "function" ? func(options.rowData, options) : func || "";
		options.cellNum = cellNum;
		var td = options.cellCreator(options);
		if (td == null) continue;
		if (dwr.util._isHTMLElement(options.data)) td.appendChild(options.data);
		else if (!td.hasChildNodes() && options.data != null) {
			td.innerHTML = options.escapeHtml ? dwr.util.escapeHtml("" + options.data) : options.data;
		}
		tr.appendChild(td);
	}
	return tr;
}
dwr.util.addHtmlRows = function(ele, data, cellFuncs, options) {
	var addRowInner = dwr.util._addRowInner;
	dwr.util._addRowInner = htmlRow;
	try {
		dwr.util.addRows(ele, data, cellFuncs, options);
	} finally {
		dwr.util._addRowInner = addRowInner;
	}
};
dwr.util.replaceHtmlRows = function(ele, data, cellFuncs, options) {
	dwr.util.removeAllRows(ele);
	dwr.util.addHtmlRows(ele, data, cellFuncs, options);
};
dwr.util.insertHtmlRows = function(ele, data, cellFuncs, options) {
	ele = $(ele);
	var rows = document.createElement("tbody"), first = ele.rows[0];
	dwr.util.addHtmlRows(rows, data, cellFuncs, options);
	$A(rows.rows).each(function(row) { ele.insertBefore(row, first); });
};
dwr.util.removeHeadRows = function(ele, count) {
	ele = $(ele);
	for (var i = 0; i < count && ele.rows.length > 0; i++) ele.deleteRow(0);
};
dwr.util.removeTailRows = function(ele, count) {
	ele = $(ele);
	for (var i = 0; i < count && ele.rows.length > 0; i++) ele.deleteRow(ele.rows.length - 1);
};

/* element methods beside Prototype's */
Element.addMethods({
	appendClassName: function(element, className) { $(element).addClassName(className); },
	disable: Form.Element.Methods.disable,
	enable: Form.Element.Methods.enable
});

/* Bootstrap's events show.bs.* and hide.bs.* run no default action: jQuery's trigger would call the
   element's method of the event's name, Prototype's show or hide (a closed dropdown hid its group) */
j$.event.special.show = j$.event.special.hide = { _default: function() { return true; } };

/* jQuery plug-ins the fields call */
j$.fn.getCaretPosition = function() {
	var input = this.get(0);
	return input && input.selectionStart != null ? input.selectionStart : 0;
};
j$.fn.setCaretPosition = function(start, end) {
	return this.each(function() {
		if (this.setSelectionRange) {
			this.setSelectionRange(start, end == null ? start : end);
		}
	});
};

/* Java leftovers of the translated code: unboxing of values, Integer, AssertionError */
Boolean.prototype.booleanValue = function() { return this.valueOf(); };
Number.prototype.intValue = function() { var n = this.valueOf(); return n < 0 ? Math.ceil(n) : Math.floor(n); };
Number.prototype.floatValue = Number.prototype.doubleValue = function() { return this.valueOf(); };
String.prototype.floatValue = String.prototype.doubleValue = function() { return parseFloat(this); };
var Integer = { valueOf: function(value) { return parseInt(value, 10); } };
function AssertionError(message) { this.message = message || "assertion failed"; }
AssertionError.prototype = new Error();
function JSPageInfo() {}

/* objects and arrays */
function extend(dest, source) { return Object.extend(dest, source); }
function get(o, key) { return o == null ? null : o[key]; }
function put(o, key, data) { o[key] = data; }
function push(o, data) { o.push(data); }
function pop(o) { return o.pop(); }
function splice(o, key, count) { o.splice(key, count == null ? 1 : count); }
function insert(o, key, data) { o.splice(key, 0, data); }
function swap(o, key1, key2) { var t = o[key1]; o[key1] = o[key2]; o[key2] = t; }
function length(o) { return o == null ? 0 : o.length; }
function exists(o) { return typeof o != "undefined" && o != null; }
function isBean(o) { return o != null && typeof o == "object" && !_.isArray(o) && !_.isDate(o); }
function firstUppercase(s) { return s ? s.charAt(0).toUpperCase() + s.substring(1) : s; }
function firstLowercase(s) { return s ? s.charAt(0).toLowerCase() + s.substring(1) : s; }
/* a property path such as "parts[0].name": its indexes are steps like its names */
function getNestedBeanProperty(bean, property) {
	var parts = property.replace(/\[(\d+)\]/g, ".$1").split("."), value = bean;
	for (var i = 0; i < parts.length && value != null; i++) value = value[parts[i]];
	return value;
}
function setNestedBeanProperty(bean, property, value) {
	var parts = property.replace(/\[(\d+)\]/g, ".$1").split("."), o = bean;
	for (var i = 0; i < parts.length - 1; i++) {
		if (o[parts[i]] == null) o[parts[i]] = {};
		o = o[parts[i]];
	}
	o[parts[parts.length - 1]] = value;
}
function _N(number) { return Number(number); }

/* numbers, dates and times (the date patterns are those of the jQuery UI datepicker) */
/* the datepicker writes the date pattern that the date fields read (DateTime.DATE), not its own mm/dd/yy */
j$.datepicker.setDefaults({ dateFormat: "dd.mm.yy" });
function formatNumber(value, precision, floatingPointDelim, groupDelim) {
	if (value == null || value === "" || isNaN(value)) return "";
	precision = precision == null ? mvc.DEFAULT_NUMBER_PRECISION : precision;
	var parts = Number(value).toFixed(precision).split(".");
	parts[0] = parts[0].replace(/\B(?=(\d{3})+(?!\d))/g, groupDelim == null ? mvc.DEFAULT_GROUP_DELIM : groupDelim);
	return parts.join(floatingPointDelim == null ? mvc.DEFAULT_FLOATING_POINT_DELIM : floatingPointDelim);
}
function formatCurrency(value, precision, floatingPointDelim, groupDelim) {
	return formatNumber(value, precision == null ? mvc.DEFAULT_CURRENCY_PRECISION : precision, floatingPointDelim, groupDelim);
}
function toDate(date) { return date == null || date === "" ? null : date instanceof Date ? date : new Date(date); }
function printDate(date, format) {
	date = toDate(date);
	return date == null ? "" : j$.datepicker.formatDate(format, date);
}
function parseDate(dateStr, format) {
	try { return dateStr ? j$.datepicker.parseDate(format, dateStr) : null; } catch (e) { return null; }
}
function pad2(n) { return (n < 10 ? "0" : "") + n; }
function printTime(date, format) {
	date = toDate(date);
	if (date == null) return "";
	return (format || "HH:mm").replace("HH", pad2(date.getHours())).replace("mm", pad2(date.getMinutes())).replace("ss", pad2(date.getSeconds()));
}
function parseTime(timeStr, format, date) {
	var m = /^\s*(\d{1,2})[:.](\d{2})(?:[:.](\d{2}))?\s*$/.exec(timeStr || "");
	if (m == null) return null;
	date = date || new Date(1970, 0, 1);
	date.setHours(parseInt(m[1], 10), parseInt(m[2], 10), m[3] ? parseInt(m[3], 10) : 0, 0);
	return date;
}
function printDateTime(date, dateFormat, timeFormat) {
	date = toDate(date);
	return date == null ? "" : printDate(date, dateFormat) + " " + printTime(date, timeFormat);
}
function parseDateTime(dateStr, dateFormat, timeFormat) {
	if (!dateStr) return null;
	var i = dateStr.lastIndexOf(" ");
	var date = parseDate(i == -1 ? dateStr : dateStr.substring(0, i), dateFormat);
	return date == null || i == -1 ? date : parseTime(dateStr.substring(i + 1), timeFormat, date);
}

/* logging, errors, DWR */
function debugPrint(message) { if (mvc.isDebugEnabled("DEBUG")) window.console && console.debug(message); }
function warnPrint(message) { window.console && console.warn(message); }
function errorPrint(message) { window.console && console.error(message); }
function defaultErrorHandler(message, ex) {
	errorPrint(message);
	if (typeof Messages != "undefined") {
		Messages.showMessages([{ text: message, type: 3, global: true }]);
	}
}
function handleException(e) { errorPrint(e && e.stack ? e.stack : e); }
function enableReverseAjax() { dwr.engine.setActiveReverseAjax(true); }
function loadContextJS(contextName, callback) {
	var script = document.createElement("script");
	script.src = mvc.basePath + "/dwr/interface/" + contextName + "Context.js";
	script.onload = function() { callback(); };
	document.getElementsByTagName("head")[0].appendChild(script);
}
function showLoadingDiv() { var d = $("loading"); if (d) d.show(); }
function hideLoadingDiv() { var d = $("loading"); if (d) d.hide(); }

/* windows */
function hasModalWindow() { return false; }
/* the fields' workarounds of Internet Explorer (Javascript.ie_compat, is_ie11up) stay off */
var ie_compat = false, is_ie11up = false;
/* the popup's page leaves its value in its opener's returnValue (PopupFormPage, PopupGridPage) */
function xShowModalDialog(url, args, features, handler) {
	window.returnValue = null;
	var w = window.open(url, "modal", features);
	var timer = setInterval(function() {
		if (w.closed) {
			clearInterval(timer);
			handler(window.returnValue);
		}
	}, 200);
	return true;
}
function delayedWindowFocus(delay) { setTimeout(function() { if (self.opener) self.opener.focus(); }, delay); }
function getElementPosition(elt) { var o = $(elt).cumulativeOffset(); return { x: o.left, y: o.top }; }
function getElementWindowPosition(elt) { var o = $(elt).viewportOffset(); return { x: o.left, y: o.top }; }

/* the components kept on their elements (BaseFunctions.$data) */
function $component(key, byName) {
	return function(element, component) {
		if (_.isString(element)) element = byName ? byName(element) : $(element);
		return $data(element, key, component);
	};
}
var $View = $component("view", function(name) { return $view(name); });
var $Form = $component("form", function(name) { return $form(name); });
var $Grid = $component("grid", function(name) { return $grid(name); });
var $Column = $component("column", function(name) { return $column(name); });
var $Action = $component("action", function(name) { return $action(name); });
var $Filter = $component("filter", function(name) { return $filter(name); });
var $TB = $component("tab");
var $TL = $component("tab-link");
var $TC = $component("tab-content");
var $TG = $component("tabgroup", function(name) { return $tg(name); });
var $FormPage = $component("page", function(module) { return $form$page(module); });
function $Page(element) {
	var page = $data(element, "page");
	return page != null ? page : _.find(_.values(mvc.pages), function(p) { return p.getElement() == element; });
}
function $GridPage(elementOrModule) {
	return $Page(_.isString(elementOrModule) ? $grid$page(elementOrModule) : elementOrModule);
}
function $form$page(module) { return $("f-page-" + module); }
function $grid$page(module) { return $("g-page-" + module); }

/* key shortcuts: a stack of maps of key code (with the SHIFT, CTRL and ALT flags) to a handler */
var KPH = Class.create({
	initialize: function() {
		this.stack = [{}];
		this.enabled = true;
		/* a handler runs on keydown, whether its component names keydown or keypress: Chromium sends
		   no keypress for the function, navigation and escape keys */
		document.observe("keydown", this.onKeyEvent.bindAsEventListener(this));
	},
	onKey: function(keyCode, handler, onKeyDown) { this.stack[this.stack.length - 1][keyCode] = handler; },
	push: function() { this.stack.push({}); },
	pushCopy: function() { this.stack.push(Object.clone(this.stack[this.stack.length - 1])); },
	pop: function() { if (this.stack.length > 1) this.stack.pop(); },
	enable: function() { this.enabled = true; },
	disable: function() { this.enabled = false; },
	onKeyEvent: function(event) {
		if (!this.enabled) return;
		var code = event.keyCode | (event.shiftKey ? KPH.SHIFT_FLAG : 0) | (event.ctrlKey ? KPH.CTRL_FLAG : 0) | (event.altKey ? KPH.ALT_FLAG : 0);
		var handler = this.stack[this.stack.length - 1][code];
		if (handler && handler(event) !== true) event.stop();
	}
});
/* the key codes of js.KPH, which the actions' hotkeys name (KPH.F2_KEYCODE, KPH.CTRL_FLAG|KPH.S_KEYCODE) */
Object.extend(KPH, { SHIFT_FLAG: 4096, CTRL_FLAG: 8192, ALT_FLAG: 16384, BACKSPACE_KEYCODE: 8, TAB_KEYCODE: 9, ENTER_KEYCODE: 13,
	ESC_KEYCODE: 27, PAGE_UP_KEYCODE: 33, PAGE_DOWN_KEYCODE: 34, END_KEYCODE: 35, HOME_KEYCODE: 36, LEFT_ARROW_KEYCODE: 37,
	UP_ARROW_KEYCODE: 38, RIGHT_ARROW_KEYCODE: 39, DOWN_ARROW_KEYCODE: 40, INS_KEYCODE: 45, DEL_KEYCODE: 46 });
$R(0, 25).each(function(i) { KPH[String.fromCharCode(65 + i) + "_KEYCODE"] = 65 + i; });
$R(1, 12).each(function(i) { KPH["F" + i + "_KEYCODE"] = 111 + i; });

/* the runtime object */
var mvc = {
	DEFAULT_NUMBER_PRECISION: 2,
	DEFAULT_CURRENCY_PRECISION: 2,
	DEFAULT_FLOATING_POINT_DELIM: ",",
	DEFAULT_GROUP_DELIM: " ",
	DEFAULT_CURRENCY_SYMBOL: "Kč",
	basePath: "", namespace: "", module: "", stylePath: "", jsVersion: "",
	beforeUnloadMessage: null,
	filter: null,
	pages: {},
	debugAreas: {},
	dirty: false,
	pending: [],
	events: {
		handlers: {},
		observe: function(eventName, handler) { (this.handlers[eventName] = this.handlers[eventName] || []).push(handler); },
		fire: function(eventName) {
			var args = $A(arguments).slice(1);
			(this.handlers[eventName] || []).each(function(h) { h.apply(null, args); });
		}
	},
	isValid: function(val) { return typeof val != "undefined" && val != null; },
	isNotValid: function(val) { return !mvc.isValid(val); },
	isEmpty: function(val) { return !mvc.isValid(val) || val === "" || (_.isArray(val) && val.length == 0); },
	isNotEmpty: function(val) { return !mvc.isEmpty(val); },
	isNumberOrString: function(val) { return _.isNumber(val) || _.isString(val); },
	isValidId: function(id) { return mvc.isValid(id) && id !== "" && id != 0; },
	setDebug: function(areas) { mvc.debugAreas = {}; $w(areas || "").each(function(a) { mvc.debugAreas[a] = true; }); },
	isDebugEnabled: function(area) { return mvc.debugAreas[area] === true; },
	debug: function(area, message) { if (mvc.isDebugEnabled(area)) window.console && console.debug(area + ": " + message); },
	getMappedCurrency: function(symbol) { return symbol; },
	/* the DWR proxy of a page context: getContext("ItemList") is ItemListContext */
	getContext: function(contextName) { var ctx = window[contextName + "Context"]; return ctx == null ? null : ctx; },
	getPage: function(name) { return mvc.pages[name]; },
	registerPage: function(name, page) { mvc.pages[name] = page; return page; },
	withContext: function(contextName, callback) {
		if (mvc.getContext(contextName) != null) callback(); else loadContextJS(contextName, callback);
	},
	/* calls that wait for the page to finish its initialisation */
	hasPending: function() { return mvc.pending.length > 0; },
	runPending: function() { var calls = mvc.pending; mvc.pending = []; calls.each(function(c) { c(); }); },
	updateDirty: function(dirty) { mvc.dirty = dirty; },
	/* favorites: the navigation's list of links, kept by the browser */
	favorites: function() { return JSON.parse(localStorage.getItem("mvc.favorites") || "[]"); },
	saveFavorites: function(list) { localStorage.setItem("mvc.favorites", JSON.stringify(list)); },
	addToFavorites: function(link, name, first, module, global, user, callback) {
		var list = mvc.favorites(), fav = { id: "fav-" + new Date().getTime(), link: link, name: name, module: module, global: global, user: user };
		if (first) list.unshift(fav); else list.push(fav);
		mvc.saveFavorites(list);
		if (callback) callback(fav.id);
	},
	moveFavorite: function(id, nextId, prevId) {
		var list = mvc.favorites(), fav = _.findWhere(list, { id: id });
		if (fav == null) return;
		list = _.without(list, fav);
		var at = nextId ? _.findIndex(list, { id: nextId }) : prevId ? _.findIndex(list, { id: prevId }) + 1 : list.length;
		list.splice(at < 0 ? list.length : at, 0, fav);
		mvc.saveFavorites(list);
	},
	removeFavorite: function(id) { mvc.saveFavorites(_.reject(mvc.favorites(), function(f) { return f.id == id; })); },
	renameFavorite: function(id, name) {
		var list = mvc.favorites(), fav = _.findWhere(list, { id: id });
		if (fav) { fav.name = name; mvc.saveFavorites(list); }
	},

	/* starts the pages of a layout template (in its head) */
	initPages: function(settings) {
		Object.extend(mvc, settings);
		mvc.kph = new KPH();
		dwr.engine.setErrorHandler(defaultErrorHandler);
		window.onbeforeunload = function() {
			if (mvc.dirty && mvc.isValid(mvc.beforeUnloadMessage)) return mvc.beforeUnloadMessage;
		};
	},
	/* a page of the layout, created on its context ("<module>List", "<module>Bean", ...) */
	createPage: function(pageClass, contextName, module) {
		/* the id of the page contexts (data-context, on the page's element, which stands before
		   it) goes with every DWR call, so the server finds the contexts this page was rendered with */
		var ctx = $$("[data-context]")[0];
		if (ctx) {
			dwr.engine.setHeaders({ "Script-Session-Id": ctx.readAttribute("data-context").replace(/^@/, "") });
		}
		var page = mvc.registerPage(contextName, new pageClass(mvc.getContext(contextName), module));
		/* a page of the layout is active from the start */
		page.register("after:init", function() { page.activate(); });
		return page;
	},
	/* posts the file of a file input to the module's upload URL (UploadController) with the page's
	   id (its data-context); the page reads the progress over DWR meanwhile */
	uploadFile: function(page, module, input, callback) {
		var data = new FormData();
		data.append("scriptSessionId", page.readAttribute("data-context").replace(/^@/, ""));
		data.append(input.name, input.files[0]);
		jQuery.ajax({ url: module + ".upload", type: "POST", data: data, processData: false, contentType: false })
			.always(function() { callback(); });
	},
	/* a form page shows the bean of the request, else a new one */
	loadBeanOnInit: function(page, beanId) {
		page.register("after:init", function() {
			if (mvc.isValidId(beanId)) page.loadBean(beanId); else page.createBean();
		});
		return page;
	},
	/* the form beside a list (formWithList): the list's FormPageInner, built once the grid is, joins
	   its rows to the form page <module>Bean that it builds; the form opens on the bean of the
	   request, else on a new one */
	formWithList: function(grid, beanId) {
		grid.register("after:init", function() {
			var inner = new FormPageInner(grid, { loadDef: true }).init();
			mvc.getPage(grid.getModule() + "Bean").register("after:init", function() { inner.selectEntry(-1, { id: beanId }); });
		});
		return grid;
	},
	/* the filter page of a list, shown from the start: its form is the page of the filter's context
	   (<module>FilterBean, defined by its page model), each change of the filter is submitted to the list */
	filterList: function(grid) {
		return new FilterPage(grid, { remote: true, loadDef: true, showFilter: true }).init();
	}
};
