/*
 * Abstract base for a form field that the server declares from a page-model tag and then drives in
 * the browser, switching between a read-only value display and an editable form control. On the
 * server, visitTag folds nested toggle tags into attributes and asks PageUtil to create the view
 * in the current script session. In the browser, init binds the element to its FormViewOperation
 * and options, initDependent wires the toggle conditions between elements, and editValue,
 * showValue and resetUI rebuild the markup for the current mode. Value edits go through
 * changeValue or doActionAfterChange, which push the new value to the view and run the registered
 * callbacks when the request completes.
 */
package cz.drabevex.mvc.components.form;

import cz.drabevex.mvc.bean.Bean;
import cz.drabevex.mvc.components.Messages;
import cz.drabevex.mvc.components.Options;
import cz.drabevex.mvc.context.ModelVisitor;
import cz.drabevex.mvc.interfaces.TagHandler;
import cz.drabevex.mvc.js.Element;
import cz.drabevex.mvc.js.ElementOperation;
import cz.drabevex.mvc.js.ElementOptions;
import cz.drabevex.mvc.js.Event;
import cz.drabevex.mvc.js.FormViewOperation;
import cz.drabevex.mvc.js.Function;
import cz.drabevex.mvc.js.Javascript;
import cz.drabevex.mvc.js.UpdatableView;
import cz.drabevex.mvc.util.PageUtil;
import cz.drabevex.mvc.util.TextUtils;

import java.util.Iterator;
import java.util.Set;

import org.apache.commons.lang.ClassUtils;
import org.directwebremoting.Browser;
import org.directwebremoting.WebContextFactory;
import org.dom4j.Attribute;

/**
 * Subclasses override the hooks createEditUI, formatValue, safeValue, getChangedValue,
 * doChangeValue and afterInit; the render, hasUI, readonlyElement and _enabled fields together
 * decide which markup is built and whether it is enabled.
 */
@SuppressWarnings("unused")
public abstract class ViewElement extends Element implements TagHandler<Bean>, ElementOperation, UpdatableView
{
	
	/**
	 * Values of render; render starts at -1, meaning neither mode has been built yet.
	 */
	public static final int RENDER_VIEW = 0;
	public static final int RENDER_FORM = 1;
    
	public FormViewOperation view;
	public int render = -1;
	public boolean hasUI = false; 
	/**
	 * Holds the current value after safeValue; getSimpleValue and formattedValue cast it to
	 * String, so non-string values need those methods overridden.
	 */
	public Object _value = null;
	/**
	 * Snapshot taken by enterElement and compared by hasChanged.
	 */
	public String originalValue = "";
	public String property = "";
	/**
	 * Placeholder shown by setEmptyValue while the element is enabled.
	 */
	public String emptyString = "-----";
	public ElementOptions _options = null;
	public IndexedViewElement indexedView = null;
	/**
	 * Grown one entry at a time by registerCallback and run in registration order by
	 * processCallbacks.
	 */
	public Function[] callbacks = null; 
	
	/**
	 * Condition functions consulted by updateEnabled, updateReadonly and updateRequired; each
	 * stays null until its first condition is registered, and those methods skip elements whose
	 * pair of arrays is still null.
	 */
	public Function[] toggleOnCond = null; 
	public Function[] toggleOffCond = null;
	public Function[] toggleROCond = null;
	public Function[] toggleRWCond = null;
	public Function[] toggleReqCond = null;
	public Function[] toggleNotReqCond = null;
	
	public boolean _enabled = true;
	public boolean _required = false;
	/**
	 * True when the element must show its value read-only; editValue uses it to choose between the
	 * view and form markup.
	 */
	public boolean readonlyElement = false;
	/**
	 * Guards against overlapping change requests: set before the value is sent to the view and
	 * cleared only in stopOnChange or when doChangeValue refuses.
	 */
	public boolean onChangeInProgress = false;
	
	// function refs
	protected Function dummy;
	
	/**
	 * Used with bind to temporarily replace onCreateEditUI when enabling or disabling an element
	 * whose form markup has not been built yet.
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
	
	protected void dummy()
	{
		
	}
	
	public void clearUI() 
	{
		this.innerHTML = "";
	}
	
	/**
	 * A disabled element shows nothing instead of the placeholder.
	 */
	public void setEmptyValue()
	{
		if (this._enabled)
			setValueContent(this.emptyString);
		else
			this.innerHTML = "";
	}
   
	/**
	 * Replaces the whole content with one span of class view-value holding the HTML-escaped text;
	 * addStyles later looks for this span.
	 */
	protected Element setValueContent(String val)
	{
		this.innerHTML = "";
		Element span = (Element)elem("span");
		span.appendClassName("view-value");
		this.appendChild(span);
		span.innerHTML = Javascript.dwr.util.escapeHtml(val);
		return span;
	}
	
	/**
	 * Default formatting assumes the value is already a String.
	 */
	protected String formatValue(Object _value)
	{
		return (String)_value;
	}

	/**
	 * With the toggleReadonly option, enabling means switching to read-write mode instead.
	 * Otherwise a disabled element is re-enabled only in form mode, and an already enabled form
	 * element is enabled again so its callbacks still run.
	 */
	public final void enableView(boolean _focus) 
	{
		if (Options.hasOptionEnabled(_options, "toggleReadonly", false))
			readwriteView();
		else if (!_enabled)
		{
			// In view mode or before any markup exists, only the _enabled flag changes; the DOM is
			// left alone.
			if (render==RENDER_FORM) 
			{
				debugPrint(property+": enableView [RENDER_FORM]");
				if (hasUI)
					doEnableView(_focus);
				else
				{
					// patch for view not rendered to form yet
					originalOnCreateEditUI = onCreateEditUI;
					// No form control exists yet, so enabling is postponed: onCreateEditUI is
					// swapped for a bound enableAfterCreateEditUI, which runs once editValue
					// builds the form and then restores the saved hook.
					onCreateEditUI = enableAfterCreateEditUI.bind(this);
				}   
			}
			_enabled = true;
		}  
		else if (render==RENDER_FORM) 
		{
			doEnableView(_focus);
		}
	}
	
	/**
	 * Only acts when the element is currently read-only; if view markup is on screen, editValue
	 * rebuilds it as the form control.
	 */
	public final void readwriteView()
	{
		if (readonlyElement)
		{
			readonlyElement = false;
			if ((this.render == RENDER_VIEW) && hasUI)
	    		editValue();
		}
	}
    
	/**
	 * Mirror of enableView. Without markup, the disable is postponed through onCreateEditUI
	 * whatever the render mode; in view mode with markup, only the flag changes.
	 */
	public final void disableView()
	{
		if (Options.hasOptionEnabled(_options, "toggleReadonly", false))
			readonlyView();
		else 
		{
			if (_enabled)
			{
				if ((this.render==RENDER_FORM) && hasUI) 
					doDisableView();
				else
				{
					debugPrint(property+": disableView()");
					if (!hasUI)
					{
						debugPrint(property+": !hasUI()");
						originalOnCreateEditUI = onCreateEditUI;
						onCreateEditUI = disableAfterCreateEditUI.bind(this);
					}	
				}
				_enabled = false;
			}
			else if (render==RENDER_FORM)
			{
				doDisableView();
			}
		}
	}

	/**
	 * Only acts when the element is currently editable; if form markup is on screen, editValue
	 * rebuilds it as the read-only view.
	 */
	public final void readonlyView()
	{
		if (!readonlyElement)
		{
			readonlyElement = true;
			if ((this.render == RENDER_FORM) && hasUI)
	    		editValue();
		}
	}
   
	/**
	 * Looks the control up by property as its DOM id. If the control is read-only, editValue is
	 * called instead of focusing, so the markup can switch to view mode. Focus errors are
	 * swallowed.
	 */
	protected void doEnableView(boolean _focus)
	{
		debugPrint(property+": doEnableView()");
		Element view = $(property);
		if (view != null) 
		{
			view.enable();
			if (readonlyElement)
				editValue();
			else if (_focus)
			{
				try
				{
					view.focus();
				}
				catch (Exception e)
				{
					
				}
			}
		}
		// Callbacks run even when the control is not found, so dependent elements are still
		// re-evaluated.
		processCallbacks();
	}
   
	protected void doDisableView() 
	{
		debugPrint(property+": doDisableView()");
		Element view = $(property);
		if (view != null) 
			view.disable();
		processCallbacks();
	}
   
	/**
	 * Runs once from onCreateEditUI and then puts back the hook that was saved before the swap, so
	 * later rebuilds do not enable the control again.
	 */
	private void enableAfterCreateEditUI()
	{
		doEnableView(false);
		onCreateEditUI = originalOnCreateEditUI;
	}
   
	private void disableAfterCreateEditUI()
	{
		doDisableView();
		onCreateEditUI = originalOnCreateEditUI;
	}
   
	/**
	 * Reads the dependency options and registers callbacks between this element and the ones it
	 * names; the named elements must already exist when this runs, because each lookup that
	 * returns null is skipped.
	 */
	public void initDependent()
	{
		debugPrint(property+": initDependent() -->");
		String	depViewsParam, dependsOn;
		String[] depViews, depViewsValue;
		ViewElement masterElement;

		// dependsOn names a master element; its callbacks show or hide this element according to
		// whether the master matches dependsOnValue.
		dependsOn = (String)get(_options, "dependsOn");
		if (dependsOn != null)
		{
			masterElement = $View(dependsOn); 
			if (masterElement != null)
			{
				String dependsOnValue = (String)get(_options, "dependsOnValue"); 
				masterElement.registerCallback(dependsOnCallback.bind(this, masterElement, dependsOnValue));
			}	
		}
		
		
		// Each toggle option holds groups of comma-separated element names, paired by index with
		// the groups of its Value option. A group without a matching value group is ignored, so
		// "@a|@b" with value "1" wires only a.
		depViewsParam = (String)get(_options, "toggleOn");
		if (depViewsParam != null)
		{
			debugPrint("toggleOn: "+depViewsParam);
			depViews = depViewsParam.split("|");
			depViewsValue = Options.getArrayOption(_options, "toggleOnValue", "|");
			// The same pairing and truncation repeats below for toggleOff, toggleRO, toggleRW,
			// toggleRequired and toggleNotRequired.
			for (int i=0; i < depViews.length && i < depViewsValue.length; i++)
			{
				registerToggleOnViews(depViews[i].split(","), depViewsValue[i]);
			}		
		}
		
		depViewsParam = (String)get(_options, "toggleOff");
		if (depViewsParam != null)
		{
			debugPrint("toggleOff: "+depViewsParam);
			depViews = depViewsParam.split("|");
			depViewsValue = Options.getArrayOption(_options, "toggleOffValue", "|");
			for (int i=0; i < depViews.length && i < depViewsValue.length; i++)
			{
				registerToggleOffViews(depViews[i].split(","), depViewsValue[i]);
			} 
		}
		
		depViewsParam = (String)get(_options, "toggleRO");
		if (depViewsParam != null)
		{
			debugPrint("toggleRO: "+depViewsParam);
			depViews = depViewsParam.split("|");
			depViewsValue = Options.getArrayOption(_options, "toggleROValue", "|");
			for (int i=0; i < depViews.length && i < depViewsValue.length; i++)
			{
				registerToggleROViews(depViews[i].split(","), depViewsValue[i]);
			} 
		}
		
		depViewsParam = (String)get(_options, "toggleRW");
		if (depViewsParam != null)
		{
			debugPrint("toggleRW: "+depViewsParam);
			depViews = depViewsParam.split("|");
			depViewsValue = Options.getArrayOption(_options, "toggleRWValue", "|");
			for (int i=0; i < depViews.length && i < depViewsValue.length; i++)
			{
				registerToggleRWViews(depViews[i].split(","), depViewsValue[i]);
			} 
		}
		
		depViewsParam = (String)get(_options, "toggleRequired");
		if (depViewsParam != null)
		{
			debugPrint("toggleRequired: "+depViewsParam);
			depViews = depViewsParam.split("|");
			depViewsValue = Options.getArrayOption(_options, "toggleRequiredValue", "|");
			for (int i=0; i < depViews.length && i < depViewsValue.length; i++)
			{
				registerRequiredViews(depViews[i].split(","), depViewsValue[i]);
			} 
		}
		
		depViewsParam = (String)get(_options, "toggleNotRequired");
		if (depViewsParam != null)
		{
			debugPrint("toggleNotRequired: "+depViewsParam);
			depViews = depViewsParam.split("|");
			depViewsValue = Options.getArrayOption(_options, "toggleNotRequiredValue", "|");
			for (int i=0; i < depViews.length && i < depViewsValue.length; i++)
			{
				registerNotRequiredViews(depViews[i].split(","), depViewsValue[i]);
			} 
		}
		
	}
	
	/**
	 * A name starting with "@" makes this element depend on the named one: this element gets a
	 * condition testing that element's value, and that element calls back updateEnabled on this
	 * one. Without "@", the direction is reversed. The three methods below follow the same
	 * pattern.
	 */
	private void registerToggleOnViews(String[] depViews, String depViewsValue)
	{
		UpdatableView elt;
		for (int i=0; i < depViews.length; i++)
		{
			elt = (UpdatableView)$$Updatable(depViews[i]);
			if (elt != null)
			{
				// visitTag writes names with this "@" prefix when it turns nested toggleOn,
				// toggleOff, readonly and editable tags into attributes.
				if (depViews[i].startsWith("@"))
				{	
					this.registerToggleOnCond(UpdatableView.matchValues.bind(elt, depViewsValue));
					elt.registerCallback(updateEnabled.bind(this));
				}
				else
				{
					elt.registerToggleOnCond(this.matchValues.bind(this, depViewsValue));
					this.registerCallback(UpdatableView.updateEnabled.bind(elt));
				}
			}
		}
	}
	
	private void registerToggleOffViews(String[] depViews, String depViewsValue)
	{
		UpdatableView elt;
		for (int i=0; i < depViews.length; i++)
		{
			elt = (UpdatableView)$$Updatable(depViews[i]);
			if (elt != null)
			{
				if (depViews[i].startsWith("@"))
				{	
					this.registerToggleOffCond(UpdatableView.matchValues.bind(elt, depViewsValue));
					elt.registerCallback(updateEnabled.bind(this));
				}
				else
				{
					elt.registerToggleOffCond(this.matchValues.bind(this, depViewsValue));
					this.registerCallback(UpdatableView.updateEnabled.bind(elt));
				}
			}
		}
	}
	
	private void registerToggleROViews(String[] depViews, String depViewsValue)
	{
		UpdatableView elt;
		for (int i=0; i < depViews.length; i++)
		{
			elt = (UpdatableView)$$Updatable(depViews[i]);
			if (elt != null)
			{
				if (depViews[i].startsWith("@"))
				{	
					this.registerToggleROCond(UpdatableView.matchValues.bind(elt, depViewsValue));
					elt.registerCallback(updateReadonly.bind(this));
				}
				else
				{
					elt.registerToggleROCond(this.matchValues.bind(this, depViewsValue));
					this.registerCallback(UpdatableView.updateReadonly.bind(elt));
				}
			}
		}
	}
	
	private void registerToggleRWViews(String[] depViews, String depViewsValue)
	{
		UpdatableView elt;
		for (int i=0; i < depViews.length; i++)
		{
			elt = (UpdatableView)$$Updatable(depViews[i]);
			if (elt != null)
			{
				if (depViews[i].startsWith("@"))
				{	
					this.registerToggleRWCond(UpdatableView.matchValues.bind(elt, depViewsValue));
					elt.registerCallback(updateReadonly.bind(this));
				}
				else
				{
					elt.registerToggleRWCond(this.matchValues.bind(this, depViewsValue));
					this.registerCallback(UpdatableView.updateReadonly.bind(elt));
				}
			}
		}
	}
	
	/**
	 * Required toggles have no "@" form: this element always depends on the named elements and
	 * re-evaluates updateRequired whenever they run their callbacks.
	 */
	private void registerRequiredViews(String[] depViews, String depViewsValue)
	{
		UpdatableView elt; 
		for (int i=0; i < depViews.length; i++)
		{
			elt = (UpdatableView)$$Updatable(depViews[i]);
			if (elt != null)
			{
				this.registerToggleReqCond(UpdatableView.matchValues.bind(elt, depViewsValue));
				elt.registerCallback(updateRequired.bind(this));
			}	
		}
	}
	
	private void registerNotRequiredViews(String[] depViews, String depViewsValue)
	{
		UpdatableView elt; 
		for (int i=0; i < depViews.length; i++)
		{
			elt = (UpdatableView)$$Updatable(depViews[i]);
			if (elt != null)
			{
				this.registerToggleNotReqCond(UpdatableView.matchValues.bind(elt, depViewsValue));
				elt.registerCallback(updateRequired.bind(this));
			}
				
		}
	}
	
	
	/**
	 * Runs every registered callback in order; this happens after enable, disable, setValue in
	 * form mode and each completed value change.
	 */
	public final void processCallbacks()
	{
		if (this.callbacks != null)
		{
			for (int i=0;i<this.callbacks.length;i++)
			{
				__("this.callbacks[i]();");
			}
		}
	}
	
	/**
	 * Only elements with registered on or off conditions are affected. The check passes the on
	 * list first, and a true result enables the element without taking focus.
	 */
	@Override
	public void updateEnabled()
	{
		debugPrint(property+": updateEnabled");
		if (this.toggleOnCond != null || this.toggleOffCond != null)
		{	
			if (Options.checkConditions(this.toggleOnCond, this.toggleOffCond))
				this.enableView(false);
			else
				this.disableView();
		}
	}
	
	/**
	 * The read-write list is passed first, so a true result makes the element editable and a false
	 * one makes it read-only.
	 */
	@Override
	public void updateReadonly()
	{
		debugPrint(property+": updateReadonly");
		if (this.toggleROCond != null || this.toggleRWCond != null)
		{	
			if (Options.checkConditions(this.toggleRWCond, this.toggleROCond))
			{
				debugPrint(property+": RW");
				this.readwriteView();
			}	
			else
			{
				debugPrint(property+": RO");
				this.readonlyView();
			}	
		}
	}
	
	/**
	 * The not-required list is passed first, so a true result removes the required marker and its
	 * messages.
	 */
	@Override
	public void updateRequired()
	{
		debugPrint(property+": updateRequired");
		if (this.toggleReqCond != null || this.toggleNotReqCond != null)
		{	
			if (Options.checkConditions(this.toggleNotReqCond, this.toggleReqCond))
			{
				debugPrint(property+": makeNotRequired");
				this.makeNotRequired();	
			}	
			else
			{
				debugPrint(property+": makeRequired");
				this.makeRequired();
			}
		}
	}
	
	/**
	 * Tests the value against a comma-separated list, where a leading "~" inverts the result. For
	 * example, with "~A,B" and value B, the match on B returns false; with value C nothing matches
	 * and the method returns true. A disabled element, or a null list, always yields false, even
	 * with "~".
	 */
	@Override
	public final boolean matchValues(String values)
	{
		debugPrint(property+": matchValues( "+values+" )");
		if (values == null || !this._enabled)
			return false;
		else
		{
			boolean matchResult = !values.startsWith("~");
			values = (matchResult?values:values.substring(1));
			String[] vals = values.split(",");
			for (int i=0; i<vals.length; i++)
				if(matchValue(vals[i]))
					return matchResult;
			return !matchResult;
		}
	}
	
	/**
	 * Null and empty string count as equal, so an empty list entry matches an element that has no
	 * value.
	 */
	@Override
	public boolean matchValue(String value)
	{
		String simpleValue = getSimpleValue();
		if ((simpleValue == null || simpleValue == "") && (value == null || value == ""))
			return true;
		else if (simpleValue == value)
			return true;
		return false;
	}
   
	public void createEditUI() 
	{
		this.setFormValue();
	}
   
	public void createViewUI() 
	{
		this.setViewValue();
	}
	
	public void focusElement()
	{
		Element view = $(property);
		if (view != null)
		{
			try
			{
				view.focus();
			}
			catch (Exception e)
			{
				// focus failures are ignored
			}
		}
		
	}
	
	/**
	 * True only while form markup is current and the element is not read-only.
	 */
	public boolean isRenderForm()
	{
		if (this.render == RENDER_FORM && !this.readonlyElement)
			return true;
		else
			return false;
	}
	
	public void onFocus(Event event)
	{	
		
	}
	
	/**
	 * Call on entry so that hasChanged can compare the later control value with this snapshot.
	 */
	public void enterElement()
	{
		originalValue = getElementValue();
	}
	
	public boolean hasChanged()
	{
		if (originalValue != getElementValue())
			return true;
		return false;
	}
 
	
	public void onCreateEditUI()
	{
	
	}
	
	/**
	 * Prefers the live value of the DOM control found by property id and falls back to the stored
	 * value when no control exists, for example in view mode.
	 */
	public String getElementValue()
	{
		Element view = $(property);
		if (view != null)
			return Javascript.dwr.util.getValue(view);
		else
			return (String)this._value; 
	}
	
	public String getSimpleValue()
	{
		return (String)this._value; 
	}
			
	public void setViewValue()
	{
		this.setValueContent(formatValue(_value));
	}
	
	public void setFormValue()
	{
		Javascript.dwr.util.setValue(property, formatValue(_value));
	}
	
	public void clearValue()
	{
		setValue(null);
	}
	
	public void bindChangeListener()
	{
		addChangeListener(onValueChanged.bindAsEventListener(this));
	}
	
	public void bindOnFocusListener()
	{
		Element view = $(property);
		if (view != null)
		{
			view.observe("focus",onFocus.bindAsEventListener(this));
		}
	}
	
	public String getRealProperty()
	{
		if (this.indexedView != null)
			return this.indexedView.getIndexedProperty();
		else
			return property;
	}
	
	public final void setValueFromBean(Object data)
	{
		setValue(getNestedBeanProperty(data, property));
	}
	
	public final void setNestedValue(String nestedProperty, Object data)
	{
		setValue(getNestedBeanProperty(data, nestedProperty));
	}
	
	/**
	 * Stores the value through safeValue and refreshes any markup already built. In form mode it
	 * also runs the callbacks, so dependents react to values set by code.
	 */
	public void setValue(Object data)
	{
		this._value = safeValue(data);
		if (this.hasUI)
		{
			if (this.render == RENDER_VIEW)
			{
				this.setViewValue();
				this.addStyles();
			}
			else
			{
				this.setFormValue();
				processCallbacks();
			}
		}
	}
	
	/**
	 * Builds the markup matching readonlyElement, and only when the mode changes or nothing has
	 * been built yet, so repeated calls in the same mode leave the DOM alone.
	 */
	public void editValue()
	{
		debugPrint("edit: property="+property);
    	if (this.readonlyElement)
    	{
    		if (this.render == RENDER_FORM || !this.hasUI)
    		{	
    			this.render = RENDER_VIEW;
    			clearUI();
        		createViewUI();
        		this.addStyles();
        		this.hasUI = true;
    		}	
    	}	
    	else
    	{
    		// The order matters here: listeners bind to the control that createEditUI creates, and
    		// onCreateEditUI runs last, after hasUI is set, because it may be the postponed enable
    		// or disable hook.
    		if (this.render == RENDER_VIEW || !this.hasUI)
    		{	
    			this.render = RENDER_FORM;
    			clearUI();
    			createEditUI();
    			this.addStyles();
    			this.hasUI = true;
    			this.bindChangeListener();
    			this.bindOnFocusListener();
    			this.onCreateEditUI();
    			showLabels();
    		}	
    	}	
	}
		
	/**
	 * Rebuilds the markup of the current mode without checking whether it changed. When render is
	 * still -1, the form branch runs while render and hasUI stay unchanged.
	 */
	public void resetUI()
	{
		if (this.render == RENDER_VIEW)
		{
			clearUI();
    		createViewUI();
    		this.addStyles();
		}
    	else 
    	{
    		clearUI();
			createEditUI();
			this.addStyles();
			this.bindChangeListener();
			this.bindOnFocusListener();
			this.onCreateEditUI();
			showLabels();
    	}	
	}
	
	/**
	 * Forces view mode whatever readonlyElement says; editValue later restores the mode that
	 * readonlyElement selects.
	 */
	public void showValue()
	{
		if (this.render == RENDER_FORM || !this.hasUI)
    	{	
			this.render = RENDER_VIEW;
			clearUI();
    		createViewUI();
    		this.addStyles();
    		this.hasUI = true;
    	}	
	}
	
	/**
	 * Applies each space-separated class from styleClass. When the view span exists, its
	 * view-value class is dropped and the class goes to a contained anchor if there is one,
	 * otherwise to the span; in form mode it goes to this element itself.
	 */
	public void addStyles()
	{	
		if (Options.hasOption(_options, "styleClass"))
		{
			String[] styles = Options.getStrOption(_options, "styleClass", "").split(" ");
			for (int i=0; i<styles.length; i++)
			{
				Element viewSpan = this.down("span");
				if (viewSpan != null)
				{	
					viewSpan.removeClassName("view-value");
					
					Element viewAnchor = this.down("a");
					if (viewAnchor != null)
						viewAnchor.addClassName(styles[i]);
					else
						viewSpan.addClassName(styles[i]);
				}	
				else
					this.addClassName(styles[i]);
			}
		}
		// Markup is rebuilt from scratch, so the required marker is added again after every
		// rebuild.
		if (_required)
			makeRequired();
	}
	
	protected void makeRequired() 
	{
		this.addClassName("required");
	}
	
	/**
	 * Clears any message shown for this element before dropping the required marker.
	 */
	protected void makeNotRequired() 
	{
		Messages.clearMessage(this);
		this.removeClassName("required");
	}
	
	/**
	 * Sends the control's value to the view only in form mode and when no change is pending. It
	 * returns true once the request is started. The value argument is not read; getChangedValue
	 * supplies the value.
	 */
	public boolean changeValue(Object value)
	{
		if (this.render==RENDER_FORM && !onChangeInProgress)
		{
			// Setting the flag before doChangeValue keeps a change event fired during the hook
			// from starting a second request.
			onChangeInProgress = true;
			if (doChangeValue())
			{
				this.view.incRequestCount();
				this.setNewValue(this.getChangedValue());
	    		// The request count was raised above and is lowered in stopOnChange when the view
	    		// calls back, which also clears the in-progress flag.
	    		this.view.setProperty(getRealProperty(), this.formattedValue(), stopOnChange.bind(this));
	    	    return true;

			}
			// A refused change must release the flag, or later changes would be ignored for good.
			onChangeInProgress = false;
		}
		return false;
    }
	
	protected Object getChangedValue()
	{
		return this.getElementValue();
	}
	
	protected boolean doChangeValue()
	{
		return true;
	}
	
	/**
	 * Like changeValue, but with no check on render mode. When a request starts, the action waits
	 * for the view's reply in stopOnChange. When doChangeValue refuses or a change is already
	 * pending, the action is deferred at once without waiting.
	 */
	public void doActionAfterChange(Function action)
	{
		if (!onChangeInProgress)
    	{	
			onChangeInProgress = true;
			if (doChangeValue())
			{
				this.view.incRequestCount();
    			this.setNewValue(this.getChangedValue());
    			this.view.setProperty(getRealProperty(), this.formattedValue(), stopOnChange.bind(this, action));
    			return;
			}
			onChangeInProgress = false;
    	}
		if (action != null)
			action.defer();
	}
	
	/**
	 * Completion of a change request: balances incRequestCount, releases the guard, re-evaluates
	 * dependents and then runs the optional follow-up action.
	 */
	private void stopOnChange(Function action)
	{
		view.decRequestCount();
		onChangeInProgress = false;
		processCallbacks();
		if (action != null)
			action.defer();
	}
	
	
	/**
	 * Updates the local value and the bean property in the view at the real property path, which
	 * is indexed when the element belongs to an IndexedViewElement.
	 */
	public final void setNewValue(Object val)
	{
		_value = val;
		view.setBeanPropertyValue(getRealProperty(), _value);
	}
	
	protected Object safeValue(Object val)
	{
		return val;
	}
	
	public String formattedValue()
	{
		return (String)_value;
	}
	
	/**
	 * A bean value is valid when its id is nonzero or its labelValue is not empty; any other value
	 * is valid when it is not empty. Null is never valid.
	 */
	public boolean hasValidValue()
	{
		if (_value == null)
			return false;
		if (isBean(_value) && (((Integer)get(_value, "id")).intValue() != 0 || get(_value, "labelValue") != "") || (!isBean(_value) && _value != ""))
			return true;
		return false;
	}
	
	/**
	 * Must run before the other browser-side methods, because property, view and the
	 * option-derived flags are all set here.
	 */
	public final void init(FormViewOperation pgView, ElementOptions opts)
	{	
		this.view = pgView;
		this._options = opts;
		property = ((ElementOptions)_options).property;
		this.readonlyElement = Options.hasOptionEnabled(this._options, "readonly", false);
		// Inline elements are not added to the view's element list.
		if (!Options.hasOptionEnabled(opts, "inline", false))
			this.view.addViewElement(this);
		
		this._required = Options.hasOptionEnabled(this._options, "required", false);
		this.afterInit(opts);
    }
		
	/**
	 * Shows or hides the parent element when it is a SPAN, and otherwise this element itself,
	 * according to whether the master element matches dependsOnValue. When there is no parent,
	 * nothing happens.
	 */
	private void dependsOnCallback(ViewElement view, String dependsOnValue)
	{
		Element masterElt = this.up(0);
		if (masterElt != null && masterElt.nodeName != "SPAN")
			masterElt = this;
		if (masterElt != null)
		{	
			if (view.matchValue(dependsOnValue))
				masterElt.show();
			else
				masterElt.hide();
		}
	}
	
	/**
	 * Appends the callback at the end of the array, creating the array on first use; the register
	 * methods below grow the condition arrays the same way.
	 */
	@Override
	public void registerCallback(Function cb)
	{
		if (callbacks == null)
    		callbacks = new Function[0];
		debugPrint(property+": registerCallback");
		put(callbacks, callbacks.length, cb);
	}
	
	@Override
	public void registerToggleOnCond(Function cb)
	{
		if (toggleOnCond == null)
    		toggleOnCond = new Function[0];
		debugPrint(property+": registerToggleOnCallback");
		put(toggleOnCond, toggleOnCond.length, cb);
	}
	
	@Override
	public void registerToggleOffCond(Function cb)
	{
		if (toggleOffCond == null)
			toggleOffCond = new Function[0];
		debugPrint(property+": registerToggleOffCallback");
		put(toggleOffCond, toggleOffCond.length, cb);
	}
	
	@Override
	public void registerToggleROCond(Function cb)
	{
		if (toggleROCond == null)
			toggleROCond = new Function[0];
		debugPrint(property+": registerToggleROCallback");
		put(toggleROCond, toggleROCond.length, cb);
	}
	
	@Override
	public void registerToggleRWCond(Function cb)
	{
		if (toggleRWCond == null)
			toggleRWCond = new Function[0];
		debugPrint(property+": registerToggleRWCallback");
		put(toggleRWCond, toggleRWCond.length, cb);
	}

	@Override
	public void registerToggleReqCond(Function cb)
	{
		if (toggleReqCond == null)
			toggleReqCond = new Function[0];
		debugPrint(property+": registerToggleReqCallback");
		put(toggleReqCond, toggleReqCond.length, cb);
	}
	
	@Override
	public void registerToggleNotReqCond(Function cb)
	{
		if (toggleNotReqCond == null)
			toggleNotReqCond = new Function[0];
		debugPrint(property+": registerToggleNotReqCallback");
		put(toggleNotReqCond, toggleNotReqCond.length, cb);
	}
	
	
	/**
	 * True when the option is present with any value.
	 */
	protected boolean hasOption(String optionName)
	{
		if (get(_options, optionName) == null)
			return false;
		return true;
	}
	
	/**
	 * Only the exact string "true" counts as enabled; any other present value gives false, and a
	 * missing option gives the default.
	 */
	@Deprecated 
	protected boolean hasOptionEnabled(String optionName, boolean defaultValue)
	{
		Object optionValue = get(_options, optionName);
		if (optionValue != null)
		{
			if (optionValue == "true")
				return true;
			else
				return false; 
		}
		else
			return defaultValue;
	}
	
	
	protected void afterInit(Object opts)
	{
		
	}
	
	/**
	 * The option value, when present, overrides the default; when both are null, no attribute is
	 * set.
	 */
	protected void setAttr(Element elt, String attrName, Object defaultValue)
	{
		Object attrValue = get(_options, attrName);
		if (attrValue == null) attrValue = defaultValue;
		if (attrValue != null)
			elt.setAttribute(attrName, attrValue);
	}
	
	private void hideLabels()
	{
		
		Element prefix = previous(0);
		if (prefix != null && prefix.match("label"))
			prefix.hide();
		Element suffix =  next(0);
		if (suffix != null && suffix.match("label"))
			suffix.hide();
	}
	
	/**
	 * Shows label elements directly before and after this element; editValue calls it after
	 * building the form markup.
	 */
	private void showLabels()
	{
		Element prefix = previous(0);
		if (prefix != null && prefix.match("label"))
			prefix.show();
		Element suffix =  next(0);
		if (suffix != null && suffix.match("label"))
			suffix.show();
	}
	
	@Override
	public void onChangeValue(Object value) 
	{
		this.changeValue(value);		
	}
	
	/**
	 * Re-fires the native event as element:change, carrying this element as the source and the
	 * original event, and returns false.
	 */
	protected boolean onValueChanged(Event event)
	{
		Element element = event.element();
		element.fire("element:change", new Object(){
			ElementOperation source = ViewElement.this;
			Event originalEvent = event;
		});
		return false;
	}
	
	/**
	 * In IE the listener is bound to blur instead of change.
	 */
	public void addChangeListener(Function f)
	{
		Element view = $(property);
		if (view != null)
		{	
			if (IsIE())
			{	
				view.observe("blur", f);
			}
			else
			{	
				view.observe("change", f);
			}	
		}	
	}
	
	/**
	 * Runs on the server while the page model is walked, and returns ignoreChildren(), which is
	 * false here.
	 */
	@Override
	public boolean visitTag(final ModelVisitor visitor, final org.dom4j.Element element)
	{
		// Toggle tags must become attributes before the view is created, because createView
		// receives the element's attributes.
		visitToggleConditions(element);
		final String prototype = ClassUtils.getShortClassName(this.getClass());
		// Runs in the browser session of the current script session. The block synchronizes on the
		// tag element, which the visitor may also change through setRequired.
		Browser.withSession(WebContextFactory.get().getScriptSession().getId() ,new Runnable()
		{
			@Override
			public void run()
			{
				synchronized (element)
				{
					visitor.setRequired(element);
					PageUtil.createView(visitor.pageContext.getPageName(), element.attributes(), prototype); 
				}		
			}
		});
		String propertyName = element.attributeValue("property"); 
		// The property name is added to the page's shrink filter when the page has one.
		Set<String> shrinkFilter = visitor.pageContext.getShrinkFilter();  
		if (shrinkFilter != null)
			shrinkFilter.add(propertyName);
		return ignoreChildren(); 
	}
	
	/**
	 * Maps nested toggleOn, toggleOff, readonly and editable tags to the toggleOn, toggleOff,
	 * toggleRO and toggleRW attributes; other child tags are ignored.
	 */
	private void visitToggleConditions(org.dom4j.Element element) 
	{
		Iterator i = element.elements().iterator();
		while (i.hasNext())
		{
			org.dom4j.Element node = (org.dom4j.Element)i.next();
			if ("toggleOn".equals(node.getName()))
			{	
				addToggleOn(element, node.attributeValue("if"), toggleCondValue(node));
			}	
			else if ("toggleOff".equals(node.getName()))
			{	
				addToggleOff(element, node.attributeValue("if"), toggleCondValue(node));
			}	
			else if ("readonly".equals(node.getName()))
			{	
				addToggleRO(element, node.attributeValue("if"), toggleCondValue(node));
			}	
			else if ("editable".equals(node.getName()))
			{	
				addToggleRW(element, node.attributeValue("if"), toggleCondValue(node));
			}
		}	
	}
	
	private void addToggleOn(org.dom4j.Element element, String toggleCondProperty, String toggleCondValue) 
	{
		addToggleCond(element, toggleCondProperty, toggleCondValue, "toggleOn");
	}

	private void addToggleOff(org.dom4j.Element element, String toggleCondProperty, String toggleCondValue) 
	{
		addToggleCond(element, toggleCondProperty, toggleCondValue, "toggleOff");
	}

	private void addToggleRO(org.dom4j.Element element, String toggleCondProperty, String toggleCondValue) 
	{
		addToggleCond(element, toggleCondProperty, toggleCondValue, "toggleRO");
	}
	
	private void addToggleRW(org.dom4j.Element element, String toggleCondProperty, String toggleCondValue) 
	{
		addToggleCond(element, toggleCondProperty, toggleCondValue, "toggleRW");
	}
	
	private void addToggleCond(org.dom4j.Element element, String toggleCondProperty, String toggleCondValue, String condType) 
	{
		if (toggleCondProperty != null)
		{	
			String depViews = element.attributeValue(condType);
			if (depViews == null)
			{
				element.addAttribute(condType, "@"+toggleCondProperty);
				element.addAttribute(condType+"Value", toggleCondValue);
			}
			else
			{	
				element.remove(element.attribute(condType));
				Attribute depViewsValueAttr = element.attribute(condType+"Value");
				String depViewsValue = element.attributeValue(condType+"Value", "");
				if (depViewsValueAttr != null)
					element.remove(depViewsValueAttr);
				// Attributes are removed and added again instead of being edited in place; the "|"
				// separators line the names up with their values for initDependent.
				element.addAttribute(condType, TextUtils.concat(depViews, "|@", toggleCondProperty));
				element.addAttribute(condType+"Value", TextUtils.concat(depViewsValue, "|", toggleCondValue));
			}
		}
	}
	
	/**
	 * equalTo wins. Otherwise notEqualTo is used with the "~" negation prefix that matchValues
	 * understands, and with neither attribute the value is the empty string.
	 */
	private String toggleCondValue(org.dom4j.Element node) 
	{
		String value;
		value = node.attributeValue("equalTo"); 
		if (value == null)
		{
			value = node.attributeValue("notEqualTo");
			if (value != null)
				value = "~"+value;
			else
				value = "";
		}
		return value;
	}
	
	public boolean ignoreChildren()
	{
		return false;
	}
}
