package cz.drabevex.mvc.interfaces;

/**
 * Značkovací rozhraní pro akce, které se mají zpracovávat synchronizovaně.
 */
public interface SynchronizedAction {

}
