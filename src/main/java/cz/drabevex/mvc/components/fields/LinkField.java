/*
 * Shows a field as a link. The target comes from a fixed link, from a module and layout, or from
 * the field's own value, and a popup target opens a window instead of navigating. initOptions
 * rebuilds the linkInfo options, the constructor then adjusts the layout, and linkLocation
 * resolves the one URI that setViewValue, updateView and onClickLink share. An editable field
 * switches between the link view and a text input: updateView picks the view when a location
 * exists and the edit input otherwise. processAttributes and createComponentId turn tag attributes
 * into those options and the id.
 */
package cz.drabevex.mvc.components.fields;

import cz.drabevex.mvc.client.TagUtils;
import cz.drabevex.mvc.components.popup.PopupWin;
import cz.drabevex.mvc.components.util.ComponentUtils;
import cz.drabevex.mvc.components.util.LinkInfo;
import cz.drabevex.mvc.components.util.Links;
import cz.drabevex.mvc.components.util.Options;
import cz.drabevex.mvc.context.TagContext;
import cz.drabevex.mvc.context.core.TagInfo;
import cz.drabevex.mvc.js.Javascript;
import cz.drabevex.mvc.js.api.ActionButton;
import cz.drabevex.mvc.js.api.WidgetOperation;
import cz.drabevex.mvc.js.api.options.LinkFieldOptions;
import cz.drabevex.mvc.js.api.options.PopupOptions;
import cz.drabevex.mvc.js.ecma.Element;
import cz.drabevex.mvc.js.ecma.Event;
import cz.drabevex.mvc.js.ecma.Function;
import cz.drabevex.mvc.js.ecma.JSObject;
import cz.drabevex.mvc.js.lib.dwr;
import cz.drabevex.mvc.js.lib.jQuery;
import cz.drabevex.mvc.spring.context.PageComponent;
import cz.drabevex.mvc.util.JavaBeansUtil;

import org.apache.commons.lang3.StringUtils;

@PageComponent
public class LinkField extends InputField<String, LinkFieldOptions> {

  private int popupWidth = 900;

  private int popupHeight = 640;

  protected LinkInfo linkInfo;

  private ActionButton editBtn;

  private boolean editable;

  private String target;

  private String content;

  private String uriScheme;

  protected Function doEditLink;

  protected Function linkLocation;

  private Function onClickLink;

  public LinkField() {
    super();
  }

  public LinkField(WidgetOperation parent, LinkFieldOptions opts) {
    super(parent, opts);
    // A field with no property is a module link, so its linkInfo is initialised against the page.
    if (Javascript.mvc.isEmpty(this.property)) {
      this.linkInfo.init(this.page, true);
    }
    // Popup targets get the popup variant of their layout: "form" becomes "popupForm" and "list"
    // becomes "popupList", and any other layout is kept.
    if (target == "popup") {
      if (linkInfo.layout == "form") {
        linkInfo.layout = "popupForm";
      } else if (linkInfo.layout == "list") {
        linkInfo.layout = "popupList";
      }
    }
  }

  @Override
  protected void initOptions(LinkFieldOptions opts) {
    // Read from the options as passed in, before super.initOptions runs.
    boolean hasProperty = !Javascript.mvc.isEmpty(opts.property);
    super.initOptions(opts);
    LinkInfo link = opts.linkInfo;
    // A new LinkInfo always replaces the one passed in, and the passed values are copied onto it,
    // so options without linkInfo still yield an object with useLinks set.
    opts.linkInfo = new LinkInfo();
    if (!isUndefined(link)) {
      JSObject.extend(opts.linkInfo, link);
    }
    // With a property the module is dropped, so linkLocation uses link or the value; without one
    // the label is hidden and property becomes the empty string.
    if (hasProperty) {
      opts.linkInfo.module = null;
    } else {
      opts.nolabel = true;
      opts.property = "";
    }
    opts.linkInfo.useLinks = true;
  }

  @Override
  public boolean isReadOnly() {
    // A link that is not editable is always read-only, whatever the superclass decides.
    return !editable || super.isReadOnly();
  }

  @Override
  public void setFormValue() {
    // A field that is not editable never gets an input, so the form path draws the link view
    // instead.
    if (editable) {
      super.setFormValue();
    } else {
      setViewValue();
    }
  }

  @Override
  public void setViewValue() {
    Element view = Javascript.$(this.id);
    view.innerHTML = "";

    String location = linkLocation();
    if (Javascript.mvc.isValid(location)) {
      // Content can name a page property whose value becomes the text; otherwise the fixed content
      // is used, or else the field value.
      String contentProperty = Options.getDynamicProperty(content, null);
      String c;
      if (contentProperty != null) {
        c = (String) this.page.getProperty(contentProperty);
      } else {
        c = Javascript.mvc.isValid(content) ? content : this.value;
      }
      if (Javascript.mvc.isValid(c) && c != "") {
        ActionButton span = (ActionButton) Javascript.elem("span");
        span.appendClassName("view-value");
        // a value of the bean is text; only the model's own content is markup
        span.innerHTML = (contentProperty != null || !Javascript.mvc.isValid(content)) ? dwr.util.escapeHtml("" + c) : c;
        // A popup target makes the span itself clickable through onClickLink; any other target
        // wraps it in an anchor whose href is the location with the linkInfo parameters appended.
        if (target == "popup") {
          span.executeAction = onClickLink.bind(this);
          span.appendClassName("cursor-pointer");
          span.appendClassName("action-element");
          view.appendChild(span);
        } else {
          String uri = Links.appendParams(location, Options.toPopupParams(page, linkInfo.paramNames, linkInfo.paramValues));
          final String linkId = id + "-link";
          Element link = Javascript.elem("a", new Object() {

            String href = uri;

            String id = linkId;

          });
          if (Javascript.mvc.isValid(this.target)) {
            // An "attachment" target sets window.ignoreNextOnBeforeUnload before the link is
            // followed; other targets go into the anchor's target attribute.
            if (this.target == "attachment") {
              link.setAttribute("onclick", "window.ignoreNextOnBeforeUnload=true; return true;");
            } else {
              link.setAttribute("target", this.target);
            }
          }
          link.appendChild(span);
          view.appendChild(link);
        }
      } else {
        // Empty content, or a missing location, shows the field's emptyString instead of a link.
        jQuery.Methods.j$("#" + id).html(this.emptyString);
      }
    } else {
      jQuery.Methods.j$("#" + id).html(this.emptyString);
    }
  }

  @Override
  public void setData(String data) {
    // Marks the field dirty and picks view or edit mode for the new value before firing set:data
    // with the stored value.
    this.value = safeValue(data);
    this.dirty = true;
    updateView();
    fire("set:data", this.value);
  }

  @Override
  protected boolean onBlur(Event event) {
    super.onBlur(event);
    // Leaving the input switches to the link view when the typed value now yields a location.
    updateView();
    return true;
  }

  @Override
  protected void doRefresh() {
    if (isReadWrite()) {
      setFormValue();
    } else {
      setViewValue();
    }
    this.dirty = false;
  }

  private void updateView() {
    String location = linkLocation();
    if (Javascript.mvc.isNotEmpty(location)) {
      view();
    } else {
      edit();
    }
  }

  @Override
  protected Element doCreateControlsView(Element controls) {
    Element view = super.doCreateControlsView(controls);
    // The edit button is made only for an editable field that is read-only for another reason,
    // such as the superclass state.
    if (editable && isReadOnly()) {
      this.editBtn = (ActionButton) ComponentUtils.newIconButton(id + "-edit", "edit");
      this.editBtn.executeAction = this.doEditLink.bind(this);
      controls.appendChild(this.editBtn);
    }
    return view;
  }

  private void doEditLink() {
    // Switches to edit mode, fills the input with the current value, then focuses it.
    edit();
    setFormValue();
    focus();
  }

  private String linkLocation() {
    String location = "";
    // Precedence is explicit link, then module URL, then the value. Example: context "app", module
    // "Orders" and layout "form" give "app/Orders.form".
    if (Javascript.mvc.isValid(this.linkInfo.link)) {
      location = this.linkInfo.link;
    } else if (Javascript.mvc.isValid(this.linkInfo.module)) {
      location = (Javascript.mvc.isNotEmpty(this.linkInfo.context) ? this.linkInfo.context + "/" : "") +
          this.linkInfo.module + "." + this.linkInfo.layout;
    } else {
      location = this.value;
    }
    if (Javascript.mvc.isNotEmpty(location) && Javascript.mvc.isNotEmpty(this.uriScheme) && location.indexOf(":/") == -1) {
      location = this.uriScheme + ":" + location;
    }
    return location;
  }

  private void onClickLink() {
    // A non-modal popup sized from popupWidth and popupHeight (900 by 640 unless set); location
    // and params are passed as functions, not values.
    new PopupWin(this.linkInfo.module, this.element, new PopupOptions() {
      {
        modal = false;
        width = LinkField.this.popupWidth;
        height = LinkField.this.popupHeight;
        location = LinkField.this.linkLocation.bind(LinkField.this);
        params = Options.toPopupParams.curry(LinkField.this.page, LinkField.this.linkInfo.paramNames,
            LinkField.this.linkInfo.paramValues);
      }
    }).toggle();
  }

  @Override
  protected void processAttributes(TagContext ctx, TagInfo tag) {
    super.processAttributes(ctx, tag);
    // initOptions tells a property link from a module link by the property option itself
    if (StringUtils.isEmpty(getNestedProperty(tag)))
      TagUtils.addAttributeIfPresent(ctx.getOutput(), tag, "property");

    TagUtils.addAttributeIfPresent(ctx.getOutput(), tag, "popupWidth", Integer.class);
    TagUtils.addAttributeIfPresent(ctx.getOutput(), tag, "popupHeight", Integer.class);

    // The link parts are grouped into one nested linkInfo option, which initOptions copies onto a
    // fresh LinkInfo.
    TagUtils.startComplexAttribute(ctx.getOutput(), "linkInfo");
    TagUtils.addAttributeIfPresent(ctx.getOutput(), tag, "host");
    TagUtils.addAttributeIfPresent(ctx.getOutput(), tag, "context");
    TagUtils.addAttributeIfPresent(ctx.getOutput(), tag, "namespace");
    TagUtils.addAttributeIfPresent(ctx.getOutput(), tag, "module");
    TagUtils.addAttributeIfPresent(ctx.getOutput(), tag, "layout");
    TagUtils.addAttributeIfPresent(ctx.getOutput(), tag, "link");
    TagUtils.addAttributeIfPresent(ctx.getOutput(), tag, "paramNames", String[].class);
    TagUtils.addAttributeIfPresent(ctx.getOutput(), tag, "paramValues", String[].class);
    TagUtils.finishComplexAttribute(ctx.getOutput());

    TagUtils.addAttributeIfPresent(ctx.getOutput(), tag, "uriScheme");
    TagUtils.addAttributeIfPresent(ctx.getOutput(), tag, "target");
    TagUtils.addAttributeIfPresent(ctx.getOutput(), tag, "editable", Boolean.class);

    // Content starting with "#{" passes through as a dynamic property for setViewValue; any other
    // content is localized text.
    String _content = tag.attributeValue("content");
    if (_content != null) {
      if (!_content.startsWith("#{")) {
        TagUtils.addLocalized(ctx.getOutput(), tag, "content", null);
      } else {
        TagUtils.addAttribute(ctx.getOutput(), "content", _content);
      }
    }
  }

  @Override
  protected String createComponentId(TagContext ctx, TagInfo tag) {
    // Id precedence: nested prefix plus property, then a name derived from the module, then the
    // default id.
    String prop = tag.attributeValue("property");
    if (prop != null) {
      return getNestedProperty(tag) + prop;
    }

    String module = tag.attributeValue("module");
    if (module != null) {
      return JavaBeansUtil.getFirstLowercaseName(module);
    }

    return super.createComponentId(ctx, tag);
  }

  @Override
  public String tagName() {
    return "link";
  }
}
