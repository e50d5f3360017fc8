package cz.drabevex.mvc.bean.core;

/**
 * Rozhrani definuje, zda je bean prazdny a zda je soucasti jineho beanu (inner).
 */
public interface SimpleBean {

    /**
     * @return Vraci priznak, jestli je tato instance beanu prazdna.
     */
    boolean empty();

    /**
     * @return Vraci priznak, jestli tato instance beanu neni prazdna.
     */
    boolean notEmpty();

    /**
     * Oznaci bean jako soucast jineho beanu.
     */
    void makeInner();

    /**
     * @return Vraci priznak, jestli je bean soucasti jineho beanu.
     */
    boolean inner();
}
