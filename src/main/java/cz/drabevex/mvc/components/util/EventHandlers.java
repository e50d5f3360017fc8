/*
 * Holds static DOM event handlers for panels, action buttons and grid rows, plus helpers that
 * relay events from one event source to another. Each handler walks up from the event's target to
 * a marked ancestor and delegates to the page, action, filter or grid operation found for it.
 * onClickAction, onClickRow and onMouseOverRow return false once they have acted and true
 * otherwise. bubble registers bubbleEvent, curried with the event name and target, so that each
 * event fired on the source is fired again on the target.
 */
package cz.drabevex.mvc.components.util;

import cz.drabevex.mvc.components.dom.MVCTableRowElement;
import cz.drabevex.mvc.js.Javascript;
import cz.drabevex.mvc.js.api.ActionButton;
import cz.drabevex.mvc.js.api.ActionOperation;
import cz.drabevex.mvc.js.api.EventSourceOperation;
import cz.drabevex.mvc.js.api.FilterOperation;
import cz.drabevex.mvc.js.api.GridViewOperation;
import cz.drabevex.mvc.js.api.PageOperation;
import cz.drabevex.mvc.js.ecma.Element;
import cz.drabevex.mvc.js.ecma.Event;
import cz.drabevex.mvc.js.ecma.Function;
import cz.drabevex.mvc.js.lib.jQuery;

/**
 * Shared event bindings and handlers.
 */
public class EventHandlers {
  /**
   * Names of grid row events.
   */
  public static final String SELECT_COL = "select-column";
  public static final String SELECT_ROW = "select-row";
  public static final String DESELECT_ROW = "deselect-row";
  public static final String HIGHLIGHT_ROW = "highlight-row";
  public static final String ENTER_ROW = "enter-row";
  public static final String LEAVE_ROW = "leave-row";

  /**
   * Function-typed fields that share their names with the handler methods; bubble curries
   * bubbleEvent through its field.
   */
  public static Function stopEvent;
  public static Function activatePanel;
  public static Function focusButton;
  public static Function onClickAction;
  public static Function onAutofocus;
  public static Function onClickRow;
  public static Function onMouseOverRow;
  public static Function onMouseOutOfRow;
  public static Function bubbleEvent;

  /**
   * Always returns false, even for a null event.
   */
  public static boolean stopEvent(Event event) {
    if (event != null) {
      event.stop();
    }
    return false;
  }

  /**
   * Opens the page that owns a clicked panel if that page is not already active. The target must
   * be visible and sit inside a .panel that lacks panel-last, and that panel's enclosing div is
   * taken as the page element. The method always returns true and never stops the event.
   */
  public static boolean activatePanel(Event event) {
    if (event != null) {
      Element elt = event.element();
      if (elt != null && elt.visible()) {
        Element panel = elt.up(".panel");
        if (panel != null && !panel.hasClassName("panel-last")) {
          Element pageElement = panel.up("div");
          if (pageElement != null) {
            PageOperation page = Javascript.$Page(pageElement);
            if (!page.isActive()) {
              PanelManager.openPanel(page);
            }
          }
        }
      }
    }
    return true;
  }

  public static void focusButton(Event event) {
    if (event != null) {
      Element btn = event.element();
      if (btn != null) {
        // An exception thrown by focus is ignored.
        try {
          btn.focus();
        } catch (Exception e) {
        }
      }
    }
  }

  /**
   * Finds the nearest action-element ancestor and runs its action operation, else its filter
   * operation, else the button's own executeAction. Only a true result stops the event and returns
   * false; a missing button or a false result returns true.
   */
  public static boolean onClickAction(Event event) {
    if (event != null) {
      ActionButton btn = (ActionButton) Style.upto(event.element(), "action-element");
      if (btn != null) {
        ActionOperation action = Javascript.$Action(btn);
        FilterOperation filter = Javascript.$Filter(btn);
        boolean result;
        if (action != null) {
          result = action.executeAction();
        } else if (filter != null) {
          result = filter.executeAction();
        } else {
          result = btn.executeAction(event);
        }
        if (result) {
          event.stop();
          return false;
        }
      }
    }
    return true;
  }

  /**
   * Uses the same action, filter, button precedence as onClickAction but moves focus instead of
   * executing. The event is stopped whenever it is non-null, even if no autofocus ancestor exists.
   */
  public static void onAutofocus(Event event) {
    if (event != null) {
      ActionButton btn = (ActionButton) Style.upto(event.element(), "autofocus");
      if (btn != null) {
        ActionOperation action = Javascript.$Action(btn);
        FilterOperation filter = Javascript.$Filter(btn);
        if (action != null) {
          action.focus();
        } else if (filter != null) {
          filter.focus();
        } else {
          btn.focusAction();
        }
      }
      event.stop();
    }
  }

  /**
   * Unlike most handlers here, the event is not null-checked. The grid is read from the jQuery
   * data stored on the row under "grid". Entering row.rowNum returns false, and a row without a
   * grid returns true.
   */
  public static boolean onClickRow(Event event) {
    MVCTableRowElement row = (MVCTableRowElement) Style.upto(event.element(), "grid-row");
    if (row != null) {
      GridViewOperation grid = (GridViewOperation) jQuery.Methods.j$(row).data("grid");
      if (grid != null) {
        grid.enterRow(row.rowNum);
        return false;
      }
    }
    return true;
  }

  /**
   * Highlights the hovered navigable row, using the same lookup as onClickRow.
   */
  public static boolean onMouseOverRow(Event event) {
    MVCTableRowElement row = (MVCTableRowElement) Style.upto(event.element(), "navigable-row");
    if (row != null) {
      GridViewOperation grid = (GridViewOperation) jQuery.Methods.j$(row).data("grid");
      if (grid != null) {
        grid.highlightRow(row.rowNum);
        return false;
      }
    }
    return true;
  }

  public static boolean onMouseOutOfRow(Event event) {
    MVCTableRowElement row = (MVCTableRowElement) Style.upto(event.element(), "navigable-row");
    // Only when the pointer is outside any navigable row is every matched panel-inner grid told to
    // highlight row -1 rather than a real row. Moving between rows is left to onMouseOverRow.
    if (row == null) {
      jQuery.Methods.j$(".panel-inner[id*=\"g-\"").each(new Function() {
        void function(int index, Element element) {
          GridViewOperation grid = Javascript.$Grid(element);
          if (grid != null) {
            grid.highlightRow(-1);
          }
        }
      });
    }
    return true;
  }

  // forwards the event with any extra arguments beyond (eventName, source)
  public static void bubbleEvent(String eventName, EventSourceOperation source) {
    // Javascript.arguments holds the actual call arguments; under bubble's currying these are
    // eventName, the target, then whatever the source event was fired with. From 2 to 6 arguments,
    // the extras are passed one by one, so 4 arguments fire with arguments[2] and [3]. Past 6, the
    // extras go as a single sliced array.
    if (Javascript.arguments.length == 2) {
      source.fire(eventName);
    } else if (Javascript.arguments.length == 3) {
      source.fire(eventName, Javascript._JS(Javascript.arguments)[2]);
    } else if (Javascript.arguments.length == 4) {
      source.fire(eventName, Javascript._JS(Javascript.arguments)[2], Javascript._JS(Javascript.arguments)[3]);
    } else if (Javascript.arguments.length == 5) {
      source.fire(eventName, Javascript._JS(Javascript.arguments)[2], Javascript._JS(Javascript.arguments)[3], Javascript._JS(Javascript.arguments)[4]);
    } else if (Javascript.arguments.length == 6) {
      source.fire(eventName, Javascript._JS(Javascript.arguments)[2], Javascript._JS(Javascript.arguments)[3], Javascript._JS(Javascript.arguments)[4], Javascript._JS(Javascript.arguments)[5]);
    } else {
      source.fire(eventName, Javascript.arguments.slice(2));
    }
  }

  /**
   * Skips wiring when the source already has any handler for eventName or its after: variant, so
   * repeated calls add no duplicate relays.
   */
  public static void bubbleOnce(EventSourceOperation source, EventSourceOperation target, String eventName) {
    if (!source.registered(eventName) && !source.registered("after:" + eventName)) {
      EventHandlers.bubble(source, target, eventName);
    }
  }

  /**
   * Registers relays for both the event and its after: phase; each one fires the same name on the
   * target.
   */
  public static void bubble(EventSourceOperation source, EventSourceOperation target, String eventName) {
    source.register(eventName, bubbleEvent.curry(eventName, target));
    source.register("after:" + eventName, bubbleEvent.curry("after:" + eventName, target));
  }
}
