package cz.drabevex.mvc.bean.core;

/**
 * Indikuje, jestli je bean schopny se prevest do formatu JSON.
 */
public interface JSONBuilder {

    /**
     * Vraci aktualni stav beanu ve formatu JSON.
     *
     * @return Reprezentace vlastni instance beanu ve formatu JSON.
     */
    String toJSON();
}
