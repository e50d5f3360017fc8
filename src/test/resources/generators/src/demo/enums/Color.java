/*
 * An enum of two constants, RED and GREEN, marked with AbatorEnumSet, unlike Size.
 */
package demo.enums;

import cz.drabevex.mvc.abator.AbatorEnumSet;

@AbatorEnumSet
public enum Color { RED, GREEN }
