package cz.drabevex.mvc.js.api.options;

import cz.drabevex.mvc.dwr.MVCBeanConverter;

import org.directwebremoting.annotations.DataTransferObject;

/**
 * JavaScript input options
 * 
 */
@DataTransferObject(converter = MVCBeanConverter.class)
public class InputOptions extends ElementOptions {
}
