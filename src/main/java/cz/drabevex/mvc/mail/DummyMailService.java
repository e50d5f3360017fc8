package cz.drabevex.mvc.mail;

import org.springframework.mail.MailException;

public class DummyMailService extends MailService {

  @Override
  public void sendEmail(String subject, String emailText, String toAddr) throws MailException {
    // do nothing
  }

  @Override
  public void sendEmail(String subject, String emailText, String[] toAddr) throws MailException {
    // do nothing
  }

  /**
   * Returns 0, so callers counting sent SMS see zero successes.
   */
  @Override
  public int sendSms(String smsText, String toAddr) {
    // do nothing
    return 0;
  }

  @Override
  public int sendSms(String smsText, String toAddr, ExceptionCallback callback) {
    // do nothing
    return 0;
  }

  @Override
  public int sendSms(String smsText, String[] toAddr, ExceptionCallback callback) {
    // do nothing
    return 0;
  }

}
