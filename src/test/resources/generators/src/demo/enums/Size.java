/*
 * An enum of two constants, SMALL and LARGE, with no annotation, unlike Color.
 */
package demo.enums;

public enum Size { SMALL, LARGE }
