package cz.drabevex.mvc.bean.core;

/**
 * Bean, jehoz hodnotu lze vratit ve formatovanem tvaru a ve tvaru vhodnem
 * pro regularni vyrazy.
 */
public interface FormattableBean {

	 /**
	  * Vraci hodnotu ve standardnim tvaru
	  *
	  * @return formatovana hodnota
	  */
	 String formattedValue();

	 /**
	  * Vraci hodnotu ve tvaru vhodnem pro regularni vyrazy.
	  */
	 String formattedRegexValue();
}
