/*
 * Builds the DOM elements used by grids, forms and toolbars. Attributes such as id, class, type
 * and value are passed to Javascript.elem as anonymous objects, and label, icon and hotkey markup
 * is added afterwards. Ids follow fixed rules (the g-body- prefix, the a- prefix, a label-value
 * suffix) so that other code can find the elements again. getForm finds the form view that belongs
 * to a page. The class also holds the access-mode constants.
 */
package cz.drabevex.mvc.components.util;

import cz.drabevex.mvc.js.Javascript;
import cz.drabevex.mvc.js.api.BeanPageOperation;
import cz.drabevex.mvc.js.api.FormViewOperation;
import cz.drabevex.mvc.js.api.PageOperation;
import cz.drabevex.mvc.js.context.EnumLabelBean;
import cz.drabevex.mvc.js.ecma.Element;
import cz.drabevex.mvc.js.lib.Underscore;

public class ComponentUtils {
    /**
     * Access and enabled states share numbers: READ_WRITE and ENABLED are both 1, so a value alone
     * does not tell which scale it belongs to.
     */
    public static final int UNDEFINED = -1;
    public static final int READ_ONLY = 0;
    public static final int READ_WRITE = 1;
    public static final int ENABLED = 1;
    public static final int DISABLED = 2;

    public static Element newTable(final String id, final String styleClass, boolean footer) {
        // Part ids are the given id with a prefix, so id "orders" yields g-table-orders,
        // g-head-orders, g-body-orders and, with a footer, g-footer-orders; ColumnEditors relies
        // on the g-body- form.
        Element table = newNode("table", "g-table-" + id, styleClass);
        table.appendChild(newNode("thead", "g-head-" + id, null));
        table.appendChild(newNode("tbody", "g-body-" + id, null));
        if (footer) {
            table.appendChild(newNode("tfoot", "g-footer-" + id, null));
        }
        return table;
    }

    public static Element newLabelFor(final String forId, final String labelText) {
        Element label = Javascript.elem("label");
        label.setAttribute("for", forId);
        label.appendClassName("control-label");
        label.innerHTML = labelText;
        return label;
    }

    public static Element newInput(final String inputId, final String property, final String inputType) {
        // The anonymous object's fields carry the id, name and type handed to Javascript.elem.
        return Javascript.elem("input", new Object() {
            String id = inputId;
            String name = property;
            String type = inputType;
        });
    }

    public static <E extends Element> E newOption(final String optionId, final EnumLabelBean enumLabel, final String nullLabel) {
        E opt = Javascript.elem("option", new Object() {
            // The id suffix is the label value, or "null" for the empty choice; optionId "state"
            // with value "A" gives "state-A".
            String id = optionId + "-" + (enumLabel != null ? enumLabel.labelValue : "null");
            String value = enumLabel != null ? enumLabel.labelValue : "";
        });
        // A null enumLabel yields an empty value shown with nullLabel, the entry for no selection.
        opt.innerHTML = enumLabel != null ? enumLabel.labelText : nullLabel;
        return opt;
    }

    public static Element newRadio(final String id, final String property, final EnumLabelBean enumLabel) {
        // Uses the same id rule as newOption.
        final String inputId = id + "-" + (enumLabel != null ? enumLabel.labelValue : "null");
        Element input = ComponentUtils.newInput(inputId, property, "radio");
        input.value = enumLabel != null ? enumLabel.labelValue : "";
        input.title = enumLabel != null ? enumLabel.labelText : "";
        return input;
    }

    public static Element newFlag(final String id, final String property, final EnumLabelBean enumLabel) {
        // Built like newRadio, with the same id rule, value and title, but as a checkbox.
        final String inputId = id + "-" + (enumLabel != null ? enumLabel.labelValue : "null");
        Element input = ComponentUtils.newInput(inputId, property, "checkbox");
        input.value = enumLabel != null ? enumLabel.labelValue : "";
        input.title = enumLabel != null ? enumLabel.labelText : "";
        return input;
    }

    public static Element newRadioLabel(final String id, final EnumLabelBean enumLabel, Element input) {
        // The label wraps its input, which it thus labels without a for id (a for id would name
        // the option of a select of the same property, which has the same id).
        Element label = Javascript.elem("label");
        label.appendChild(input);
        // The label text follows the input after a non-breaking space; with no enumLabel the label
        // holds only the input.
        if (enumLabel != null) {
            Element text = Javascript.elem("span");
            text.innerHTML = "&nbsp;" + enumLabel.labelText;
            label.appendChild(text);
        }
        return label;
    }
    
    public static Element newImg(final String imgId, final String imgSrc) {
        return Javascript.elem("img", new Object() {
            String id = imgId;
            String src = imgSrc;
        });
    }

    public static <E extends Element> E newAction(final String actionId, final String actionName, final String actionLabel) {
        return Javascript.elem("input", new Object() {
            // Action ids get an "a-" prefix, so actionId "save" becomes a-save.
            String id = "a-" + actionId;
            String type = "button";
            String name = actionName;
            String value = actionLabel;
        });
    }

    public static <E extends Element> E newMenuAction(final String linkId, final String label, final String style,
                                                      final String icon, final String hotkey) {
        E button = Javascript.elem("li", new Object() {
            String className = style != null ? style : "";
        });
        Element link = Javascript.elem("a", new Object() {
            String id = linkId;
            String href = "#";
        });
        // The link points to "#" and gets the same cursor-pointer and action-element classes as
        // the other action builders.
        link.appendClassName("cursor-pointer");
        link.appendClassName("action-element");
        // Here icon is a full class name, unlike newIcon, which adds the icon- prefix; the icon's
        // markup is kept because innerHTML is read before update.
        if (Underscore.U_.isString(icon)) {
            Element iconElement = Javascript.elem("i", new Object() {
                String className = icon;
            });
            link.appendChild(iconElement);
            // Label "Save" with hotkey "Ctrl+S" gives <span>Save</span>&nbsp;[Ctrl+S] after the
            // icon; label and hotkey are inserted as markup.
            link.update(link.innerHTML + "&nbsp;<span>" + label + "</span>" + (Underscore.U_.isString(hotkey) ? "&nbsp;[" + hotkey + "]" : ""));
        } else {
            link.update("<span>" + label + "</span>" + (Underscore.U_.isString(hotkey) ? "&nbsp;[" + hotkey + "]" : ""));
        }
        button.appendChild(link);
        return button;
    }

    public static <E extends Element> E newButton(final String buttonId, final String label, final String style,
                                                  final String icon, final String hotkey) {
        E button = Javascript.elem("button", new Object() {
            String id = buttonId;
            String className = (style != null ? style : "");
        });
        button.appendClassName("action-element");
        if (Underscore.U_.isString(icon)) {
            Element iconElement = Javascript.elem("i", new Object() {
                String className = icon;
            });
            button.appendChild(iconElement);
        }
        // The hotkey is shown only together with a string label; with no label the button holds
        // only the icon, if there is one.
        button.update(button.innerHTML +
                (Underscore.U_.isString(label) ? "&nbsp;<span>" + label + "</span>" +
                        (Underscore.U_.isString(hotkey) ? "&nbsp;[" + hotkey + "]" : "") : ""));
        return button;
    }

    public static <E extends Element> E newButtonCaret(final String style) {
        // Caret buttons and links get no id, only the given style as class and a trailing caret
        // span.
        E button = Javascript.elem("button", new Object() {
            String className = style;
        });
        Element caret = Javascript.elem("span", new Object() {
            String className = "caret";
        });
        button.appendChild(caret);
        return button;
    }

    public static <E extends Element> E newLinkCaret(final String style, final String label) {
        E button = Javascript.elem("a", new Object() {
            String className = style;
        });
        // A space separates the label, inserted as markup, from the caret.
        button.innerHTML = label + " ";
        Element caret = Javascript.elem("span", new Object() {
            String className = "caret";
        });
        button.appendChild(caret);
        return button;
    }

    public static <E extends Element> E newIconButton(final String buttonId, String icon) {
        E button = Javascript.elem("button", new Object() {
            String id = buttonId;
            String className = "btn";
            // A tabIndex of -1 keeps the button out of the keyboard tab order.
            int tabIndex = -1;
        });
        button.appendClassName("cursor-pointer");
        button.appendClassName("action-element");
        // icon is a bare name here; newIcon turns it into the icon- class.
        Element iconElement = newIcon(icon);
        button.appendChild(iconElement);
        return button;
    }

    public static <E extends Element> E newIconLink(final String linkId, final String url, final String icon) {
        E link = Javascript.elem("a", new Object() {
            String id = linkId;
            String href = url;
        });
        link.appendClassName("cursor-pointer");
        Element iconElement = newIcon(icon);
        link.appendChild(iconElement);
        return link;
    }

    public static <E extends Element> E newIconAction(final String iconId, final String icon) {
        E iconElement = newIcon(icon);
        iconElement.appendClassName("cursor-pointer");
        iconElement.appendClassName("action-element");
        // The id is set only when iconId is a string; otherwise the icon has none.
        if (Underscore.U_.isString(iconId)) {
            iconElement.id = iconId;
        }
        return iconElement;
    }

    public static <E extends Element> E newIcon(final String icon) {
        E iconElement = Javascript.elem("i", new Object() {
            // Icon "edit" gives the class icon-edit.
            String className = "icon-" + icon;
        });
        return iconElement;
    }

    public static Element newDiv(String id, final String styleClass) {
        return newNode("div", id, styleClass);
    }

    public static Element newAppendDiv(final Element elt) {
        Element div = Javascript.elem("div", new Object() {
            // The given element is moved into a new div with class input-append.
            String className = "input-append";
        });
        div.appendChild(elt);
        return div;
    }

    public static Element newFieldset(final String id, final String styleClass, final String label) {
        Element field = newNode("fieldset", id, styleClass);
        // A legend is added for any non-null label, including an empty one.
        if (label != null) {
            Element legend = Javascript.elem("legend");
            legend.innerHTML = label;
            field.appendChild(legend);
        }
        return field;
    }

    public static Element newSpan(String id, final String styleClass) {
        return newNode("span", id, styleClass);
    }

    public static <E extends Element> E newNode(final String nodeName, final String nodeId, final String styleClass) {
        // className is passed only for a string styleClass, so null or a non-string value leaves
        // the node with just its id.
        if (Underscore.U_.isString(styleClass)) {
            return Javascript.<E>elem(nodeName, new Object() {
                String id = nodeId;
                String className = styleClass;
            });
        }
        return Javascript.<E>elem(nodeName, new Object() {
            String id = nodeId;
        });
    }

    public static Element newHeader(final String tagName, final String text) {
        Element header = Javascript.elem(tagName);
        header.innerHTML = text;
        return header;
    }

    public static FormViewOperation getForm(PageOperation page) {
        // A page that owns a loadBean property is taken as a bean page, and its view is the form.
        // Any other page looks for its nearest enclosing .panel-inner element and wraps it with
        // Javascript.$Form. Null means no form was found.
        if (page.hasOwnProperty("loadBean")) {
            return ((BeanPageOperation) page).getView();
        }
        Element form = page.getElement().up(".panel-inner");
        if (form != null) return Javascript.$Form(form);
        return null;
    }
}
