/*
 * Fills a Messages holder with each kind of message, checks its queries, formats it against a
 * StaticMessageSource and then removes field and non-field messages. A second test joins the
 * holder from getInstance into another, and a third formats a framework message from the resource
 * bundle on the classpath.
 */
package cz.drabevex.mvc.messages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Locale;

import org.junit.Test;
import org.springframework.context.support.StaticMessageSource;

public class MessagesTest {

	enum State { ACTIVE }

	/**
	 * An English message per key; "{0}" and "{1}" are MessageFormat arguments.
	 */
	private static StaticMessageSource source() {
		StaticMessageSource ms = new StaticMessageSource();
		ms.addMessage("saved", Locale.ENGLISH, "{0} saved");
		ms.addMessage("label.order", Locale.ENGLISH, "Order");
		ms.addMessage("State.ACTIVE", Locale.ENGLISH, "active");
		ms.addMessage("state", Locale.ENGLISH, "{0} is {1}");
		ms.addMessage("errors.required", Locale.ENGLISH, "{0} is required");
		return ms;
	}

	@Test
	public void collectsAndFormatsMessages() {
		Messages messages = new Messages();
		// add returns the holder, so calls chain.
		messages.add(new SuccessMessage("saved", "label.order"))
				.add(new InfoMessage("state", "label.unknown", State.ACTIVE))
				.add(new WarningMessage("Already localized", true))
				.add(new PropertyBindError("errors.required", "name"))
				.add(new ErrorMessage("no.such.key"));

		assertTrue(messages.hasWarnings());
		assertTrue(messages.hasErrors());
		assertTrue(messages.hasFieldErrors("name"));
		// A field name that only partly matches finds no error.
		assertFalse(messages.hasFieldErrors("nam"));
		assertEquals(1, messages.getInfos().size());

		// The arguments are resolved as keys too. "label.order" gives "Order saved", the unknown
		// "label.unknown" is wrapped in "???", and State.ACTIVE resolves through "State.ACTIVE" to
		// "active". The message flagged true is kept as written.
		messages.formatMessages(source(), Locale.ENGLISH);
		assertEquals("Order saved\n???label.unknown??? is active\nAlready localized\nname is required\n???no.such.key???",
				messages.toString());

		// Removing with "na" also clears the error of field "name".
		messages.removeFieldMessages("na");
		assertFalse(messages.hasFieldErrors("name"));
		messages.removeNonFieldMessages();
		assertFalse(messages.hasMessages());
	}

	@Test
	public void getInstanceGivesMessagesImplThatJoinsOtherHolders() {
		Messages impl = Messages.getInstance();
		assertTrue(impl instanceof MessagesImpl);
		impl.add(new PropertyBindWarning("errors.required", "name"));

		// Adding one holder to another copies its messages in, so the warning counts and formats
		// through the outer holder.
		Messages all = new Messages().add(impl);
		assertEquals(1, all.getWarnings().size());
		assertEquals("name is required", all.formatMessages(source(), Locale.ENGLISH).toString());
		impl.clear();
		assertFalse(impl.hasMessages());
	}

	@Test
	public void frameworkTextsShipWithTheCode() {
		org.springframework.context.support.ResourceBundleMessageSource ms = new org.springframework.context.support.ResourceBundleMessageSource();
		// The basename is a classpath path, so the framework texts load from the bundled
		// properties files.
		ms.setBasename("cz/drabevex/mvc/messages/messages");
		Messages messages = new Messages().add(new cz.drabevex.mvc.validation.TypeCheckError("age", "label.int"));
		assertEquals("age must be a whole number", messages.formatMessages(ms, Locale.ENGLISH).toString());
	}
}
