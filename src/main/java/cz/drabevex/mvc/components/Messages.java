/*
 * Renders validation and status messages in the page. showMessages clears the old messages, then
 * createMessage sends each message either to a span beside the field named by its property or to a
 * paragraph in the shared messages container. It then switches to the tab holding the chosen
 * message and scrolls to it. The container is looked up or created once and cached in msgDiv, and
 * that same setup registers the delegated click handler for close links. Several Function fields
 * share their name with a static method and are passed where a callback is needed, as in
 * each(clearMessage). hasErrors and the test methods check the outcome by class names under the
 * content element.
 */
package cz.drabevex.mvc.components;

import cz.drabevex.mvc.components.form.TabContentElement;
import cz.drabevex.mvc.components.form.ViewElement;
import cz.drabevex.mvc.js.Array;
import cz.drabevex.mvc.js.Coord;
import cz.drabevex.mvc.js.Effect;
import cz.drabevex.mvc.js.Element;
import cz.drabevex.mvc.js.ElementOptions;
import cz.drabevex.mvc.js.Event;
import cz.drabevex.mvc.js.Function;
import cz.drabevex.mvc.js.JSObject;
import cz.drabevex.mvc.js.Message;

/**
 * Messages functions.
 */
public class Messages extends JSObject {
	
	/**
	 * When false, showMessages returns at once without clearing or adding anything; showMessage
	 * and createMessage do not check this flag.
	 */
	public static boolean enabled = true;
	
	/**
	 * Cached messages container, filled lazily by getMessagesDiv and null until its first call.
	 */
	public static Element msgDiv;
	public static Function clearMessage;
	public static Function createMessage;
	
	public static Function messageAppearEffect;
	public static Function messageFadeEffect;
	public static Function messageCenterFadeEffect;
	public static Function messageAppearAndPulsateEffect;
	public static Function messageAppearAndMoveCenterEffect;
	public static Function messageAppearAndMorphEffect;
	public static Function fieldHighlightEffect;
	public static Function messageNoEffect;
	
	public static void showMessages(Message[] msgList) {
		if (!enabled) {
			return;
		}
		// Old field and global messages are cleared before any new one is added, so only this
		// batch stays visible. The scroll target is the first message, unless some field message
		// lies inside a tab; among those, the lowest tab number wins and ties keep the earlier
		// one. For example, field messages in tabs 2 and then 0 activate tab 0 and scroll to the
		// message in it.
		Element msgDiv = getMessagesDiv();
		if (msgDiv != null) {
			clearMessages(msgDiv);
			TabContentElement tc = null;
			Element focusElt = null;
			for (int i = 0; i < msgList.length; i++) {
				if (msgList[i] != null) {
					Element msgElem = createMessage(msgList[i]);
					if (msgList[i].property != null) {
						if (focusElt == null) {
							focusElt = msgElem;
						}
						// Walks up from the new message; the content element ends the search, and
						// so does the first tab-content ancestor.
						Element[] ancestors = msgElem.ancestors();
						for (int a = 0; a < ancestors.length; a++) {
							if (ancestors[a].id == "content") {
								break;
							} else if (ancestors[a].hasClassName("tab-content")) {
								// The entry just before tab-content in the ancestor list is one
								// level closer to the message and is taken as the tab element
								// carrying its number and tab group.
								TabContentElement foundTc = (TabContentElement)ancestors[a - 1];
								if (tc == null || tc.no > foundTc.no) {
									tc = foundTc;
									focusElt = msgElem;									
								}
								break;
							}
						}
					} else if (focusElt == null) {
						focusElt = msgElem;
					}
				}
			}
			// The tab is activated before scrolling so that the target is visible when scrollTo
			// runs.
			if (tc != null) {
				tc.tg.activate(tc.no);
			}
			if (focusElt != null) {
				focusElt.scrollTo();
			}
		}
	}
	
	/**
	 * Shows a single message. For multiple messages use {@link #showMessages(Message[])}.
	 */
	@Deprecated
	public static void showMessage(Message msg) {
		// Unlike showMessages, this ignores enabled and does no tab switching.
		Element msgDiv = getMessagesDiv();
		if (msgDiv != null) {
			clearMessages(msgDiv);
			Element msgElem = createMessage(msg);
			if (msgElem != null) {
				msgElem.scrollTo();
			}
		}
	}	
	
	public static void clearMessages(Element msgDiv) {
		// Field markers are removed only under the element with id content, while the global
		// container is emptied wholesale.
		clearFieldMessages($("content"));
		msgDiv.innerHTML = "";
	}
	
	public static void clearFieldMessages(Element root) {
		if (root != null) {
			// Both error and warning fields are covered, and any field-message span left over,
			// such as an info one, is removed as well; a null root does nothing.
			Array msgElts = $A(root.getElementsByClassName("fielderror"));
			if (msgElts != null) {
				msgElts.each(clearMessage);
			}
			msgElts = $A(root.getElementsByClassName("fieldwarn"));
			if (msgElts != null) {
				msgElts.each(clearMessage);
			}
			Element[] spans = root.getElementsByClassName("field-message");
			for (int i = spans.length - 1; i >= 0; i--) {
				spans[i].remove();
			}
			
		}
	}
	
	public static void clearMessage(Element elt) {
		// Removes every field-message span inside the view and both marker classes; once the
		// span with the error class is gone, hasErrors no longer counts it. A null view does nothing.
		if (elt == null) {
			return;
		}
		Element msg = elt.down(".field-message");
		while (msg != null) {
			msg.remove();
			msg = elt.down(".field-message");
		}
		elt.removeClassName("fielderror");
		elt.removeClassName("fieldwarn");
	}
	
	public static Element getMessagesDiv() {
		if (msgDiv == null) {
			msgDiv = initMessagesDiv();
		}
		return msgDiv;
	}
	
	private static Element initMessagesDiv() {
		// An existing element with id messages is preferred; otherwise a new one becomes the first
		// child of core, falling back to the end of body.
		Element msgDiv = $("messages");
		if (msgDiv == null) {
			msgDiv = (Element)elem("div", new Object() {
				String id = "messages";
			});
			Element coreDiv = $("core");
			if (coreDiv != null) {
				if (coreDiv.firstChild != null) {
					coreDiv.insertBefore(msgDiv, coreDiv.firstChild);
				} else {
					coreDiv.appendChild(msgDiv);
				}
			} else {
				document.getElementsByTagName("body")[0].appendChild(msgDiv);
			}
		}
		// Runs only when the cache is empty, so the close-link handler for the messages window is
		// registered once per cached container.
		document.delegate("click", new Object() {
			String selector = ".messages-window>p>a";
			Function handler = closeMessageHandler;
		});
		return msgDiv;
	}

	/**
	 * Creates a message and appends it to the layout.<br/>
	 * Messages with a property are shown next to the matching field, others as global messages.
	 */
	public static Element createMessage(Message msg) {
		debugPrint("message[type=" + msg.typeName + "]" + ": " + msg.text);
		// The property alone decides the route: any non-null property goes to createFieldMessage,
		// even one with no matching view.
		if (msg.property != null) {
			return createFieldMessage(msg);
		} else {
			return createGlobalMessage(msg);
		}
	}
	
	/**
	 * Tuning values that the effect methods read when each effect starts, so changing them affects
	 * only later messages.
	 */
	public static double fieldHighlightDuration = 0.7;
	public static String fieldHighlightStartColor = "#ff5533";
	public static String fieldHighlightEndColor = "#ffffff";
	public static double appearDuration = 2.0;
	public static double fadeDuration = 3.0;
	public static double pulsateDuration = 2.0;
	public static double pulsateFrom = 0.2;
	public static double pulsatePulses = 2.0;
	/**
	 * When true, non-success global messages go into a closable messages-window box; when false,
	 * success messages are shown as info.
	 */
	public static boolean useMessagesWindow = false;
	
	/**
	 * Effect chosen per message type: errors just appear, warnings and info appear and pulsate,
	 * and success has no effect.
	 */
	public static Function errorMessageEffect = Messages.messageAppearEffect;
	public static Function warnMessageEffect = Messages.messageAppearAndPulsateEffect;
	public static Function infoMessageEffect = messageAppearAndPulsateEffect;
	public static Function successMessageEffect = messageNoEffect;
	public static Function closeMessageHandler;
	
	// Invoked through the effect function fields of the same name.
	public static void errorMessageEffect(Element e) {}
	
	public static void warnMessageEffect(Element e) {}
	
	public static void infoMessageEffect(Element e) {}
	
	public static void successMessageEffect(Element e) {}
	
	public static Element createGlobalMessage(Message msg) {
		// For example, with the window off, a success message gets the info class and the info
		// effect.
		if (useMessagesWindow == false && msg.typeName == "success") {
			msg.typeName = "info";
		}
		Element para =  (Element)elem("p");
		para.appendClassName(msg.typeName);
		para.innerHTML = escapeMessageText(msg.text);
		
		Element msgDiv = getMessagesDiv();
		
		// Success paragraphs go straight into the container; the others go into the messages
		// window when it is enabled, else also straight into the container. Types other than info,
		// warning and error get no effect.
		if (msgDiv != null) {
			if (msg.typeName == "success") {
				msgDiv.appendChild(para);
				successMessageEffect(para);
			} else {
				if (useMessagesWindow) {
					// The window box is reused across messages and created on demand;
					// closeMessageHandler removes it again once it is empty.
					Element messageConsole = msgDiv.down("div.messages-window");
					if (messageConsole == null) {
						messageConsole = (Element)elem("div");
						messageConsole.appendClassName("messages-window");
						msgDiv.appendChild(messageConsole);
					}
					Element anchor = (Element)elem("a", new Object() {
						String href = "#";
					});
					anchor.appendClassName("close-message");
					para.appendChild(anchor);
					messageConsole.appendChild(para);
				} else {
					msgDiv.appendChild(para);
				}
				if (msg.typeName == "info") {
					infoMessageEffect(para);
				} else if (msg.typeName == "warning") {
					warnMessageEffect(para);
				} else if (msg.typeName == "error") {
					errorMessageEffect(para);
				}
			}
		}
		// Returned to showMessages as a possible scroll target.
		return para;
	}
	
	/**
	 * Creates a span (with the message type as class name) and appends it to the view of the field
	 * named by the message property, which is then highlighted.
	 */	
	public static Element createFieldMessage(Message msg) {
		Element span = (Element)elem("span");
		span.appendClassName(msg.typeName);
		span.appendClassName("spacer");
		span.appendClassName("field-message");
		span.innerHTML = escapeMessageText(msg.text);
		
		// The span is returned even when no view matches the property, and it then stays detached.
		ViewElement view = $View(msg.property);
		if (view != null) {
			view.appendChild(span);
			// Only error and warning mark the view; an info field message gets the span and the
			// highlight but no marker class, and clearFieldMessages removes its span directly.
			if (msg.typeName == "error") {
				view.addClassName("fielderror");
			} else if (msg.typeName == "warning") {
				view.addClassName("fieldwarn");
			}

			fieldHighlightEffect(view, msg);
		}
		return span;
	}
	
	private static String escapeMessageText(String text) {
		// Replaces the five HTML-special characters one by one before the text goes into
		// innerHTML; for example a<b becomes a&lt;b, and null is returned unchanged.
		if (text == null) {
			return text;
		}
		String result = "";
		for (int i = 0; i < length(text); i++) {
			String c = text.substring(i, i + 1);
			if (c == "&") {
				result += "&amp;";
			} else if (c == "<") {
				result += "&lt;";
			} else if (c == ">") {
				result += "&gt;";
			} else if (c == "\"") {
				result += "&quot;";
			} else if (c == "'") {
				result += "&#39;";
			} else {
				result += c;
			}
		}
		return result;
	}
	
	public static void messageAppearEffect(Element e) {
		// Every message effect joins the end of the shared messages queue scope, so they play in
		// sequence rather than overlapping.
		new Effect.Appear(e, new Object() {
			double duration = appearDuration;
			Object queue = new Object() {
				String position = "end";
				String scope = "messages";
			}; 
		});
	}
	
	public static void messageFadeEffect(Element e) {
		new Effect.Fade(e, new Object() {
			double duration = fadeDuration;
			Object queue = new Object() {
				String position = "end";
				String scope = "messages";
			}; 
		});
	}
	
	public static void messageCenterFadeEffect(Element e) {
		e.makePositioned();
		Coord coord = getElementPosition(e);
		// Shifts the element so its center sits at the screen center: with screen width 1200, x
		// 100 and width 400, moveX is 1200-100-600-200 = 300, so the element spans 400 to 800
		// around center 600.
		int moveX = screen.width - coord.x - screen.width/2 - e.getWidth()/2;
		e.setStyle(new Object() {
			String left = moveX + "px";
		});
		new Effect.Fade(e, new Object() {
			double duration = fadeDuration;
			Object queue = new Object() {
				String position = "end";
				String scope = "messages";
			};
		});
	}	
	
	public static void messageNoEffect(Element e) {
		
	}
	
	public static void messageAppearAndPulsateEffect(Element e) {
		messageAppearEffect(e);
		// Pulsate is queued after the appear, and a shake starts once the pulsate finishes.
		new Effect.Pulsate(e, new Object() {
			double duration = pulsateDuration;
			double from = pulsateFrom;
			double pulses = pulsatePulses;
			Object queue = new Object() {
				String position = "end";
				String scope = "messages";
			};
			
			void afterFinish() {
				new Effect.Shake(e);
			}
		});
	}
	
	public static void messageAppearAndMoveCenterEffect(Element e) {
		e.makePositioned();
		Coord coord = getElementPosition(e);
		
		debugPrint("Effect.Move: width=" + e.getWidth());
		debugPrint("Effect.Move: x=" + coord.x);
		debugPrint("Effect.Move: screen.width=" + screen.width);
		
		// Uses the same centering as messageCenterFadeEffect; the following pulsate has a queue
		// limit of 1.
		int moveX = screen.width - coord.x - screen.width/2 - e.getWidth()/2;
		int moveY = coord.y;
		
		debugPrint("Effect.Move: moveX=" + moveX);
		
		e.setStyle(new Object() {
			String left = moveX + "px";
		});
		
		messageAppearEffect(e);

		debugPrint("Effect.Pulsate");
		new Effect.Pulsate(e, new Object() {
			double duration = pulsateDuration;
			double from = pulsateFrom;
			double pulses = pulsatePulses;
			Object queue = new Object() {
				String position = "end";
				String scope = "messages";
				int limit = 1;
			};
		});
		
		e.setStyle(new Object() {
			String left = moveX + "px";
		});
	}
	
	public static void messageAppearAndMorphEffect(Element e) {
		messageAppearEffect(e);
		// Appear, then a morph lasting pulsateDuration, then a shake after the morph finishes.
		new Effect.Morph(e, new Object() {
			double duration = pulsateDuration;
			Object queue = new Object() {
				String position = "end";
				String scope = "messages";
			};
			
			void afterFinish() {
				new Effect.Shake(e);
			}
		});
	}
	
	public static void fieldHighlightEffect(final Element e, final Message msg) {
		// Highlights the enclosing table cell when the view's direct parent is a TD, otherwise the
		// view itself.
		final Element highlight = (e.up(0).nodeName == "TD") ? e.up(0) : e;
		// The highlight-effect class acts as a guard: while it is set, further messages for the
		// same field start no new highlight, and afterFinish removes it. The queue scope is per
		// property, so different fields highlight independently.
		if (!highlight.hasClassName("highlight-effect")) {
			highlight.appendClassName("highlight-effect");
			new Effect.Highlight(highlight, new Object() {
				double duration = fieldHighlightDuration;
				String startcolor = fieldHighlightStartColor;
				String endcolor = fieldHighlightEndColor;
				Object queue = new Object() {
					String position = "end";
					String scope = "validation:" + msg.property;
				};
				void afterFinish() {
					highlight.removeClassName("highlight-effect");
				}
			});
		}
	}

	public static void closeMessageHandler(Event e) {
		// Removes the paragraph holding the clicked close link, then drops the messages window
		// once it is empty.
		if (e != null && e.element() != null) {
			e.element().up("p").remove();
			if (useMessagesWindow) {
				Element msgDiv = getMessagesDiv();
				Element msgCon = msgDiv.down("div.messages-window");
				if (msgCon != null && msgCon.empty()) {
					msgCon.remove();
				}
			}
		}
	}
	
	/**
	 * Checks if there are any error messages present.
	 */
	public static boolean hasErrors() {
		// Counts any element with class error under content. Field message spans carry that class,
		// and testHasNotErrors3 expects global error paragraphs not to count.
		Element msgElts[] = $("content").getElementsByClassName("error");
		if (msgElts != null && msgElts.length != 0) {
			return true;
		}
		return false;
	}
	
	public static void testHasNotErrors1() {
		assertEqual(false, hasErrors());
	}
	
	public static void testHasNotErrors2() {
		createMessage(new Message() {
			String typeName = "info";
			String text = "Test info message";
		});
		createMessage(new Message() {
			String typeName = "warning";
			String text = "Test warn message";
		});
		assertEqual(false, hasErrors());
	}

	public static void testHasNotErrors3() {
		createMessage(new Message() {
			String typeName = "error";
			String text = "Test error message";
		});
		assertEqual(false, hasErrors());
	}
	
	public static void testHasErrors1() {
		Tests.createForm("TestForm");
		Tests.createFormElement("TestForm", "TextElement", "testText", new ElementOptions() {});
		createMessage(new Message() {
			String typeName = "error";
			String text = "Test error message";
			String property = "testText";
		});
		assertEqual(true, hasErrors());
		// Clearing the view for a different property leaves the error in place; clearing the
		// matching view removes its span and with it the error.
		Messages.clearMessage($View("testText1"));
		assertEqual(true, hasErrors());
		Messages.clearMessage($View("testText"));
		assertEqual(false, hasErrors());
	}
	
}
