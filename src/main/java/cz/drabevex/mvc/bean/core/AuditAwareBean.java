package cz.drabevex.mvc.bean.core;

/**
 * Bean, ktery nese auditovaci informace ({@link AuditInfo}) o tom, kdo a kdy s nim pracoval.
 */
public interface AuditAwareBean {

    /**
     * @return Vraci auditovaci informace beanu.
     * @see AuditInfo
     */
    AuditInfo getAuditInfo();

    /**
     * Nastaveni auditovacich informaci beanu.
     *
     * @param auditInfo Informace o pristupu.
     * @see AuditInfo
     */
    void setAuditInfo(AuditInfo auditInfo);
}
