/*
 * Base for one bound field that shows its value either as read-only text or as an editable input,
 * and keeps its enabled, read-only and required state in step with other fields. On the server,
 * visitTag folds child toggle tags into attributes and creates the view in the current script
 * session; on the page, init reads the options, initDependent wires conditions and callbacks
 * between fields, and editValue or showValue build the UI. Edits go through changeValue, which
 * stores the value in the bean, sends it to the page view and, when the request completes, runs
 * the callbacks so dependent fields re-check their conditions. Most methods check the shared
 * render, hasUI and onChangeInProgress fields before touching the DOM.
 */
package cz.drabevex.mvc.components.form;

import cz.drabevex.mvc.bean.Bean;
import cz.drabevex.mvc.components.Messages;
import cz.drabevex.mvc.components.Options;
import cz.drabevex.mvc.context.ModelVisitor;
import cz.drabevex.mvc.dwr.util.PageUtil;
import cz.drabevex.mvc.interfaces.TagHandler;
import cz.drabevex.mvc.js.Element;
import cz.drabevex.mvc.js.ElementOperation;
import cz.drabevex.mvc.js.ElementOptions;
import cz.drabevex.mvc.js.Event;
import cz.drabevex.mvc.js.FormViewOperation;
import cz.drabevex.mvc.js.Function;
import cz.drabevex.mvc.js.Javascript;
import cz.drabevex.mvc.js.UpdatableView;
import cz.drabevex.mvc.util.TextUtils;

import java.util.Iterator;
import java.util.Set;

import org.apache.commons.lang.ClassUtils;
import org.directwebremoting.Browser;
import org.directwebremoting.WebContextFactory;
import org.dom4j.Attribute;

/**
 * Subclasses supply the input markup through createEditUI, formatValue, safeValue and afterInit;
 * the final methods here hold the state transitions that every field shares.
 */
public abstract class ViewElement extends Element 
	implements TagHandler<Bean>, ElementOperation, UpdatableView {
	
	/**
	 * Values for render: RENDER_VIEW shows the value as text and RENDER_FORM shows an input whose
	 * id is the property name.
	 */
	public static final int RENDER_VIEW = 0;
	public static final int RENDER_FORM = 1;
	
	public FormViewOperation view;
	/**
	 * Starts at -1, meaning no UI mode has been chosen yet; editValue and showValue set it when
	 * they first build the UI.
	 */
	public int render = -1;
	/**
	 * False until editValue or showValue has built the UI; while false, setValue only stores the
	 * value and enableView/disableView postpone their DOM work.
	 */
	public boolean hasUI = false;
	
	public Object _value = null;
	/**
	 * Captured by enterElement and compared by hasChanged against the current field value.
	 */
	public String originalValue = "";
	public String property = "";
	/**
	 * Placeholder text that setEmptyValue shows while the field is enabled.
	 */
	public String emptyString = "-----";
	public ElementOptions _options = null;
	
	public IndexedViewElement indexedView = null;
	
	/**
	 * Each array grows by one entry per register call and stays null until the first registration,
	 * so null means no dependency of that kind.
	 */
	public Function[] callbacks = null;
	public Function[] toggleOnCond = null;
	public Function[] toggleOffCond = null;
	public Function[] toggleROCond = null;
	public Function[] toggleRWCond = null;
	public Function[] toggleReqCond = null;
	public Function[] toggleNotReqCond = null;
	
	public boolean _enabled = true;
	public boolean _required = false;
	public boolean readonlyElement = false;
	/**
	 * Set while a changeValue or doActionAfterChange request is pending; it stops a second request
	 * from starting until stopOnChange clears it.
	 */
	public boolean onChangeInProgress = false;
	
	// function handles of the methods with the same names
	protected Function dummy;
	/**
	 * Handles used to postpone enabling or disabling until the edit UI exists; each one restores
	 * originalOnCreateEditUI after it has run.
	 */
	private Function enableAfterCreateEditUI;
	private Function disableAfterCreateEditUI;
	public Function matchValues;
	public Function onFocus;
	private Function originalOnCreateEditUI;
	public Function onCreateEditUI;
	public Function clearValue;
	public Function setValue;
	public Function editValue;
	public Function changeValue;
	private Function stopOnChange;
	private Function dependsOnCallback;
	protected Function onValueChanged;
	
	protected void dummy() {}
	public void clearUI() { this.innerHTML = ""; }
	/**
	 * A disabled field shows nothing rather than the placeholder.
	 */
	public void setEmptyValue() {
		if (this._enabled)
			this.setValueContent(this.emptyString);
		else this.innerHTML = "";
	}
	
	/**
	 * Replaces the whole content with one span of class view-value holding the escaped text, and
	 * returns that span so callers can style it further.
	 */
	protected Element setValueContent(String val) {
		this.innerHTML = "";
		Element span = (Element) this.elem("span");
		span.appendClassName("view-value");
		this.appendChild(span);
		span.innerHTML = Javascript.dwr.util.escapeHtml(val);
		return span;
	}
	
	/**
	 * The default expects the stored value to already be a String; subclasses with other value
	 * types override it.
	 */
	protected String formatValue(Object _value) {
		return (String) _value;
	}
	
	/**
	 * With the toggleReadonly option, enabling means switching to read-write. Otherwise, if the
	 * field is disabled and already has form UI, it is enabled at once; if it has no UI yet,
	 * onCreateEditUI is swapped for a handle that enables it after the edit UI is built. An
	 * already enabled form field is enabled again, which re-runs the callbacks.
	 */
	public final void enableView(boolean _focus) {
		if (Options.hasOptionEnabled(this._options, "toggleReadonly", false))
			this.readwriteView();
		else if (!this._enabled) {
			if (this.render == ViewElement.RENDER_FORM) {
				debugPrint(this.property+": enableView [RENDER_FORM]");
				if (this.hasUI) this.doEnableView(_focus);
				else {
					this.originalOnCreateEditUI = this.onCreateEditUI;
					this.onCreateEditUI = this.enableAfterCreateEditUI.bind(this);
				}
			}
			// The flag changes even in view mode, where there is no input to enable, so the next
			// editValue starts from the right state.
			this._enabled = true;
		} else if (this.render == ViewElement.RENDER_FORM)
			this.doEnableView(_focus);
	}
	
	/**
	 * Acts only on a change from read-only; a field showing its text view is rebuilt as an
	 * editable input through editValue.
	 */
	public final void readwriteView() {
		if (this.readonlyElement) {
			this.readonlyElement = false;
			if (this.render == ViewElement.RENDER_VIEW && this.hasUI) {
				this.editValue();
			}
		}
	}
	
	/**
	 * Mirrors enableView: toggleReadonly turns disabling into read-only, and without UI the
	 * disabling is postponed through the onCreateEditUI swap.
	 */
	public final void disableView() {
		if (Options.hasOptionEnabled(this._options, "toggleReadonly", false))
			this.readonlyView();
		else if (this._enabled) {
			if (this.render == ViewElement.RENDER_FORM && this.hasUI) this.doDisableView();
			else {
				debugPrint(this.property+": disableView()");
				if (!this.hasUI) {
					debugPrint(this.property+": !hasUI()");
					this.originalOnCreateEditUI = this.onCreateEditUI;
					this.onCreateEditUI = this.disableAfterCreateEditUI.bind(this);
				}
			}
			this._enabled = false;
		} else if (this.render == ViewElement.RENDER_FORM)
			this.doDisableView();
	}
	
	/**
	 * A field currently rendered as an input is rebuilt as text through editValue, which picks the
	 * view UI because readonlyElement is now true.
	 */
	public final void readonlyView() {
		if (!this.readonlyElement) {
			this.readonlyElement = true;
			if (this.render == ViewElement.RENDER_FORM && this.hasUI)
				this.editValue();
		}
	}
	
	/**
	 * A read-only field gets its text view through editValue instead of the focus; focus errors
	 * are swallowed. Callbacks run in both cases so dependants see the new state.
	 */
	protected void doEnableView(boolean _focus) {
		debugPrint(this.property+": doEnableView()");
		Element view = $(this.property);
		if (view != null) {
			view.enable();
			if (this.readonlyElement) this.editValue();
			else if (_focus) try { view.focus(); } catch (Exception e) {}
		}
		this.processCallbacks();
	}
	protected void doDisableView() {
		debugPrint(this.property+": doDisableView()");
		Element view = $(this.property);
		if (view != null) view.disable();
		this.processCallbacks();
	}
	/**
	 * Runs once, in place of the onCreateEditUI handle, and then puts the original handle back.
	 */
	private void enableAfterCreateEditUI() {
		this.doEnableView(false);
		this.onCreateEditUI = this.originalOnCreateEditUI;
	}
	private void disableAfterCreateEditUI() {
		this.doDisableView();
		this.onCreateEditUI = this.originalOnCreateEditUI;
	}
	
	/**
	 * Reads the dependency options and wires this field to the fields they name. dependsOn shows
	 * or hides this field according to the master's value. Each toggle option names groups of
	 * fields, with the groups separated by | and the fields within a group by commas, and it is
	 * paired by position with a group from the matching Value option; the loop stops at the
	 * shorter of the two lists.
	 */
	public void initDependent() {
		debugPrint(this.property+": initDependent() -->");
		String dependsOn = (String) get(this._options, "dependsOn");
		if (dependsOn != null) {
			ViewElement masterElement = this.$View(dependsOn);
			if (masterElement != null) {
				String dependsOnValue = (String) get(this._options, "dependsOnValue"); 
				// The master runs this callback each time it processes its callbacks, so
				// visibility follows the master's value.
				masterElement.registerCallback(
					this.dependsOnCallback.bind(this, masterElement, dependsOnValue)
				);
			}
		}
		String depViewsParam = (String) get(this._options, "toggleOn");
		if (depViewsParam != null) {
			debugPrint("toggleOn: "+depViewsParam);
			String[] depViews = depViewsParam.split("|");
			String[] depViewsValue = Options.getArrayOption(this._options, "toggleOnValue", "|");
			for (int i=0; i<depViews.length && i<depViewsValue.length; i++)
				registerToggleOnViews(depViews[i].split(","), depViewsValue[i]);
		}
		depViewsParam = (String) get(this._options, "toggleOff");
		if (depViewsParam != null) {
			debugPrint("toggleOff: "+depViewsParam);
			String[] depViews = depViewsParam.split("|");
			String[] depViewsValue = Options.getArrayOption(this._options, "toggleOffValue", "|");
			for (int i=0; i<depViews.length && i<depViewsValue.length; i++)
				registerToggleOffViews(depViews[i].split(","), depViewsValue[i]);
		}
		depViewsParam = (String) get(this._options, "toggleRO");
		if (depViewsParam != null) {
			debugPrint("toggleRO: "+depViewsParam);
			String[] depViews = depViewsParam.split("|");
			String[] depViewsValue = Options.getArrayOption(this._options, "toggleROValue", "|");
			for (int i=0; i<depViews.length && i<depViewsValue.length; i++)
				registerToggleROViews(depViews[i].split(","), depViewsValue[i]);
		}
		depViewsParam = (String) get(this._options, "toggleRW");
		if (depViewsParam != null) {
			debugPrint("toggleRW: "+depViewsParam);
			String[] depViews = depViewsParam.split("|");
			String[] depViewsValue = Options.getArrayOption(this._options, "toggleRWValue", "|");
			for (int i=0; i<depViews.length && i<depViewsValue.length; i++)
				registerToggleRWViews(depViews[i].split(","), depViewsValue[i]);
		}
		depViewsParam = (String) get(this._options, "toggleRequired");
		if (depViewsParam != null) {
			debugPrint("toggleRequired: "+depViewsParam);
			String[] depViews = depViewsParam.split("|");
			String[] depViewsValue = Options.getArrayOption(this._options, "toggleRequiredValue", "|");
			for (int i=0; i<depViews.length && i<depViewsValue.length; i++)
				registerRequiredViews(depViews[i].split(","), depViewsValue[i]);
		}
		depViewsParam = (String) get(this._options, "toggleNotRequired");
		if (depViewsParam != null) {
			debugPrint("toggleNotRequired: "+depViewsParam);
			String[] depViews = depViewsParam.split("|");
			String[] depViewsValue = Options.getArrayOption(this._options, "toggleNotRequiredValue", "|");
			for (int i=0; i<depViews.length && i<depViewsValue.length; i++)
				registerNotRequiredViews(depViews[i].split(","), depViewsValue[i]);
		}
	}
	/**
	 * A name starting with @ makes this field depend on that field: the condition tests the other
	 * field's value and the other field triggers this one's updateEnabled. Without @ the direction
	 * is reversed: the other field's condition tests this field's value, and this field's
	 * callbacks update the other field.
	 */
	private void registerToggleOnViews(String[] depViews, String depViewsValue) {
		for (int i=0; i<depViews.length; i++) {
			UpdatableView elt = (UpdatableView) this.$$Updatable(depViews[i]);
			if (elt != null) {
				if (depViews[i].startsWith("@")) {
					this.registerToggleOnCond(UpdatableView.matchValues.bind(elt, depViewsValue));
					elt.registerCallback(this.updateEnabled.bind(this));
				} else {
					elt.registerToggleOnCond(this.matchValues.bind(this, depViewsValue));
					this.registerCallback(UpdatableView.updateEnabled.bind(elt));
				}
			}
		}
	}
	private void registerToggleOffViews(String[] depViews, String depViewsValue) {
		for (int i=0; i<depViews.length; i++) {
			UpdatableView elt = (UpdatableView) this.$$Updatable(depViews[i]);
			if (elt != null) {
				if (depViews[i].startsWith("@")) {
					this.registerToggleOffCond(UpdatableView.matchValues.bind(elt, depViewsValue));
					elt.registerCallback(this.updateEnabled.bind(this));
				} else {
					elt.registerToggleOffCond(this.matchValues.bind(this, depViewsValue));
					this.registerCallback(UpdatableView.updateEnabled.bind(elt));
				}
			}
		}
	}
	/**
	 * Same two directions as registerToggleOnViews, but the callbacks re-evaluate read-only state
	 * through updateReadonly.
	 */
	private void registerToggleROViews(String[] depViews, String depViewsValue) {
		for (int i=0; i<depViews.length; i++) {
			UpdatableView elt = (UpdatableView) this.$$Updatable(depViews[i]);
			if (elt != null) {
				if (depViews[i].startsWith("@")) {
					this.registerToggleROCond(UpdatableView.matchValues.bind(elt, depViewsValue));
					elt.registerCallback(this.updateReadonly.bind(this));
				} else {
					elt.registerToggleROCond(this.matchValues.bind(this, depViewsValue));
					this.registerCallback(UpdatableView.updateReadonly.bind(elt));
				}
			}
		}
	}
	private void registerToggleRWViews(String[] depViews, String depViewsValue) {
		for (int i=0; i<depViews.length; i++) {
			UpdatableView elt = (UpdatableView) this.$$Updatable(depViews[i]);
			if (elt != null) {
				if (depViews[i].startsWith("@")) {
					this.registerToggleRWCond(UpdatableView.matchValues.bind(elt, depViewsValue));
					elt.registerCallback(this.updateReadonly.bind(this));
				} else {
					elt.registerToggleRWCond(this.matchValues.bind(this, depViewsValue));
					this.registerCallback(UpdatableView.updateReadonly.bind(elt));
				}
			}
		}
	}
	/**
	 * Unlike the toggle variants, there is no @ check here: the named field's value always drives
	 * this field's required state.
	 */
	private void registerRequiredViews(String[] depViews, String depViewsValue) {
		for (int i=0; i<depViews.length; i++) {
			UpdatableView elt = (UpdatableView) this.$$Updatable(depViews[i]);
			if (elt != null) {
				this.registerToggleReqCond(UpdatableView.matchValues.bind(elt, depViewsValue));
				elt.registerCallback(this.updateRequired.bind(this));
			}
		}
	}
	private void registerNotRequiredViews(String[] depViews, String depViewsValue) {
		for (int i=0; i<depViews.length; i++) {
			UpdatableView elt = (UpdatableView) this.$$Updatable(depViews[i]);
			if (elt != null) {
				this.registerToggleNotReqCond(UpdatableView.matchValues.bind(elt, depViewsValue));
				elt.registerCallback(this.updateRequired.bind(this));
			}
		}
	}
	/**
	 * Runs every registered callback in order of registration; with none registered it does
	 * nothing.
	 */
	public final void processCallbacks() {
		if (this.callbacks != null)
			for (int i=0; i<this.callbacks.length; i++) __("this.callbacks[i]();");
	}

	/**
	 * Does nothing unless at least one on or off condition is registered; enabling here never
	 * moves the focus.
	 */
	public @Override void updateEnabled() {
		debugPrint(this.property+": updateEnabled");
		if (this.toggleOnCond != null || this.toggleOffCond != null)
			if (Options.checkConditions(this.toggleOnCond, this.toggleOffCond)) 
				this.enableView(false);
			else this.disableView();
	}
	public @Override void updateReadonly() {
		debugPrint(this.property+": updateReadonly");
		// The RW conditions go first to checkConditions and a true result makes the field
		// editable; otherwise it turns read-only.
		if (this.toggleROCond != null || this.toggleRWCond != null)
			if (Options.checkConditions(this.toggleRWCond, this.toggleROCond)) {
				debugPrint(this.property+": RW");
				this.readwriteView();
			} else {
				debugPrint(this.property+": RO");
				this.readonlyView();
			}
	}
	/**
	 * _required is updated before the style change so that a later addStyles re-applies the same
	 * state.
	 */
	public @Override void updateRequired() {
		debugPrint(this.property+": updateRequired");
		if (this.toggleReqCond != null || this.toggleNotReqCond != null)
			if (Options.checkConditions(this.toggleNotReqCond, this.toggleReqCond)) {
				debugPrint(this.property+": makeNotRequired");
				this._required = false;
				this.makeNotRequired();
			} else {
				debugPrint(this.property+": makeRequired");
				this._required = true;
				this.makeRequired();
			}
	}
	
	/**
	 * Matches against a comma-separated list, where a leading ~ inverts the result. Example:
	 * "~A,B" gives false if the value is A or B and true otherwise, while "A,B" gives true only on
	 * A or B. A null list, or a disabled field, never matches.
	 */
	public final @Override boolean matchValues(String values) {
		if (values == null || !this._enabled) return false;
		boolean matchResult = !values.startsWith("~");
		String[] vals = (matchResult?values:values.substring(1)).split(",");
		for (int i=0; i<vals.length; i++)
			if (this.matchValue(vals[i])) {return matchResult;}
		return !matchResult;
	}
	public @Override boolean matchValue(String value) {
		String simpleValue = this.getSimpleValue();
		if ((simpleValue == null || simpleValue == "") && 
			(value == null || value == "")) return true;
		else if (simpleValue == value) return true;
		else return false;
	}
	public void createEditUI() { this.setFormValue(); }
	public void createViewUI() { this.setViewValue(); }
	public void focusElement() {
		Element view = $(this.property);
		if (view != null) try { view.focus(); } catch (Exception e) {}
	}
	/**
	 * True only for an editable input; a read-only field in form mode does not count.
	 */
	public boolean isRenderForm() {
		if (this.render == RENDER_FORM && !this.readonlyElement)
			return true;
		else return false;
	}
	public void onFocus(Event event) {}
	public void enterElement() { originalValue = this.getElementValue(); }
	public boolean hasChanged() {
		if (originalValue != this.getElementValue()) return true;
		else return false;
	}
	public void onCreateEditUI() {}
	/**
	 * Reads the live input when it exists, so it reflects typing that has not been stored yet;
	 * without it, it falls back to the stored value.
	 */
	public String getElementValue() {
		Element view = $(this.property);
		if (view != null) return Javascript.dwr.util.getValue(view);
		else return (String) this._value;
	}
	public String getSimpleValue() { return (String) this._value; }
	public void setViewValue() { this.setValueContent(this.formatValue(this._value)); }
	public void setFormValue() { Javascript.dwr.util.setValue(this.property, this.formatValue(this._value)); }
	public void clearValue() { this.setValue(null); }
	public void bindChangeListener() { this.addChangeListener(this.onValueChanged.bindAsEventListener(this)); }
	public void bindOnFocusListener() {
		Element view = $(this.property);
		if (view != null) 
			view.observe("focus", this.onFocus.bindAsEventListener(this));
	}
	/**
	 * Inside an indexed view the bean property name comes from that view, so one element class can
	 * serve repeated rows.
	 */
	public String getRealProperty() {
		if (this.indexedView != null)
			return this.indexedView.getIndexedProperty();
		else return this.property;
	}
	public final void setValueFromBean(Object data) {
		this.setValue(this.getNestedBeanProperty(data, this.property));
	}
	public final void setNestedValue(String nestedProperty, Object data) {
		this.setValue(this.getNestedBeanProperty(data, nestedProperty));
	}
	/**
	 * The value first passes through the safeValue hook. Without UI it is only stored; in view
	 * mode the text and styles are redrawn, and in form mode the input is set and the callbacks
	 * run so dependants re-check their conditions.
	 */
	public void setValue(Object data) {
		this._value = this.safeValue(data);
		if (this.hasUI) {
			if (this.render == RENDER_VIEW) {
				this.setViewValue();
				this.addStyles();
			} else {
				this.setFormValue();
				this.processCallbacks();
			}
		}
	}
	/**
	 * Builds the UI that fits the read-only flag, and only when the current mode differs or there
	 * is no UI yet. The edit branch also attaches the change and focus listeners, runs the
	 * onCreateEditUI hook and shows the sibling labels; these need the input to exist, so they
	 * come after createEditUI.
	 */
	public void editValue() {
		debugPrint("edit: property="+this.property);
		if (this.readonlyElement) {
			if (this.render == RENDER_FORM || !this.hasUI) {
				this.render = RENDER_VIEW;
				this.clearUI();
				this.createViewUI();
				this.addStyles();
				this.hasUI = true;
			}
		} else if (this.render == RENDER_VIEW || !this.hasUI) {
			this.render = RENDER_FORM;
			this.clearUI();
			this.createEditUI();
			this.addStyles();
			this.hasUI = true;
			this.bindChangeListener();
			this.bindOnFocusListener();
			this.onCreateEditUI();
			this.showLabels();
		}
	}
	
	/**
	 * Rebuilds the UI of the current mode without changing render or hasUI; in form mode listeners
	 * are attached again to the new input.
	 */
	public void resetUI() {
		if (this.render == ViewElement.RENDER_VIEW) {
			this.clearUI();
			this.createViewUI();
			this.addStyles();
		} else {
			this.clearUI();
			this.createEditUI();
			this.addStyles();
			this.bindChangeListener();
			this.bindOnFocusListener();
			this.onCreateEditUI();
			this.showLabels();
		}
	}
	
	/**
	 * Forces the text view even for an editable field and leaves readonlyElement unchanged.
	 */
	public void showValue() {
		if (this.render == ViewElement.RENDER_FORM || !this.hasUI) {
			this.render = ViewElement.RENDER_VIEW;
			this.clearUI();
			this.createViewUI();
			this.addStyles();
			this.hasUI = true;
		}
	}
	/**
	 * Each class in the space-separated styleClass option goes to the anchor inside the value span
	 * if there is one, otherwise to the span itself, which then loses view-value; without a span
	 * it goes on the element. The required class is added after the styles so that it survives a
	 * rebuild.
	 */
	public void addStyles() {
		if (Options.hasOption(this._options, "styleClass")) {
			String[] styles = Options.getStrOption(this._options, "styleClass", "").split(" ");
			for (int i=0;i<styles.length;i++) {
				Element viewSpan = this.down("span");
				if (viewSpan != null) {
					viewSpan.removeClassName("view-value");
					Element viewAnchor = this.down("a");
					if (viewAnchor != null) viewAnchor.addClassName(styles[i]);
					else viewSpan.addClassName(styles[i]);
				} else this.addClassName(styles[i]);
			}
		}
		if (this._required) makeRequired();
	}
	protected void makeRequired() {
		this.addClassName("required");
	}
	/**
	 * Removing the required state also clears any message shown for this field.
	 */
	protected void makeNotRequired() {
		Messages.clearMessage(this);
		this.removeClassName("required");
	}
	/**
	 * Only an editable input with no request pending can start a change. When doChangeValue allows
	 * it, the request count of the view goes up, the value is stored in the bean and sent through
	 * setProperty; stopOnChange later undoes the count and the guard. Returns true only when a
	 * request was sent.
	 */
	public boolean changeValue(Object value) {
		if (this.render == ViewElement.RENDER_FORM && !this.onChangeInProgress) {
			this.onChangeInProgress = true;
			if (this.doChangeValue()) {
				this.view.incRequestCount();
				this.setNewValue(this.getChangedValue());
				this.view.setProperty(
					this.getRealProperty(), this.formattedValue(),
					this.stopOnChange.bind(this)
				);
				return true;
			} else this.onChangeInProgress = false;
		}
		return false;
	}
	protected Object getChangedValue() { return this.getElementValue(); }
	protected boolean doChangeValue() { return true; }
	/**
	 * Like changeValue, but without the form-mode check, and it carries an action to run after the
	 * change. When no request is sent (one is pending, or doChangeValue refuses) the action is
	 * deferred straight away instead of waiting.
	 */
	public void doActionAfterChange(Function action) {
		if (!this.onChangeInProgress) {
			this.onChangeInProgress = true;
			if (this.doChangeValue()) {
				this.view.incRequestCount();
				this.setNewValue(this.getChangedValue());
				this.view.setProperty(
					this.getRealProperty(), this.formattedValue(),
					this.stopOnChange.bind(this, action)
				);
				return;
			} else this.onChangeInProgress = false;
		}
		if (action != null) action.defer();
	}
	/**
	 * Completion handler for setProperty: the decrement matches the earlier incRequestCount, and
	 * the callbacks run only after the server has the new value.
	 */
	private void stopOnChange(Function action) {
		this.view.decRequestCount();
		this.onChangeInProgress = false;
		this.processCallbacks();
		if (action != null) action.defer();
	}
	/**
	 * Sets the local value and the bean property of the view together, under the indexed name
	 * where there is one.
	 */
	public void setNewValue(Object val) {
		this._value = val;
		this.view.setBeanPropertyValue(this.getRealProperty(), this._value);
	}
	protected Object safeValue(Object val) { return val; }
	public String formattedValue() { return (String) this._value; }
	
	/**
	 * A bean value counts as set when its id is non-zero or its labelValue is not empty.
	 */
	public boolean hasValidValue() {
		if (this._value != null &&
			(
				(isBean(this._value) && (
					(((Integer) get(this._value, "id")).intValue() != 0) || (get(this._value, "labelValue") != "")
				)) || (this._value != "")
			)
		) return true;
		else return false;
	}
	
	/**
	 * Must run before initDependent and before the UI is built, since both read _options and
	 * property. Inline elements are not registered with the page view; afterInit runs last so
	 * subclasses see the full state.
	 */
	public final void init(FormViewOperation pgView, ElementOptions opts) {
		this.view = pgView;
		this._options = opts;
		this.property = this._options.property;
		this.readonlyElement = Options.hasOptionEnabled(this._options, "readonly", false);
		if (!Options.hasOptionEnabled(opts, "inline", false))
			this.view.addViewElement(this);
		this._required = Options.hasOptionEnabled(this._options, "required", false);
		this.afterInit(opts);
	}
	
	/**
	 * Toggles the parent when it is a span, otherwise this element itself.
	 */
	private void dependsOnCallback(ViewElement view, String dependsOnValue) {
		Element masterElt = this.up(0);
		if (masterElt != null && masterElt.nodeName != "SPAN") masterElt = this;
		if (masterElt != null) {
			if (view.matchValue(dependsOnValue)) masterElt.show();
			else masterElt.hide();
		}
	}
	
	/**
	 * put at index length appends, so callbacks keep the order in which they were registered.
	 */
	public @Override void registerCallback(Function cb) {
		if (this.callbacks == null) this.callbacks = new Function[0];
		put(this.callbacks, this.callbacks.length, cb);
	}
	public @Override void registerToggleOnCond(Function cb) {
		if (this.toggleOnCond == null) this.toggleOnCond = new Function[0];
		put(this.toggleOnCond, this.toggleOnCond.length, cb);
	}
	public @Override void registerToggleOffCond(Function cb) {
		if (this.toggleOffCond == null) this.toggleOffCond = new Function[0];
		put(this.toggleOffCond, this.toggleOffCond.length, cb);
	}
	public @Override void registerToggleROCond(Function cb) {
		if (this.toggleROCond == null) this.toggleROCond = new Function[0];
		put(this.toggleROCond, this.toggleROCond.length, cb);
	}
	public @Override void registerToggleRWCond(Function cb) {
		if (this.toggleRWCond == null) this.toggleRWCond = new Function[0];
		put(this.toggleRWCond, this.toggleRWCond.length, cb);
	}
	public @Override void registerToggleReqCond(Function cb) {
		if (this.toggleReqCond == null) this.toggleReqCond = new Function[0];
		put(this.toggleReqCond, this.toggleReqCond.length, cb);
	}
	public @Override void registerToggleNotReqCond(Function cb) {
		if (this.toggleNotReqCond == null) this.toggleNotReqCond = new Function[0];
		put(this.toggleNotReqCond, this.toggleNotReqCond.length, cb);
	}
	
	protected void afterInit(Object opts) {}
	
	/**
	 * The option value wins over the default; when both are null no attribute is written.
	 */
	protected void setAttr(Element elt, String attrName, Object defaultValue) {
		Object attrValue = get(this._options, attrName);
		if (attrValue == null) attrValue = defaultValue;
		if (attrValue != null) elt.setAttribute(attrName, attrValue);
	}
	
	private void hideLabels() {
		Element prefix = this.previous(0);
		if (prefix != null && prefix.match("label")) prefix.hide();
		Element suffix = this.next(0);
		if (suffix != null && suffix.match("label")) suffix.hide();
	}
	private void showLabels() {
		Element prefix = this.previous(0);
		if (prefix != null && prefix.match("label")) prefix.show();
		Element suffix = this.next(0);
		if (suffix != null && suffix.match("label")) suffix.show();
	}
	public @Override void onChangeValue(Object value) {
		changeValue(value);
	}
	/**
	 * Re-fires the native change as an element:change event that carries this field and the
	 * original event; returns false.
	 */
	protected boolean onValueChanged(Event event) {
		final Element element = event.element();
		element.fire("element:change", new Object() {
			ElementOperation source = ViewElement.this;
			Event originalEvent = event;
		});
		return false;
	}
	/**
	 * On IE the listener is attached to blur, elsewhere to change.
	 */
	public void addChangeListener(Function f) {
		Element view = $(this.property);
		if (view != null) {
			if (IsIE()) view.observe("blur", f); 
			else view.observe("change", f);
		}
	}
	
	/**
	 * Folds the toggle child tags into attributes first, because createView receives the element's
	 * attributes. The creation runs in the script session of the current request and locks the
	 * element, so its attributes are not changed while being read. The property is then added to
	 * the shrink filter of the page when one exists.
	 */
	public boolean visitTag(final ModelVisitor visitor, final org.dom4j.Element element) {
		this.visitToggleConditions(element);
		final String prototype = ClassUtils.getShortClassName(this.getClass());
		Browser.withSession(WebContextFactory.get().getScriptSession().getId(), new Runnable() {
			@Override
			public void run() {
				synchronized (element) {
					visitor.setRequired(element);
					PageUtil.createView(visitor.pageContext.getPageName(), element.attributes(), prototype);
				}
			}
		});
		String propertyName = element.attributeValue("property");
        final Set<String> shrinkFilter = visitor.pageContext.getShrinkFilter();
        if (shrinkFilter != null) shrinkFilter.add(propertyName);
		return ignoreChildren();
	}
	
	/**
	 * Maps the child tags toggleOn, toggleOff, readonly and editable to the toggleOn, toggleOff,
	 * toggleRO and toggleRW attributes; other children are ignored.
	 */
	private void visitToggleConditions(org.dom4j.Element element) {
		Iterator<org.dom4j.Element> i = element.elements().iterator();
		while (i.hasNext()) {
			org.dom4j.Element node = i.next();
			if ("toggleOn".equals(node.getName()))
				this.addToggleOn(
					element, node.attributeValue("if"), this.toggleCondValue(node)
				);
			else if ("toggleOff".equals(node.getName()))
				this.addToggleOff(
					element, node.attributeValue("if"), this.toggleCondValue(node)
				);
			else if ("readonly".equals(node.getName()))
				this.addToggleRO(
					element, node.attributeValue("if"), this.toggleCondValue(node)
				);
			else if ("editable".equals(node.getName()))
				this.addToggleRW(
					element, node.attributeValue("if"), this.toggleCondValue(node)
				);
		}
	}
	private void addToggleOn(org.dom4j.Element element, String toggleCondProperty, 
							 String toggleCondValue) {
		this.addToggleCond(element, toggleCondProperty, toggleCondValue, "toggleOn");
	}
	private void addToggleOff(org.dom4j.Element element, String toggleCondProperty, 
							  String toggleCondValue) {
		this.addToggleCond(element, toggleCondProperty, toggleCondValue, "toggleOff");
	}
	private void addToggleRO(org.dom4j.Element element, String toggleCondProperty, 
							 String toggleCondValue) {
		this.addToggleCond(element, toggleCondProperty, toggleCondValue, "toggleRO");
	}
	private void addToggleRW(org.dom4j.Element element, String toggleCondProperty, 
							 String toggleCondValue) {
		this.addToggleCond(element, toggleCondProperty, toggleCondValue, "toggleRW");
	}
	private void addToggleCond(org.dom4j.Element element, String toggleCondProperty, 
							   String toggleCondValue, String condType) {
		if (toggleCondProperty != null) {
			String depViews = element.attributeValue(condType);
			if (depViews == null) {
				element.addAttribute(condType, "@"+toggleCondProperty);
				element.addAttribute(condType+"Value", toggleCondValue);
			} else {
				element.remove(element.attribute(condType));
				Attribute depViewsValueAttr = element.attribute(condType+"Value");
				String depViewsValue = element.attributeValue(condType+"Value", "");
				if (depViewsValueAttr != null)
					element.remove(depViewsValueAttr);
				element.addAttribute(condType, 
					TextUtils.concat(depViews,"|@",toggleCondProperty));
				element.addAttribute(condType+"Value", 
					TextUtils.concat(depViewsValue,"|",toggleCondValue));
			}
		}
	}
	/**
	 * equalTo wins over notEqualTo; notEqualTo gets the ~ prefix that matchValues reads as a
	 * negation, and a tag with neither gives an empty value.
	 */
	private String toggleCondValue(org.dom4j.Element node) {
		String value = node.attributeValue("equalTo");
		if (value == null) {
			value = node.attributeValue("notEqualTo");
			if (value != null) value = "~" + value;
			else value = "";
		}
		return value;
	}
	
	public boolean ignoreChildren() { return false; }
	
}
