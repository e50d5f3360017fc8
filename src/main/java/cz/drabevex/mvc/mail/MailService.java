/*
 * Sends plain-text e-mails and SMS through a Spring JavaMailSender, building each MimeMessage
 * inside a MimeMessagePreparator. Recipient strings are split on commas or semicolons and handed
 * to the array overloads, which skip blank entries. An e-mail goes out as one message to all
 * recipients, with its sender taken from templateMessage and its subject and body encoded in
 * charset. SMS goes out as one message per address, counting successes and reporting failures to
 * an optional callback. mailSender, and templateMessage for e-mail, must be set before sending.
 */
package cz.drabevex.mvc.mail;

import cz.drabevex.mvc.util.TextUtils;

import java.util.Date;
import java.util.Locale;

import javax.mail.Message;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

import org.apache.commons.lang.StringUtils;
import org.springframework.context.MessageSource;
import org.springframework.context.MessageSourceAware;
import org.springframework.mail.MailException;
import org.springframework.mail.SimpleMailMessage;
import org.springframework.mail.javamail.JavaMailSender;
import org.springframework.mail.javamail.MimeMessagePreparator;

/**
 * Zodpovida za odesilani emailu.
 *
 */
public class MailService implements MessageSourceAware {

  private JavaMailSender mailSender;
  /**
   * Only its from address is read, as the sender of e-mails.
   */
  protected SimpleMailMessage templateMessage;
  protected Locale locale;
  protected MessageSource messageSource;

  /**
	 * Poslani e-mailu.
	 */
  public void sendEmail(final String subject, final String emailText, final String toAddr) throws MailException {
    sendEmail(subject, emailText, toAddr.split("[,;]"));
  }

  /**
	 * Poslani e-mailu vice prijemcum najednou.
	 */
  public void sendEmail(final String subject, final String emailText, final String[] toAddr) throws MailException {

    // The preparator runs only when mailSender.send calls it. All recipients go into the same
    // message.
    final MimeMessagePreparator preparator = new MimeMessagePreparator() {
      @Override
      public void prepare(MimeMessage mimeMessage) throws Exception {
        mimeMessage.addHeader("X-Mailer", "MailService");
        mimeMessage.setSentDate(new Date());

        for (final String email : toAddr) {
          // Blank pieces, such as those left by a doubled separator, are skipped. A malformed
          // address makes InternetAddress throw, so the whole message is not sent.
          if (StringUtils.isNotBlank(email)) {
            mimeMessage.addRecipient(Message.RecipientType.TO, new InternetAddress(email.trim()));
          }
        }
        mimeMessage.setFrom(new InternetAddress(templateMessage.getFrom()));
        // Subject and Content-Type use the same charset field, UTF-8 by default.
        mimeMessage.setSubject(subject, charset);
        mimeMessage.setContent(emailText, "text/plain; charset=" + charset);
      }
    };
    // Send failures propagate to the caller as MailException, unlike the SMS path.
    this.mailSender.send(preparator);
  }

  /**
	 * Poslani SMS vice prijemcum najednou.
	 */
  public int sendSms(final String smsText, final String toAddr) {
    // Passes no callback, so a failure shows only as a lower returned count.
    return sendSms(smsText, toAddr, null);
  }

  /**
	 * Poslani SMS.
	 *
	 * @param callback Callback, ktery bude v pripade chyby zavolan pro kazdy email zvlast.
	 *           Pokud callback = null, pak se chyba v poslani nahlasi v navratove hodnote metody.
	 * @return Pocet uspesne poslanych SMS.
	 */
  public int sendSms(final String smsText, final String toAddr, final ExceptionCallback callback) {
    // Splits on commas or semicolons like sendEmail, then applies the array overload's counting
    // rules.
    return sendSms(smsText, toAddr.split("[,;]"), callback);
  }

  /**
	 * Poslani SMS.
	 *
	 * @param callback Callback, ktery bude v pripade chyby zavolan pro kazdy email zvlast.
	 *           Pokud callback = null, pak se chyba v poslani nahlasi v navratove hodnote metody.
	 * @return Pocet uspesne poslanych SMS.
	 */
  public int sendSms(final String smsText, final String[] toAddr, final ExceptionCallback callback) {
    // Example: with three addresses, one blank and one whose send throws MailException, the result
    // is 1. Only MailException is caught; any other exception stops the loop for the remaining
    // addresses.
    int success = 0;
    for (final String smsAddr : toAddr) {
      if (StringUtils.isNotBlank(smsAddr)) {
        try {
          // Each address gets its own message, so one failed address does not block the rest.
          createSms(smsText, smsAddr);
          success++;
        } catch (final MailException ex) {
          // With a null callback the failure is dropped and appears only in the returned count.
          if (callback != null) {
            callback.handle(ex);
          }
        }
      }
    }
    return success;
  }

  /**
   * Sends one message to one address. Any MailException from mailSender.send reaches sendSms,
   * which counts it as a failure.
   */
  private void createSms(final String smsText, final String smsAddr) {
    final MimeMessagePreparator preparator = new MimeMessagePreparator() {
      @Override
      public void prepare(MimeMessage mimeMessage) throws Exception {
        mimeMessage.addHeader("X-Mailer", "SSP");
        mimeMessage.setSentDate(new Date());
        mimeMessage.setRecipient(Message.RecipientType.TO, new InternetAddress(smsAddr.trim()));
        // The body goes through TextUtils.stripDiacritics and is declared as ISO-8859-1 plain
        // text, independent of the charset field.
        mimeMessage.setContent(TextUtils.stripDiacritics(smsText), "text/plain; charset=iso-8859-1");
      }
    };
    this.mailSender.send(preparator);
  }

  /**
   * Charset for e-mail subject and body only; SMS ignores it.
   */
  protected String charset = "UTF-8";
  protected String mailer = "X-Mailer";

  public void setMailer(String mailer) {
		this.mailer = mailer;
	}
  public void setCharset(String charset) {
		this.charset = charset;
	}

  public JavaMailSender getMailSender() {
		return mailSender;
	}
  public void setMailSender(JavaMailSender mailSender) {
		this.mailSender = mailSender;
	}

  public SimpleMailMessage getTemplateMessage() {
		return templateMessage;
	}
  public void setTemplateMessage(SimpleMailMessage templateMessage) {
		this.templateMessage = templateMessage;
	}

	@Override
	public void setMessageSource(MessageSource messageSource) {
		this.messageSource = messageSource;
	}
	public void setLocale(Locale locale) {
		this.locale = locale;
	}
}
