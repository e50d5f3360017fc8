package cz.drabevex.mvc.freemarker;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.servlet.ModelAndView;

/**
 *         <p>
 *         Your custom exception handler class must implement this interface
 */
public interface FreemarkerExceptionHandler {
    /**
     * @return  resolved ModelAndView or <code>null</code> otherwise
     */
    ModelAndView handle(Exception e, Map<String, Object> root, HttpServletRequest request, HttpServletResponse response);

}
