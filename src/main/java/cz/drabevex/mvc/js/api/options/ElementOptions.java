package cz.drabevex.mvc.js.api.options;

import cz.drabevex.mvc.dwr.MVCBeanConverter;

import org.directwebremoting.annotations.DataTransferObject;

/**
 * JavaScript element options
 * 
 */
@DataTransferObject(converter = MVCBeanConverter.class)
public class ElementOptions extends ComponentOptions {
}
