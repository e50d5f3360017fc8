/*
 * Holds the audit trail of one bean instance in one of two forms: three single records for
 * creation, last update and last access, or a full list of records. Each constructor fills only
 * its own form and leaves the other null, so a reader must check which form is set. The no-arg
 * constructor leaves every field null for filling through setters. It is Serializable so it can
 * travel with the bean that carries it through AuditAwareBean.
 */
package cz.drabevex.mvc.bean.core;

import java.io.Serializable;
import java.util.List;

/**
 * Tato trida zapouzdruje v jednom objektu informace o tom kdo udelal jaky zasah do dane instance objektu.
 * <br/>
 * Zasahem muze byt vytvoreni, editace a prohlizeni.
 */
public class AuditInfo implements Serializable {
    private static final long serialVersionUID = -5162731524311759157L;

    /**
     * Zaznam o vytvoreni dane instance beanu.
     */
    private AuditRecord created;

    /**
     * Zaznam o posledni editaci beanu.
     */
    private AuditRecord lastUpdate;

    /**
     * Zaznam o poslednim zobrazeni dane instance beanu.
     */
    private AuditRecord lastAccess;

    /**
     * Zaznamy obsahujici informaci o tom kdo kdy a co udelal s vybranou bean instanci.
     */
    private List<AuditRecord> records;

    public AuditInfo() {
    }

    /**
     * @param created create audit info
     * @param lastUpdate update audit info
     * @param lastAccess lastAccess audit info
     */
    public AuditInfo(AuditRecord created, AuditRecord lastUpdate, AuditRecord lastAccess) {
        // Only the three summary records are set here; records stays null.
        this.created = created;
        this.lastUpdate = lastUpdate;
        this.lastAccess = lastAccess;
    }

    /**
     * @param records auditRecords
     */
    public AuditInfo(List<AuditRecord> records) {
        // Only the list is set, and created, lastUpdate and lastAccess stay null; the reference is
        // stored as given, so later changes the caller makes to that list show through getRecords.
        this.records = records;
    }

    public AuditRecord getCreated() {
        return created;
    }

    public void setCreated(AuditRecord created) {
        this.created = created;
    }

    public AuditRecord getLastUpdate() {
        return lastUpdate;
    }

    public void setLastUpdate(AuditRecord lastUpdate) {
        this.lastUpdate = lastUpdate;
    }

    public AuditRecord getLastAccess() {
        return lastAccess;
    }

    /**
     * The parameter lastView is stored as lastAccess; there is no separate field for views.
     */
    public void setLastAccess(AuditRecord lastView) {
        this.lastAccess = lastView;
    }

    public List<AuditRecord> getRecords() {
        return records;
    }

    public void setRecords(List<AuditRecord> records) {
        this.records = records;
    }
}
