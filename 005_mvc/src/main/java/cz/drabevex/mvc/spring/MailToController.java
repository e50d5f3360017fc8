package cz.drabevex.mvc.spring;

import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.mvc.Controller;

/**
 * Controller pro posilani emailu pres mailto linku.<br/>
 * 
 * Mailto parametry (cc, bcc, body, subject, encoding) by mely byt oddeleny ampersandama (&). Nicmene
 * riadkovy presmerovac a prohlizec jej serou a je treba jej zakodovat.
 * 
 * Content-Type by mel taktiez obsahovat
 * meta-tag (<meta http-equiv="Content-Type" content="text/html; charset=windows-1250">), jinak cesky text
 * v body a subject nefunguje sprave.
 */
public abstract class MailToController implements Controller {

	public ModelAndView handleRequest(HttpServletRequest request, HttpServletResponse response) throws Exception {

		MailInfo mailInfo = getMailInfo(request);

		// nastaveni parametru maiTo linky
		String encodedMailTo = "mailto:" + encodeURL(mailInfo.mail, mailInfo.encoding) + "?subject="
				+ encodeURL(mailInfo.subject, mailInfo.encoding) + "&body="
				+ encodeURL(mailInfo.body, mailInfo.encoding)
				+ (mailInfo.cc != null ? "&cc=" + encodeURL(mailInfo.cc, mailInfo.encoding) : "") 
				+ (mailInfo.bcc != null ? "&bcc=" + encodeURL(mailInfo.bcc, mailInfo.encoding) : "");

		// Presmerovani prohlizece.
		// nastaveni kodovani mailu
		response.setCharacterEncoding(mailInfo.encoding);

		response
				.setContentType("text/html; windows-1250"); // nastaveni hlavicky je nutne. Jinak
		// je predavany parameter zanesen do hlavicky neplatne datum. Proto je pouzita hlavicka bez parametru charset
		PrintWriter out = response.getWriter();
		// Uses a meta refresh with a zero delay rather than an HTTP redirect, with the charset
		// repeated in the meta tag.
		out
				.print("<html><head><meta http-equiv=\"Content-Type\" content=\"text/html; charset=windows-1250\">"
						+ "<meta HTTP-EQUIV=\"Refresh\" CONTENT=\""
						+ "0;URL="
						+ encodedMailTo
						+ "\">"
						+ "<title>mailto</title>" + "</head><body></body></html>");
		out.flush();
		out.close();

		// The hook runs only after the page has been written and the stream closed.
		onRequestSuccess(mailInfo);

		return null;
	}

	protected void onRequestSuccess(MailInfo mailInfo) {
		// hook
	}

	protected abstract MailInfo getMailInfo(HttpServletRequest request);

	/**
	 * Metoda zakoduje do HTTP formatu (URL format) dany retezec.
	 */
	protected String encodeURL(String body, String encoding) throws UnsupportedEncodingException {
		// URLEncoder encodes spaces as "+", which mail clients do not decode in mailto links, so
		// they are rewritten as %20.
		return URLEncoder.encode(body, encoding).replace("+", "%20");
	}

	public static class MailInfo {

		public String id = "";

		public String mail = "";

		public String subject = "";

		public String body = "";

		public String cc;

		public String bcc;

		/**
		 * Cp1250 matches the windows-1250 charset declared in the page.
		 */
		public String encoding = "Cp1250";
	}
}
