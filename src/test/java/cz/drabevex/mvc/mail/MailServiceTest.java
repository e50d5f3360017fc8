/*
 * Exercises MailService against a real SMTP listener. Before each test, start launches a GreenMail
 * server on a free port and wires a JavaMailSenderImpl and a template message into a new service;
 * stop shuts the server down after each test. The tests then read back what GreenMail received.
 */
package cz.drabevex.mvc.mail;

import static org.junit.Assert.assertEquals;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetupTest;

import java.util.ArrayList;
import java.util.List;

import javax.mail.Message.RecipientType;
import javax.mail.internet.MimeMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.springframework.mail.SimpleMailMessage;
import org.springframework.mail.javamail.JavaMailSenderImpl;

public class MailServiceTest {

	private GreenMail smtp;

	private MailService service;

	@Before
	public void start() {
		// dynamicPort picks a free port, so parallel or leftover servers do not clash.
		smtp = new GreenMail(ServerSetupTest.SMTP.dynamicPort());
		smtp.start();
		JavaMailSenderImpl sender = new JavaMailSenderImpl();
		sender.setHost("localhost");
		sender.setPort(smtp.getSmtp().getPort());
		// The template supplies the From address of every sent message.
		SimpleMailMessage template = new SimpleMailMessage();
		template.setFrom("app@example.org");
		service = new MailService();
		service.setMailSender(sender);
		service.setTemplateMessage(template);
	}

	@After
	public void stop() {
		smtp.stop();
	}

	@Test
	public void sendsEmailToEveryAddress() throws Exception {
		// The recipients are split on both ";" and ",", and a trailing separator adds no empty
		// address. GreenMail keeps one copy per recipient, so one message to two addresses gives 2
		// received copies, each listing both recipients.
		service.sendEmail("Objednávka", "Děkujeme", "a@example.org; b@example.org,");
		MimeMessage[] received = smtp.getReceivedMessages();
		assertEquals(2, received.length);
		assertEquals(2, received[0].getRecipients(RecipientType.TO).length);
		assertEquals("app@example.org", received[0].getFrom()[0].toString());
		assertEquals("Objednávka", received[0].getSubject());
		assertEquals("Děkujeme", received[0].getContent());
	}

	@Test
	public void sendsOneSmsPerAddressWithoutDiacriticsAndCountsFailures() throws Exception {
		final List<Exception> failures = new ArrayList<Exception>();
		// Of three addresses the middle one is invalid: 2 messages are sent and the callback
		// receives 1 exception, and sending continues after the failure.
		int sent = service.sendSms("Příliš žluťoučký", "111@sms.example.org,not an address;222@sms.example.org", new ExceptionCallback() {
			@Override
			public void handle(Exception ex) {
				failures.add(ex);
			}
		});
		assertEquals(2, sent);
		assertEquals(1, failures.size());
		MimeMessage[] received = smtp.getReceivedMessages();
		assertEquals(2, received.length);
		// The text arrives with its diacritics stripped, as plain ISO-8859-1 text.
		assertEquals("Prilis zlutoucky", received[0].getContent());
		assertEquals("text/plain; charset=iso-8859-1", received[0].getContentType());
	}

	@Test
	public void dummyServiceSendsNothing() {
		// The dummy service gets a working sender, so receiving nothing shows it never calls that
		// sender.
		MailService dummy = new DummyMailService();
		dummy.setMailSender(service.getMailSender());
		dummy.sendEmail("s", "t", "a@example.org");
		assertEquals(0, dummy.sendSms("t", "a@example.org"));
		assertEquals(0, smtp.getReceivedMessages().length);
	}
}
