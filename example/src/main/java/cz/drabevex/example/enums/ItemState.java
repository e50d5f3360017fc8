package cz.drabevex.example.enums;

/**
 * State of an item of the example module, stored by its name.
 */
public enum ItemState {
	NEW, ACTIVE, CLOSED
}
