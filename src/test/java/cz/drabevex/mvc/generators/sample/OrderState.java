package cz.drabevex.mvc.generators.sample;

/** Input of the resources generator test. */
public enum OrderState {
    NEW, IN_PROGRESS
}
