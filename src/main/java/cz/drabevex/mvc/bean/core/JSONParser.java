package cz.drabevex.mvc.bean.core;

/**
 * Indikuje, jestli je bean schopny se nacitat z validniho formatu JSON.
 *
 * @param <T> The target type.
 */

public interface JSONParser<T> {
    /**
     * Vraci instanci beanu T ze zadaneho formatu JSON.
     *
     * @param json JSON reprezetace
     * @return instance beanu
     */
    T fromJSON(String json);
}
