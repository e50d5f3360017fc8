/*
 * Receives an exception through handle; MailService.sendSms calls it once for each recipient whose
 * send failed.
 */
package cz.drabevex.mvc.mail;

public interface ExceptionCallback {

	public void handle(Exception ex);

}
