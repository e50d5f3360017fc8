/*
 * Sends plain-text mail through the injected JavaMailSender, either as one email to a list of
 * recipients or as a separate SMS-style message for each address. Both paths build a
 * MimeMessagePreparator whose prepare callback fills in the headers, recipients and body, so the
 * message is only put together when mailSender.send invokes it. The email path takes its sender
 * address from templateMessage and encodes subject and body with charset, so mailSender and
 * templateMessage must be set before sending.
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

public class MailService implements MessageSourceAware {

    private JavaMailSender mailSender;

    protected SimpleMailMessage templateMessage;

    protected Locale locale;

    protected MessageSource messageSource;

    public void sendEmail(final String subject, final String emailText, String toAddr) throws MailException {
        sendEmail(subject, emailText, toAddr.split("[,;]"));
    }

    public void sendEmail(final String subject, final String emailText, final String[] toAddr) throws MailException {

        MimeMessagePreparator preparator = new MimeMessagePreparator() {
            @Override
            public void prepare(MimeMessage mimeMessage) throws Exception {
                mimeMessage.addHeader("X-Mailer", mailer);
                mimeMessage.setSentDate(new Date());
                // All non-blank addresses go onto a single message as TO recipients, so if any one
                // entry fails to parse as an InternetAddress, prepare throws and no mail is sent
                // to anyone.
                for (String email : toAddr) {
                    if (StringUtils.isNotBlank(email)) {
                        mimeMessage.addRecipient(Message.RecipientType.TO, new InternetAddress(email.trim()));
                    }
                }
                mimeMessage.setFrom(new InternetAddress(templateMessage.getFrom()));
                mimeMessage.setSubject(subject, charset);
                mimeMessage.setContent(emailText, "text/plain; charset=" + charset);
            }
        };

        mailSender.send(preparator);
    }

    public int sendSms(String smsText, String toAddr) {
        return sendSms(smsText, toAddr, null);
    }

    public int sendSms(String smsText, String toAddr, ExceptionCallback onError) {
        return sendSms(smsText, toAddr.split("[,;]"), onError);
    }

    /**
     * Each non-blank address gets its own message, so a MailException for one address goes to
     * onError, or is ignored when onError is null, and the loop carries on. The return value
     * counts only the sends that did not throw: "a;;b" with b failing returns 1.
     */
    public int sendSms(String smsText, String[] toAddr, ExceptionCallback onError) {
        int success = 0;
        for (String smsAddr : toAddr) {
            if (StringUtils.isNotBlank(smsAddr)) {
                try {
                    createSms(smsText, smsAddr);
                    success++;
                } catch (MailException ex) {
                    if (onError != null) {
                        onError.handle(ex);
                    }
                }
            }
        }
        return success;
    }

    private void createSms(final String smsText, final String smsAddr) {

        MimeMessagePreparator preparator = new MimeMessagePreparator() {
            public void prepare(MimeMessage mimeMessage) throws Exception {
                mimeMessage.addHeader("X-Mailer", mailer);
                mimeMessage.setSentDate(new Date());
                mimeMessage.setRecipient(Message.RecipientType.TO, new InternetAddress(smsAddr.trim()));
                // Diacritics are stripped with TextUtils.stripDiacritics and the body is declared
                // as ISO-8859-1, whatever the configurable charset is set to.
                mimeMessage.setContent(TextUtils.stripDiacritics(smsText), "text/plain; charset=iso-8859-1");
            }
        };

        mailSender.send(preparator);
    }

    protected String charset = "UTF-8";

    protected String mailer = "SSP";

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
