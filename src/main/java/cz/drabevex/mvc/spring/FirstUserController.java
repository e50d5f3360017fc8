/*
 * Controller that creates the first user, but only when the user service reports that no users
 * exist, and then redirects to index.html. In every other case, including when users already exist
 * or the service throws, it renders the error.page view.
 */
package cz.drabevex.mvc.spring;

import cz.drabevex.mvc.interfaces.AcegiUserService;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.security.core.userdetails.UserDetails;
import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.mvc.Controller;

public class FirstUserController implements Controller {

	private static final Logger log = LoggerFactory.getLogger(FirstUserController.class);

	/**
	 * Injected through setUserService; it must be set before the first request reaches
	 * handleRequest.
	 */
	private AcegiUserService<? extends UserDetails> userService;

	public ModelAndView handleRequest(HttpServletRequest request,
			HttpServletResponse response) {
		response.setContentType("text/html; charset=UTF-8");
		try {
			if (!this.userService.hasUsers()) {
				this.userService.createFirstUser();
				return new ModelAndView("redirect:index.html");
			}
		} catch (Exception e) {
			log.error("exception:", e);
		}
		return new ModelAndView("error.page");
	}

	public AcegiUserService<? extends UserDetails> getUserService() {
		return userService;
	}

	public void setUserService(AcegiUserService<? extends UserDetails> userService) {
		this.userService = userService;
	}

	
}
