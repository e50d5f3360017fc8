package cz.drabevex.mvc.dwr;

import cz.drabevex.mvc.messages.ErrorMessage;
import cz.drabevex.mvc.messages.Message;

import org.directwebremoting.annotations.DataTransferObject;
import org.directwebremoting.annotations.Param;
import org.directwebremoting.convert.ExceptionConverter;

/**
 * Ajaxova vyjimka, kterou je mozne vyhodit z kontroleru a obslouzit ve view
 * komponente
 */
@DataTransferObject(converter = ExceptionConverter.class, params = @Param(name = "exclude", value = "stackTrace"))
public class AjaxException extends RuntimeException {

	/**
	 * Carried to the client through the DWR exception converter, so the view component can read
	 * the message.
	 */
	private final Message error;

	/**
	 * Vytvori vyjimku s Ajaxovsky zpracovatelnou zpravou
	 * 
	 * @param error
	 *            Chybova zprava
	 */
	public AjaxException(Message error) {
		this.error = error;
	}

	/**
	 * Vytvori vyjimku s textovou chybovou zpravou
	 * 
	 * @param errorMsg
	 *            Chybova zprava
	 */
	public AjaxException(String errorMsg) {
		// Wraps plain text in an ErrorMessage so every constructor expose the error as a Message.
		this(new ErrorMessage(errorMsg));
	}

	/**
	 * Exception with an already formatted message, caused by the given failure
	 */
	public AjaxException(Message error, Throwable cause) {
		super(error.getText(), cause);
		this.error = error;
	}

	public Message getError() {
		return error;
	}
}
