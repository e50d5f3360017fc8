/*
 * Describes one audited action on a bean: which RecordType operation was done, in which module, on
 * which bean id, when and by which user, with an optional text of the changes. It has its own
 * Integer id through BeanWithId so it can be stored and looked up like other beans. It is
 * Serializable so it can sit inside AuditInfo. The full constructor fills everything except id and
 * changes.
 */
package cz.drabevex.mvc.bean.core;

import java.io.Serializable;
import java.time.LocalDateTime;

public class AuditRecord implements BeanWithId<Integer>, Serializable {
    private static final long serialVersionUID = -4927731095350271899L;
    /**
     * Identifikacni cislo zaznamu
     */
    private Integer id;

    /**
     * Operace, ktera byla s entitou provedena
     */
    private RecordType op;

    /**
     * Nazev modulu
     */
    private String module;

    /**
     * Identifikacni ID bean instance
     */
    private Integer beanId;

    /**
     * Casove razitko
     */
    private LocalDateTime timestamp;

    /**
     * Jednoznacna identifikace uzivatele
     */
    private String userUniqueID;

    /**
     * Cele jmeno uzivatele
     */
    private String userFullname;

    /**
     * Zaznam provedenych zmen
     */
    private String changes;

    /**
     * Typ akce provedene nad danym beanem
     *
     * @see #getOp
     */
    public enum RecordType {
        /**
         * Each record carries exactly one of these values in op, or null when it was built with
         * the no-arg constructor and setOp was never called.
         */
        CREATE, UPDATE, DELETE, GRID, VIEW
    }

    // Constructors

    public AuditRecord() {
    }

    /**
     * Leaves id and changes null; they can only be filled through setId and setChanges.
     */
    public AuditRecord(RecordType op, String module, Integer beanId, LocalDateTime timestamp, String uniqueID, String fullName) {
        this.op = op;
        this.module = module;
        this.beanId = beanId;
        this.timestamp = timestamp;
        this.userUniqueID = uniqueID;
        this.userFullname = fullName;
    }

    // Getters & Setters

    @Override
    public Integer getId() {
        return id;
    }

    @Override
    public void setId(Integer id) {
        this.id = id;
    }

    public RecordType getOp() {
        return op;
    }

    public void setOp(RecordType op) {
        this.op = op;
    }

    public String getModule() {
        return module;
    }

    /**
     * Carries the runtime-retained Profile.FULL marker, as do setUserUniqueID and setChanges, so
     * reflection can tell these three setters apart from the unmarked ones.
     */
    @Profile.FULL
    public void setModule(String module) {
        this.module = module;
    }

    public Integer getBeanId() {
        return beanId;
    }

    public void setBeanId(Integer beanId) {
        this.beanId = beanId;
    }

    public LocalDateTime getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(LocalDateTime timestamp) {
        this.timestamp = timestamp;
    }

    public String getUserUniqueID() {
        return userUniqueID;
    }

    @Profile.FULL
    public void setUserUniqueID(String userUniqueID) {
        this.userUniqueID = userUniqueID;
    }

    public String getUserFullname() {
        return userFullname;
    }

    public void setUserFullname(String userFullname) {
        this.userFullname = userFullname;
    }

    public String getChanges() {
        return changes;
    }

    @Profile.FULL
    public void setChanges(String changes) {
        this.changes = changes;
    }
}
