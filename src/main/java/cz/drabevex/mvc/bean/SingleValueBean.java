package cz.drabevex.mvc.bean;

import java.io.Serializable;

/**
 * Základ beanu, který nese jedinou hodnotu (bez vlastního id); viz {@link SingleValueEntryBean}.
 */
@SuppressWarnings("serial")
public abstract class SingleValueBean extends BaseSimpleBean implements Serializable {

}
