package cz.drabevex.mvc.interfaces;

/**
 * Společné rozhraní komponent (akcí, callbacků, tag handlerů).
 */
public interface Component<B> {

}
