package cz.drabevex.mvc.bean.core;

import cz.drabevex.mvc.enums.EnumLabel;

import java.util.Date;
import java.util.Map;

/**
 * Informace o programovych modulech, uzivatelich a strankach jimi zobrazenych.
 */
@Deprecated
public interface ReportInfo extends BaseBean, EnumLabel {

    /** Cele jmeno uzivatele. */
    String getUzivatelJmeno();

    /** Cele jmeno uzivatele. */
    void setUzivatelJmeno(String uzivatelJmeno);

    /** Jednoznacna identifikace uzivatele. */
    String getUzivatelUniqueID();

    /** Jednoznacna identifikace uzivatele. */
    void setUzivatelUniqueID(String uzivatelUniqueID);

    /**
     * Nazev stranky.
     */
    String getNazev();

    /**
     * Nazev stranky.
     */
    void setNazev(String nazev);

    /**
     * Vlastni property.
     */
    Map<String, String> getPropertyMap();

    /**
     * Vlastni property.
     */
    void setPropertyMap(Map<String, String> propertyMap);

    /**
     * Nazev modulu.
     */
    String getModule();

    /** @param module Nazev modulu */
    void setModule(String module);

    /** Datum posledniho pristupu uzivatele do modulu */
    Date getLastAccess();

    /** Datum posledniho pristupu uzivatele do modulu */
    void setLastAccess(Date lastAccess);
}
