package cz.drabevex.example.enums;

import org.directwebremoting.annotations.DataTransferObject;
import org.directwebremoting.convert.EnumConverter;

/**
 * State of an item of the example module, stored by its name.
 */
@DataTransferObject(converter = EnumConverter.class)
public enum ItemState {
	NEW, ACTIVE, CLOSED
}
