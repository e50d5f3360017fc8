/*
 * Base form field bound to one page property: it keeps the value and builds a control-group div
 * holding a label and either an input or a read-only view. setData stores a checked value, marks
 * it dirty and refreshes any built UI. User edits pass through onValueChanged, setNewValue and
 * updateProperty, which write to the page only when the formatted value differs from the snapshot
 * that resetChanged takes. Static format and toJson turn values into text, and processAttributes
 * copies tag attributes into the page output.
 */
package cz.drabevex.mvc.components.fields;

import cz.drabevex.mvc.client.TagUtils;
import cz.drabevex.mvc.components.BaseFormWidget;
import cz.drabevex.mvc.components.util.ComponentUtils;
import cz.drabevex.mvc.components.util.DateTime;
import cz.drabevex.mvc.components.util.Delayed;
import cz.drabevex.mvc.components.util.Labels;
import cz.drabevex.mvc.components.util.Messages;
import cz.drabevex.mvc.components.util.Options;
import cz.drabevex.mvc.components.util.Style;
import cz.drabevex.mvc.context.TagContext;
import cz.drabevex.mvc.context.core.TagInfo;
import cz.drabevex.mvc.js.Javascript;
import cz.drabevex.mvc.js.api.BeanOperation;
import cz.drabevex.mvc.js.api.FormFieldOperation;
import cz.drabevex.mvc.js.api.WidgetOperation;
import cz.drabevex.mvc.js.api.options.FormFieldOptions;
import cz.drabevex.mvc.js.context.EnumLabelBean;
import cz.drabevex.mvc.js.ecma.Array;
import cz.drabevex.mvc.js.ecma.Element;
import cz.drabevex.mvc.js.ecma.Event;
import cz.drabevex.mvc.js.ecma.Function;
import cz.drabevex.mvc.js.lib.Underscore;
import cz.drabevex.mvc.js.lib.jQuery;

import org.apache.commons.lang3.StringUtils;

public class BaseFormField<T,Opt extends FormFieldOptions> extends BaseFormWidget<Opt> implements FormFieldOperation<T> {

	  protected T value;
	  /**
	   * Formatted value as of the last resetChanged; hasChanged compares the current value against
	   * it.
	   */
	  protected String originalValue = null;
	  protected String property;
	  protected String inputClass;
	  /**
	   * Shown in view mode for an empty value, or for a disabled read-write field.
	   */
	  protected String emptyString = "-----";
	  protected boolean hideLabelsOnToggleOff = false;
	  protected boolean nolabel = false;
	  protected boolean inline = false;
	  protected boolean required = false;
	  protected boolean focused = false;
	  /**
	   * Set while the shown value is stale. doRefresh writes the UI only then, and building either
	   * UI clears it.
	   */
	  protected boolean dirty = true;

	  protected String prefix;
	  protected String suffix;

	  protected Function updateLabel;
	  private Function hideMessage;
	  private Function showMessage;
	  
	  protected Function onValueChanged;
	  
	  public static Function format;
	  
	  public static Function toJson;
	  
	  public static Function doFormat;

	  public BaseFormField(){}
	  
	  public BaseFormField(WidgetOperation parent,Opt opts) {
		super(parent,opts);
		Javascript.debugPrint("addView: id="+id+", property="+property+", module="+page.getModule());
	    page.getView().addViewElement(this);
	  
	    // An inline field with a prefix gets no separate label.
	    if (inline && Javascript.mvc.isValid(prefix))
	      nolabel = true;
	    
	    // A dynamic label replaces the static one; createControls and updateLabel compute it from
	    // the page.
	    if (Javascript.mvc.isValid(dynamicLabel))
	      label = null;
	  }
	  
	  @Override
	  protected void initOptions(Opt opts){
		super.initOptions(opts);
	    // Property and id default to each other, so a tag that gives only one of them still gets
	    // both, and only the id is then normalised.
	    if (Javascript.mvc.isNotValid(opts.property))
	      opts.property = opts.id;
	    
	    if (Javascript.mvc.isNotValid(opts.id))
	      opts.id = opts.property;
	    
	    opts.id = createFieldID(opts.id);
	  }
	  
	  protected String createFieldID(String _id) {
	    // Each run of dots and square brackets becomes one hyphen, and dollar signs are dropped:
	    // "order.items[0].name" gives "order-items-0-name".
	    return Javascript._JS(Javascript._S(_id).replace(Javascript._R("[\\.[\\]]+","g"),"-").replace(Javascript._R("[\\$]","g"),""));
	  }
	  
	  @Override
	  protected void doInit(){
		super.doInit();
		
	    Javascript.debugPrint("initField: property="+property);
	    if (required)
	      makeRequired();
	    
	    if (Javascript.mvc.isValid(dynamicLabel))
	      page.register("update-data", updateLabel.bind(this));
	  }
	  
	  @Override
	  protected String elementClassName() {
		return "control-group"+(styleClass!=null ? " "+styleClass : "");
	  }

	  @Override
	  protected void createElement(){
		element = ComponentUtils.newNode("div","v-"+id,elementClassName());
		
		if (inline)
		  element.setStyle("display","inline");
	  }
	  
	  @Override
	  protected void clearUI(){
		element.update("");
	  }

	  @Override
	  protected void initElementData(){
		Javascript.$View(element,this);
	  }
	  
	  
	  
	  protected String formatValue(T _value){
		return (String)_value;
	  }
	  
	  @Override
	  protected void doEnable() {
		Javascript.$(id).enable();
		element.removeClassName("disabled");
	  }

	  @Override
	  protected void doDisable() {
		Javascript.$(id).disable();
		element.addClassName("disabled");
	  }
	  
	  @Override
	  public String toString(){
		return id;
	  }
	  
	  @Override
	  protected void toggleOn(String type) {
		switch (type) {
		case "required":
		  makeRequired();
		  break;
		default:
		  super.toggleOn(type);
		}
	  }

	  @Override
	  protected void toggleOff(String type) {
		switch (type) {
		case "required":
		  makeNotRequired();
		  break;
		default:
		  super.toggleOff(type);
		  break;
		}
	  }
	  
	  /**
	   * Edit and view modes share the same controls and differ only in how the value is written.
	   * dirty is cleared because the UI now shows the current value.
	   */
	  @Override
	  protected void createEditUI() {
		createControls();
		setFormValue();
		dirty = false;
	  }
	  
	  @Override
	  protected void createViewUI() {
		createControls();
		setViewValue();
		dirty = false;
	  }

	  protected void createControls(){
		if (!nolabel) {
	      if (Javascript.mvc.isValid(dynamicLabel))
	        label = Options.getDynamicValue((BeanOperation)page,dynamicLabel);
	      
		  this.element.appendChild(ComponentUtils.newLabelFor(id,label));
		}
		
		if (inline)
		  doCreateControlsView(this.element);
		else {
		  Element controls = Javascript.elem("div",new Object(){String className="controls";});
		  doCreateControlsView(controls);
		  this.element.appendChild(controls);
		}
	  }
	  
	  protected void updateLabel() {
	    label = Options.getDynamicValue((BeanOperation)page,dynamicLabel);
	    // The DOM label is rewritten only when render is not -1, while the label field is always
	    // refreshed.
	    if (render!=-1)
	      element.down("label").innerHTML = label;
	  }
	  
	  /**
	   * Adds the prefix label, then the input or view, then the suffix label, in that order. Both
	   * hooks return null in this class, so here only the prefix and suffix labels are added.
	   */
	  protected Element doCreateControlsView(Element controls) {
	    Element view;
	    if (Javascript.mvc.isValid(prefix)){
	      Element prefixLabel = ComponentUtils.newLabelFor(id,prefix);
	      prefixLabel.appendClassName("prefix-label");
	      controls.appendChild(prefixLabel);
	    }
	    
	    if (isReadWrite())
	      view = createInput(controls);
	    else
	      view = createView(controls);
	    
	    if (view!=null){
	      String style = getInputClass();
	      if (style!=null)
	        view.appendClassName(style);
	      
	      controls.appendChild(view);
	    }
	    
	    if (Javascript.mvc.isValid(suffix)){
	      Element suffixLabel = ComponentUtils.newLabelFor(id,suffix);
	      suffixLabel.appendClassName("suffix-label");
	      controls.appendChild(suffixLabel);
	    }
	    
	    return view;
	  }
	  
	  protected Element createInput(Element controls) {
	    return null;
	  }
	  
	  protected Element createView(Element controls) {
	    return null;
	  }
	  
	  protected String getInputClass(){
		return inputClass;
	  }
	  
	  @Override
	  protected boolean isFocusable() {
	    return isVisible() && isEnabled() && isReadWrite();
	  }
	  
	  @Override
	  protected boolean doFocus() {
	    Javascript.$(id).focus();
	    return true;
	  }

	  protected boolean hasChanged(){
		// Changes are judged on formatted text, not on raw values.
		return (originalValue!=format(value));
	  }

	  protected String getElementValue(){
		return (String)jQuery.Methods.j$("#"+id).val();
	  }

	  protected void setViewValue() {
	    // A read-only field shows its text whenever the value is not empty; a read-write field
	    // shows it only while enabled.
	    if (!(emptyValue()) && (isEnabled() || !(isReadWrite())))
	      Javascript.$(id).update(viewText());
	    else
	      Javascript.$(id).update(emptyString);
	  }

	  /**
	   * The read-only text: the formatted value as text, never as markup.
	   */
	  protected String viewText() {
	    return escapeHtml(formattedValue());
	  }
	  
	  /**
	   * The ampersand is replaced first so that ampersands added by the later replacements are not
	   * escaped again: "a<b & c" becomes "a&lt;b &amp; c".
	   */
	  private static String escapeHtml(String value) {
	    // a field may hold a number (a text field on a number property): it is made a string first
	    String s = "" + value;
	    return Javascript._JS(Javascript._S(s).replace(Javascript._R("&","g"),"&amp;").replace(Javascript._R("<","g"),"&lt;").replace(Javascript._R(">","g"),"&gt;").replace(Javascript._R("\"","g"),"&quot;").replace(Javascript._R("'","g"),"&#39;"));
	  }
	  
	  protected boolean emptyValue(){
		return Javascript.mvc.isNotValid(value);
	  }

	  protected void setFormValue(){
		jQuery.Methods.j$("#"+id).val(formattedValue());
	  }
	  
	  protected void setHtmlOptions(Element elt){
		// tabIndex is set only when positive, and accesskey is taken from this field's own
		// accesskey member when present.
		setTabIndex(elt);
		setAttr(elt,"accesskey",null);
	  }

	  protected void setTabIndex(Element elt){
	    if (tabIndex>0)
	      elt.tabIndex = tabIndex;
	  }
	  
	  public void setValue(T data){
	    // The snapshot is taken after setData so the new value does not count as a change; the
	    // page is then set directly.
	    setData(data);
	    resetChanged();
	    page.setPropertyValue(property, data);
	  }
	  
	  @Override
	  public void resetChanged() {
		originalValue = format(value);
	  }

	  @Override
	  public void setData(T data){
		// Invalid values are stored as null. If the UI is missing or hidden, dirty stays set so
		// the value can be written later.
		value = safeValue(data);
		dirty = true;
		doRefresh();			
		fire("set:data",value);		
	  }
	  
	  @Override
	  public boolean hasData(){
		return !(emptyValue());
	  }
	  
	  @Override
	  protected void doRefresh(){
		// A hidden field keeps dirty set, so its value is written once it is refreshed while
		// visible.
		if (dirty && hasUI()&&isVisible()){
		  if (isReadWrite())
		    setFormValue();
		  else
		    setViewValue();
		  dirty = false;
		}
	  }
	  
	  @Override
	  public String matchingValue(String prop) {
		// "$self" matches the field's own formatted value; any other name goes to the parent
		// widget.
		if (prop=="$self")
		  return format(value);
		else
		  return super.matchingValue(prop);
	  }
	  
	  protected boolean hasUI(){
		return Javascript.$(id)!=null;
	  }
	  
	  @Override
	  public void addMessage(Element msg) {
		// The message starts hidden inside the wrapper, and hover handlers are attached only if
		// the input already exists.
		msg.hide();
		this.element.appendChild(msg);
		Element input = Javascript.$(id);
		if (input!=null)
			attachMessageToInput(msg, input);
	  }

		protected void attachMessageToInput(Element msg, Element input) {
			// Handlers from an earlier message are detached first, so two sets of handlers do not
			// stack on one input.
			if (jQuery.Methods.j$(input).data("in-handler")!=null)
				removeMessage();
			// Mouseout, focus and click hide the message through Delayed.call with 100, while
			// mouseover shows it placed at the input.
			Function mouseoutHndlr = Delayed.call(hideMessage.curry(msg), 100L);
			Function mouseoverHndlr = showMessage.curry(input, msg);
			
			input.observe("mouseover", mouseoverHndlr);
			input.observe("mouseout",mouseoutHndlr);
			input.observe("focus",mouseoutHndlr);
			input.observe("click",mouseoutHndlr);
			// Both handlers are kept in jQuery data so removeMessage can stop observing the same
			// function objects.
			jQuery.Methods.j$(input).data("in-handler", mouseoverHndlr);
			jQuery.Methods.j$(input).data("out-handler", mouseoutHndlr);
	  }

		private void hideMessage(Element elt) {
			elt.removeClassName("active");
			elt.hide();
		}

		private void showMessage(Element input, Element elt) {
			// An active message is already placed, so a repeated mouseover does not move it.
			if (elt.hasClassName("active"))
				return;
					
			elt.absolutize();
			elt.clonePosition(input, new Object() {boolean setLeft=true; boolean setTop=true; boolean setWidth=false; boolean setHeight=false;});
		 
			int inputW = (int)input.measure("width");
			int inputH = (int)input.measure("height");
			int eltH = (int)elt.measure("height")-20;
			
			int tly = (int)Javascript.get(input,"offsetTop");
			// tly is where the message top would sit above the input. With offsetTop 50 and a
			// measured height of 80, eltH is 60 and tly is 50-70 = -20.
			tly -= eltH+10;
			
			int bry = tly+inputH+eltH+10;
			int top = input.getOffsetParent().scrollTop;
			int bottom = top+input.getOffsetParent().getHeight();
			
			// A 400px input gives width 340 and left margin 150; a 120px input gives width 300 and
			// margin 130.
			int wd = inputW>=360 ? inputW-60 : 300;

			int margin = inputW<=150 ? inputW+10 : 150;
			int mt;
			// For inputs wider than 150, the message goes below the input when tly is above the
			// offset parent's scroll position (as with -20 < 0), and above it otherwise. Narrower
			// inputs get no vertical shift.
			if (inputW>150){
				if (tly<top){
					//tip bude nahore s posunem
					mt = inputH+22;
				}
				else
					mt =-(eltH+28);
			}
			else
				mt = 0;
			
			elt.addClassName("active");
			elt.setStyle(new Object(){
				String width = ""+wd+"px";
				String marginLeft = ""+margin+"px";
				String marginTop = ""+mt+"px";
			});
			elt.show();
		}

		@Override
		public void removeMessage() {
			Element input = Javascript.$(id);
			if (input!=null){
				Function mouseoverHndlr = (Function)jQuery.Methods.j$(input).data("in-handler");
				Function mouseoutHndlr = (Function)jQuery.Methods.j$(input).data("out-handler");
				input.stopObserving("mouseover", mouseoverHndlr);
				input.stopObserving("mouseout",mouseoutHndlr);
				input.stopObserving("focus",mouseoutHndlr);
				input.stopObserving("click",mouseoutHndlr);
			}
		}

		
	  protected void makeRequired(){
		if (isReadWrite()){
		  if (inline)
		    parent.getElement().addClassName("required");
			
			this.element.addClassName("required");
		}
	  }

	  protected void makeNotRequired(){
		Messages.clearMessages(this.element);
		this.element.removeClassName("required");
		// The inline parent keeps its required class while anything inside it still matches the
		// required selector.
		if (inline && jQuery.Methods.j$(parent.getElement()).find(Style.selector("required")).size()==0)
		  parent.getElement().removeClassName("required");
	  }

	  protected boolean onValueChanged(Event event){
		// Read-only fields ignore changes. Without an event, as when called from flush, the value
		// is still stored but false is returned.
		if (isReadWrite()){
			setNewValue(getChangedValue());
			if (event==null) 
			  return false;

			event.stop();
			return true;
		}
		return false;
	  }

	  protected void setNewValue(T nv){
		setData(nv);
		updateProperty();
	  }

	  protected void updateProperty(){
		if (hasChanged()){
		  page.setProperty(property, value);
		  resetChanged();
		}
	  }

	  @Override
	  public void updateData(){
		setData((T)page.getProperty(property));
		resetChanged();
	  }
	  
	  protected T getChangedValue(){
		return (T)getElementValue();
	  }
	  
	  protected T safeValue(T val){
		return Javascript.mvc.isValid(val) ? val : null;
	  }
	  
	  protected String formattedValue(){
	    if (emptyValue())
	      return "";
	    else
	      return formatValue(value);
	  }
	  
	  @Override
	  public void flush() {
	    // Acts only while focused: blurView runs first, then the input value is pushed without an
	    // event.
	    if (focused) {
	      blurView();
	      onValueChanged(null);
	    }
	  }
	  
	  protected void blurView(){}
	  
	  protected boolean hasValidValue() {
	    // A bean counts as valid when its id is non-zero or its labelValue is non-empty; any other
	    // value counts when it is not the empty string.
	    return value!=null && (Javascript.isBean(value) && ((int)Javascript.get(value,"id")!=0 || Javascript.get(value,"labelValue")!="") || (!Javascript.isBean(value) && value!=""));
	  }
	  
	  protected void setAttr(Element elt, String attrName, Object defaultValue) {
	    // The attribute value is read from this field object by member name and falls back to
	    // defaultValue; a null result leaves the attribute unset.
	    Object attrValue = Javascript.get(this,attrName);
	    if (attrValue==null)
	      attrValue = defaultValue;
	    
	    if (attrValue != null)
	      elt.setAttribute(attrName,attrValue);
	  }
	  
	  @Override
	  public String getPropertyName(){
		return property;
	  }
	  
	  public static String format(Object val){
		    return doFormat(val,false);
	  }
		  
	  
	  public static String toJson(Object val){
		    return doFormat(val,true);
	  }
	  
	  /**
	   * Arrays are checked before dates and other objects. Numbers and strings print as they are,
	   * and booleans print as "true" or "false".
	   */
	  public static String doFormat(Object val,boolean json){
		    if (Javascript.mvc.isNotValid(val))
		      return "";
		    
		    // An empty array gives "[]" only for JSON, and an empty string otherwise.
		    if (Underscore.U_.isArray(val))
		      return (Underscore.U_.isEmpty(val)) ? json ? "[]" : "" : formatArray(val);
		    	      
		    if (Underscore.U_.isDate(val))
		      return Javascript.printDateTime(val,DateTime.DATE,DateTime.TIME);
		    
		    if (Javascript.mvc.isNumberOrString(val))
		      return ""+val;
		    
		    if (Underscore.U_.isBoolean(val))
		      return ((boolean)val) ? "true" : "false";
		    
		    if (Underscore.U_.isObject(val)){
		      String id;
		      
		      // A label bean is represented by its labelValue, or for JSON with a valid labelValue
		      // by an object literal. Other objects are represented by their id property, or ""
		      // when that is not valid.
		      if (Labels.isLabelBean(val)){
		        id = ((EnumLabelBean)val).labelValue;
		        
		        // backslashes are escaped before quotes so the quote escapes stay intact
		        if (json && Javascript.mvc.isValid(id))
		          return "{id:"+id+",labelValue:'"+id+"',labelText:'"+((EnumLabelBean)val).labelText.replace((String)Javascript._JS("/\\\\/g"), "\\\\").replace((String)Javascript._JS("/\\'/g"),"\\'")+"'}";
		      }
		      else
		        id = (String)Javascript.get(val,"id");
		      
		      
		      if (Javascript.mvc.isValid(id))
		        return id;
		      else
		        return "";
		    }
		    else
		      return ""+val;
		  }

		  private static String formatArray(Object val) {
		    // Elements go through format, not toJson, even when called from toJson: [3, "a"] gives
		    // "[3,a]".
		    return "["+((Array)val).map(format).join(",")+"]";
		  }
	  
		  /**
		   * A field's id is its property, as of a column or a link: the browser takes the property
		   * from the id unless the field is nested.
		   */
		  @Override
		  protected String createComponentId(TagContext ctx, TagInfo tag) {
		    String prop = tag.attributeValue("property");
		    return prop != null ? getNestedProperty(tag) + prop : super.createComponentId(ctx, tag);
		  }

		  @Override
		protected void processAttributes(TagContext ctx, TagInfo tag) {
			super.processAttributes(ctx, tag);			

			if (StringUtils.isNotEmpty(getNestedProperty(tag)))
		      TagUtils.addAttributeIfPresent(ctx.getOutput(),tag,"property");

		    TagUtils.addAttributeIfPresent(ctx.getOutput(),tag,"required",Boolean.class);			
		    TagUtils.addAttributeIfPresent(ctx.getOutput(),tag,"nolabel",Boolean.class);
		    TagUtils.addAttributeIfPresent(ctx.getOutput(),tag,"labelProperty");
		    
		    // Any field directly inside a field-group is inline, whatever its own attribute says.
		    if ("field-group".equals(tag.parent().name()))
				TagUtils.addAttribute(ctx.getOutput(),"inline",Boolean.TRUE);
		    else
		      TagUtils.addAttributeIfPresent(ctx.getOutput(),tag,"inline",Boolean.class);
		    
		    TagUtils.addAttributeIfPresent(ctx.getOutput(),tag,"accesskey");
		    TagUtils.addAttributeIfPresent(ctx.getOutput(),tag,"inputClass");
		    TagUtils.addAttributeIfPresent(ctx.getOutput(),tag,"inputStyle","inputClass");
		    TagUtils.addAttributeIfPresent(ctx.getOutput(),tag,"emptyString");
		    
		    if (tag.hasAttribute("prefix")){
		      String prefixKey = tag.attributeValue("prefix");
		      // A key containing a dot is used as it is, while "unit" becomes the label module
		      // plus ".unit".
		      TagUtils.addLocalized(ctx.getOutput(),"prefix",prefixKey.indexOf('.')!=-1 ? prefixKey : getLabelModule(ctx,tag)+"."+prefixKey);
		    }
		    
		    if (tag.hasAttribute("suffix")){
		      String suffixKey = tag.attributeValue("suffix");
		      TagUtils.addLocalized(ctx.getOutput(),"suffix",suffixKey.indexOf('.')!=-1 ? suffixKey : getLabelModule(ctx,tag)+"."+suffixKey);
		    }
		}

		@Override
		public String tagName() {
			return "field";
		}
}
