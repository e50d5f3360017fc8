/*
 * Keeps one stack of panels in static state: currentPanel is the top, and panels holds the
 * suspended ones beneath it. openPanel either unwinds back to a panel already on the stack or
 * pushes a new one. It first closes the current panel when both sit under the same enclosing
 * ".panel" element. Each push and pop is paired with Javascript.mvc.kph.pushCopy and pop, and the
 * running flag makes calls that arrive during an open or close be ignored.
 */
package cz.drabevex.mvc.components.util;

import cz.drabevex.mvc.js.Javascript;
import cz.drabevex.mvc.js.api.PageOperation;
import cz.drabevex.mvc.js.ecma.Array;
import cz.drabevex.mvc.js.ecma.Element;
import cz.drabevex.mvc.js.lib.jQuery;

public class PanelManager {

    private static PageOperation currentPanel = null;

    private static Array<PageOperation> panels = null;

    private static boolean running = false;

    public static void openPanel(PageOperation panel) {
        // Ignored for null, for the panel already current, and while another open or close is
        // running, such as a call made from inside activate, suspend or a close-panel handler.
        if (panel != null && !running && panel != currentPanel) {
            running = true;
            try {
                Javascript.debugPrint("openPanel: " + panel.getElement().id);
                if (hasPanel(panel)) {
                    closeToPanel(panel);
                } else {
                    if (currentPanel != null) {
                        Javascript.debugPrint("currentPanel: " + currentPanel.getElement().up(".panel"));
                        // Panels under the same parent replace each other instead of stacking, so
                        // opening a sibling closes the current one first; two panels with no
                        // parent count as siblings.
                        if (sameParent(panel)) {
                            closeLastPanel();
                        }
                    }
                    openNewPanel(panel);
                }
            } catch (Exception e) {
                Javascript.handleException(e);
            }
            // The catch above lets this reset be reached when a step throws an Exception, so later
            // calls are not refused.
            running = false;
        }
    }

    protected static boolean sameParent(PageOperation panel) {
        Element curPar = currentPanel.getElement().up(".panel");
        Element par = panel.getElement().up(".panel");
        if (Javascript.mvc.isValid(curPar)) {
            return Javascript.mvc.isValid(par) && (curPar.id == par.id);
        } else {
            return !Javascript.mvc.isValid(par);
        }
    }

    public static void closePanel(PageOperation panel) {
        if (panel != null && !running) {
            running = true;
            try {
                if (hasPanel(panel)) {
                    Javascript.debugPrint("closePanel: " + panel.getElement().id);
                    closeToPanel(panel);
                    // After unwinding, the panel itself is closed and the one below it is
                    // reactivated. A panel not on the stack is only closed, and the stack is left
                    // untouched.
                    closeLastPanel();
                } else {
                    close(panel);
                }
            } catch (Exception e) {
                Javascript.handleException(e);
            }
            running = false;
        }
    }

    private static void close(PageOperation panel) {
        Javascript.debugPrint("hidePanel: " + panel.getElement().id);
        jQuery.Methods.j$(panel.getElement()).find("input,select,textarea").blur();
        panel.suspend();
        panel.fire("close-panel");
    }

    public static boolean hasPanel(PageOperation panel) {
        return (panel == currentPanel) || getPanels().member(panel);
    }

    public static Array<PageOperation> getPanels() {
        if (panels == null) {
            panels = new Array<>(new PageOperation[0]);
        }
        return panels;
    }

    public static <P extends PageOperation> P getPanel() {
        return (P) currentPanel;
    }

    private static void openNewPanel(PageOperation panel) {
        Javascript.debugPrint("openNewPanel: " + panel.getElement().id);
        if (currentPanel != null) {
            Javascript.debugPrint("pushPanel: " + currentPanel.getElement().id);
            getPanels().push(currentPanel);
            currentPanel.suspend();
        }
        // Paired with kph.pop in closeLastPanel, giving one entry per stacked panel.
        Javascript.mvc.kph.pushCopy();
        currentPanel = panel;
        currentPanel.activate();
    }

    private static void closeLastPanel() {
        if (currentPanel != null) {
            Javascript.debugPrint("closeLastPanel: " + currentPanel.getElement().id);
            close(currentPanel);
            Javascript.mvc.kph.pop();
            // With nothing left on the stack, the popped value is empty and no panel is activated.
            currentPanel = getPanels().pop();
            if (currentPanel != null) {
                currentPanel.activate();
            }
        }
    }

    private static void closeToPanel(PageOperation panel) {
        // Stops when panel becomes current or the stack runs empty; callers reach this only after
        // hasPanel.
        while (currentPanel != null && currentPanel != panel) {
            closeLastPanel();
        }
    }

    private PanelManager() {}
}
