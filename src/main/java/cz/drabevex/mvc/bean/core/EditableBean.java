package cz.drabevex.mvc.bean.core;

/**
 * Bean s priznakem, ze se v beanu udelaly nejake zmeny atributu oproti originalnimu stavu.
 */
public interface EditableBean {

    /**
     * Oznaci bean jako zmeneny.
     */
    void touch();

    /**
     * Zrusi priznak zmeny beanu.
     */
    void untouch();

    /**
     * @return Vraci priznak, jestli byl bean zmenen.
     */
    boolean dirty();
}
