package cz.drabevex.mvc.enums;

import java.io.Serializable;

/**
 * A label shown for a value: its text and the value it stands for.
 */
public interface EnumLabel extends Serializable {

	String getLabelText();

	String getLabelValue();
}
