package cz.drabevex.mvc.spring;

import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.mvc.Controller;

/**
 * Odkazuje na defaultni mailovy klient. Posle se email.
 * <pre>
 * &#64;Controller
 * public class MailToEan extends MailToController {
 *     &#64;Autowired UserServiceOps service;
 *     
 *     protected MailInfo getMailInfo(HttpServletRequest req) {
 *         String fromId = req.getParameter("from");
 *         User user = service.get(fromId);
 *         MailInfo minfo = new MailInfo();
 *         // nastav MailInfo ...
 *         exports.subject = "myApp: Application EAN";
 *         exports.body = "My EAN for default product is: " + user.getEan();
 *         // nastavime kam se ulozi informace aby se mohlo odkazovat/identifikovat
 *         exports.id = fromId;
 *     }
 * 
 *     // Volane v pripade, ze zbehl letter, nastav zaznamu o exportu zahlas v iService ze se exportoval
 *     protected void onRequestSuccess(MailInfo info) {
 *         service.setExportedDate(info.id, new Date());
 *     }
 * }
 * </pre>
 * 
 *  
 * @see MailToController#getMailInfo(javax.servlet.http.HttpServletRequest)
 * @deprecated
 */
@Deprecated
public abstract class MailToController implements Controller {

    /**
     * {@inheritDoc}
     */
    public ModelAndView handleRequest(HttpServletRequest request, HttpServletResponse response) throws Exception {
        // Runs on every request before anything is written; it must give a non-null mail, subject
        // and body, because URLEncoder rejects null.
        MailInfo info = getMailInfo(request);
        // zakodujeme polozky podle info.encoding
        String encodedMailTo = "mailto:" + encodeURL(info.mail, info.encoding)
            + "?subject="+ encodeURL(info.subject, info.encoding)
            + "&body=" + encodeURL(info.body, info.encoding)
            + (info.cc != null ? "&cc=" + encodeURL(info.cc, info.encoding) : "")
            + (info.bcc != null ? "&bcc=" + encodeURL(info.bcc, info.encoding) : "");
        // nastavime response
        response.setCharacterEncoding(info.encoding);
        // Sends a page that redirects at once to the mailto URL, so the browser opens the default
        // mail client.
        response.setContentType("text/html; windows-1250");
        PrintWriter out = response.getWriter();
        try {
            out.print("<html><head>"
                + "<meta http-equiv=\"Content-Type\" content=\"text/html; charset=windows-1250\">"
                + "<meta HTTP-EQUIV=\"Refresh\" CONTENT=\"0;URL=" + encodedMailTo + "\">"
                + "<title>mailto</title>"
                + "</head><body></body></html>");
            out.flush();
        }
        finally {
            try {
                // Errors while closing are ignored so that onRequestSuccess still runs after the
                // page has been flushed.
                out.close();
            }
            catch(Exception e) {}
        }
        // Called only when writing did not throw. It means the redirect page was sent, not that a
        // mail went out.
        onRequestSuccess(info);
        // nechame view aby nic nevygenerovalo
        return null;
    }
    
    /**
     * Volano po uspesnem odeslani odpovedi.
     * @param info vyexportex mailer
     */
    protected void onRequestSuccess(MailInfo info) {}
    
    /**
     * Vraci {@link MailInfo} polozky pro mailer. 
     * @param req http request
     * @return {@link MailInfo} polozky.
     */
    protected abstract MailInfo getMailInfo(HttpServletRequest req);

    // zakoduje v danem kodovani a zameni '+' na %20
    protected String encodeURL(String body, String encoding) throws UnsupportedEncodingException {
        // URLEncoder is meant for form data and encodes a space as "+"; mail clients would show
        // the "+" literally, so it becomes "%20".
        return URLEncoder.encode(body, encoding).replace("+", "%20");
    }
    
    /**
     * <b>ID</b> Identifikator polozky, ktera se exportuje <br>
     * <b>MAIL</b> Adresa emailu. <br>
     * <b>SUBJECT</b> Predmet emailu. <br>
     * <b>BODY</b> Text emailu. <br>
     * <b>CC</b> Adresa kopie, pri 'null' se nevypise <br>
     * <b>BCC</b> Adresa skryte kopie, pri 'null' se nevypise <br>
     * <b>ENCODING</b> Kodovani polozek a odpovedi.
     */
    public static class MailInfo {
        public String id = "";
        public String mail = "";
        public String subject = "";
        public String body = "";
        public String cc;
        public String bcc;
        /**
         * Used both to encode the URL parts and as the response character encoding; it must be a
         * charset name Java supports.
         */
        public String encoding = "Cp1250";
    }

}
