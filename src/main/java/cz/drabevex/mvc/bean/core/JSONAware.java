package cz.drabevex.mvc.bean.core;

/**
 * Indikuje, jestli je bean schopny se nejen prevest na validni JSON reprezentaci, ale take
 * prevadet z validniho JSON stringu zpet na instanci.
 *
 * @param <T> The target type.
 */
public interface JSONAware<T> extends JSONParser<T>, JSONBuilder {

}
