/*
 * Renders server messages as alert elements and removes them again. showMessages clears the
 * existing alerts unless startMerge has been called, then passes each message to createMessage
 * together with a focus flag, so that focus goes to the first message able to take it. A message
 * without a property becomes a global alert at the top of the messages div. A message with a
 * property is attached to the form field view of that property, and the view is stored in jQuery
 * data so that clearMessage can undo the field's classes. The effect fields choose how each type
 * of global alert appears. showMessages, clearMessages and the close handler fire the "messages"
 * event.
 */
package cz.drabevex.mvc.components.util;

import cz.drabevex.mvc.js.Coord;
import cz.drabevex.mvc.js.Javascript;
import cz.drabevex.mvc.js.api.ActionButton;
import cz.drabevex.mvc.js.api.FormFieldOperation;
import cz.drabevex.mvc.js.context.Message;
import cz.drabevex.mvc.js.ecma.Element;
import cz.drabevex.mvc.js.ecma.Event;
import cz.drabevex.mvc.js.ecma.Function;
import cz.drabevex.mvc.js.lib.jQuery;

/**
 * Message view - global messages and field messages.
 */
public class Messages {

  /**
   * Set by startMerge and cleared by stopMerge; while it is true, showMessages adds new alerts
   * beside the old ones instead of clearing them first.
   */
  private static boolean merge = false;

  public static Function clearMessage;
  public static Function messageCenterFadeEffect;
  public static Function fieldHighlightEffect;
  public static Function messageNoEffect;

  public static void startMerge() {
    merge = true;
  }

  public static void stopMerge() {
    merge = false;
  }

  public static void showMessages(Message[] msgList) {
    if (!merge) {
      clearAllMessages();
    }

    // createMessage returns false once it has focused a message, so every later message in this
    // call is added without taking focus.
    boolean focus = true;
    for (int i = 0; i < msgList.length; i++) {
      if (msgList[i] != null) {
        focus = Messages.createMessage(msgList[i], focus);
      }
    }

    Javascript.mvc.events.fire("messages");
  }

  /**
   * Finds every element with the class "alert" under root, whether global or field message, and
   * removes each one through clearMessage.
   */
  public static void clearMessages(Element root) {
    Javascript.$A(root.getElementsByClassName("alert")).each(Messages.clearMessage);
    Javascript.mvc.events.fire("messages");
  }

  public static void clearAllMessages() {
    clearMessages(Javascript.$("content"));
  }

  public static void clearMessage(Element elt) {
    if (elt != null) {
      // A field message must also be detached from its view and the view's type classes removed,
      // so that the field is no longer marked after its alert goes away.
      if (elt.hasClassName("field-message")) {
        FormFieldOperation view = (FormFieldOperation) jQuery.Methods.j$(elt).data("view");
        if (view != null) {
          jQuery.Methods.j$(elt).data("view", null);
          view.removeMessage();
          view.getElement().removeClassName("error");
          view.getElement().removeClassName("warning");
          view.getElement().removeClassName("info");
        }
        elt.remove();
      } else {
        elt.remove();
      }
    }
  }

  public static boolean useMessagesWindow = true;

  /**
   * Returns the first .panel-inner inside #content, or #content itself when there is no such
   * element; the result is null when there is no #content.
   */
  public static Element getMessagesDiv() {
    Element coreDiv = Javascript.$("content");
    if (coreDiv != null) {
      Element msgDiv = coreDiv.down(".panel-inner");
      if (msgDiv != null) {
        return msgDiv;
      }
    }
    return coreDiv;
  }

  /**
   * Returns the existing #messages div, or creates one as the first child of #content, or appends
   * it to body when there is no #content.
   */
  private static Element initMessagesDiv() {
    Element div = Javascript.$("messages");

    if (div == null) {
      div = Javascript.elem("div", new Object() {
        String id = "messages";
      });

      Element coreDiv = Javascript.$("content");
      if (coreDiv != null) {
        if (coreDiv.firstChild != null) {
          coreDiv.insertBefore(div, coreDiv.firstChild);
        } else {
          coreDiv.appendChild(div);
        }
      } else {
        Javascript.document.getElementsByTagName("body")[0].appendChild(div);
      }
    }

    return div;
  }

  public static boolean createMessage(Message msg, boolean focus) {
    Javascript.debugPrint("message[type=" + msg.typeName + "]: " + msg.text);

    Element elt = Javascript.elem("div");

    // The element starts hidden; globalMessage shows it for info, warning and error, and a success
    // alert stays hidden until its effect shows it.
    elt.hide();

    // An empty or null property means a global message; any other property names the form field
    // the message belongs to.
    if (msg.property == null || msg.property == "") {
      // Success alerts get no close button, since the center fade effect removes them from view.
      if (msg.typeName != "success") {
        messageCloseButton(elt);
      }

      messageAlert(msg, elt);
      globalMessage(msg, elt);

      if (focus) {
        // When focusing throws, focus stays true, so the next message gets the chance to take
        // focus.
        try {
          elt.focus();
          elt.scrollTo();
          focus = false; // only focus first message
        } catch (Exception e) {
          Javascript.handleException(e);
        }
      }
    }
    else {
      messageAlert(msg, elt);
      elt.appendClassName("field-message");
      // If no view is found for the property, the alert is built but never attached to the page.
      FormFieldOperation view = Javascript.$View(msg.property);
      if (view != null) {
        fieldMessage(msg, elt, view);

        // Focus passes to the field only when view.focus() reports success; otherwise the next
        // message can still take it.
        if (focus && view.focus()) {
          view.activate();
          focus = false; // only focus first message
        }
      }
    }

    return focus;

  }

  private static void globalMessage(Message msg, Element elt) {
    Element msgs = getMessagesDiv();
    // Each alert goes in before the current first child, so within one call the last message ends
    // up on top: messages A then B show B above A.
    msgs.insertBefore(elt, msgs.firstChild);

    if (msg.typeName == "success") {
      // The success effect runs after 0.2 seconds; a typeName outside these four values leaves the
      // alert inserted but hidden.
      Messages.successMessageEffect.curry(elt).delay(0.2);
    }
    else if (msg.typeName == "info") {
      elt.show();
      Messages.infoMessageEffect(elt);
    }
    else if (msg.typeName == "warning") {
      elt.show();
      Messages.warnMessageEffect(elt);
    }
    else if (msg.typeName == "error") {
      elt.show();
      Messages.errorMessageEffect(elt);
    }
  }

  private static void fieldMessage(Message msg, Element elt, final FormFieldOperation view) {
    jQuery.Methods.j$(elt).data("view", view);
    view.getElement().appendClassName(msg.typeName);
    view.addMessage(elt);
  }

  private static void messageCloseButton(Element elt) {
    ActionButton close = (ActionButton) Javascript.elem("button");
    close.appendClassName("action-element");
    close.appendClassName("close");
    close.innerHTML = "&times;";
    close.executeAction = Messages.closeMessageHandler;
    elt.appendChild(close);
  }

  private static void messageAlert(Message msg, Element elt) {
    Element para = Javascript.elem("p");
    // msg.text is set as innerHTML, so any markup in the text is rendered.
    para.innerHTML = msg.text;
    elt.appendChild(para);
    elt.appendClassName("alert");
    // Success gets the block and success classes; the chain that follows adds at most one of the
    // info, warning and error classes.
    if (msg.typeName == "success") {
      elt.appendClassName("alert-block");
      elt.appendClassName("alert-success");
    }
    if (msg.typeName == "info") {
      elt.appendClassName("alert-info");
    }
    else if (msg.typeName == "warning") {
      elt.appendClassName("alert-warning");
    }
    else if (msg.typeName == "error") {
      elt.appendClassName("alert-error");
    }
  }

  public static void messageCenterFadeEffect(Element elt) {
    elt.show();
    elt.makePositioned();
    final Coord coord = Javascript.getElementPosition(elt);

    Element msgText = elt.down("p");
    if (msgText.down("h3") != null) msgText = msgText.down("h3");

    // The width falls back from getWidth to offsetWidth and then to 100 pixels when neither
    // measures above zero.
    final int finalWidth = (msgText.getWidth() > 0) ? msgText.getWidth() : (msgText.offsetWidth > 0) ? msgText.offsetWidth : 100;

    elt.setStyle(new Object(){ String width = finalWidth + "px"; });
    // After makePositioned, the move is relative to the current place: with a screen 1200 wide, x
    // 100 and an element 400 wide, moveX = 1200 - 100 - 600 - 200 = 300.
    int moveX = Javascript.screen.width - coord.x - Javascript.screen.width / 2 - elt.getWidth() / 2;
    int moveY = Javascript.screen.height - coord.y - Javascript.screen.height / 2 - elt.getHeight() / 2;
    elt.setStyle(new Object(){ String left = moveX + "px"; String top = moveY + "px"; });

    // Fades the alert out over 3000 ms.
    jQuery.Methods.jQuery(elt).fadeOut(3000l);
  }

  public static void fieldHighlightEffect(Element e) {
    // Inside a table cell the whole TD flashes, otherwise the element itself.
    final Element highlight = (e.up(0).nodeName == "TD") ? e.up(0) : e;
    // The highlight-effect class marks a flash in progress, so a second call during the animation
    // does not stack another one; the class is removed when the animation completes.
    if (!highlight.hasClassName("highlight-effect")) {
      highlight.appendClassName("highlight-effect");
      jQuery.Methods.jQuery(highlight)
        .animate(new Object() {String backgroundColor = "#ff5533";}, 100l)
        .animate(new Object() {String backgroundColor = "#ffffff";}, new Object() { long duration = 700l; void complete() { highlight.removeClassName("highlight-effect"); } });
    }
  }

  public static void messageNoEffect(Element e) {}

  /**
   * By default error, warning and info alerts appear with no effect, and success alerts use the
   * center fade; assigning other functions to these fields changes the effect per type.
   */
  public static Function errorMessageEffect = Messages.messageNoEffect;

  public static void errorMessageEffect(Element e) {}

  public static Function warnMessageEffect = Messages.messageNoEffect;

  public static void warnMessageEffect(Element e) {}

  public static Function infoMessageEffect = Messages.messageNoEffect;

  public static void infoMessageEffect(Element e) {}

  public static Function successMessageEffect = Messages.messageCenterFadeEffect;

  public static Function closeMessageHandler;

  public static void successMessageEffect(Element e) {
    messageCenterFadeEffect(e);
  }

  /**
   * Removes the alert that contains the clicked close button and stops the event. Close buttons
   * are only added to global messages, so no field view needs to be reset here.
   */
  public static void closeMessageHandler(Event e) {
    if (e != null && e.element() != null) {
      e.element().up(".alert").remove();
      Javascript.mvc.events.fire("messages");
      e.stop();
    }
  }

  // === ASSERTS === //

  public static boolean hasFieldErrors(Element elt) {
    // With a valid element the search is limited to its descendants; otherwise the whole #content
    // is searched for field groups marked as errors.
    if (Javascript.mvc.isValid(elt)) {
      return jQuery.Methods.j$(elt).find(".control-group.error").size() > 0;
    } else {
      return jQuery.Methods.j$("#content .control-group.error").size() > 0;
    }
  }

  public static boolean hasErrors() {
    // Counts only global or field alerts with the error class inside #content.
    return jQuery.Methods.j$("#content .alert-error").size() > 0;
  }
}
