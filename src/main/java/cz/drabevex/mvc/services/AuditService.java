/*
 * Inserts and reads audit records for an entity given by type name and integer id, and loads audit
 * data onto a SimpleBean.
 */
package cz.drabevex.mvc.services;

import cz.drabevex.mvc.bean.core.AuditInfo;
import cz.drabevex.mvc.bean.core.AuditRecord;
import cz.drabevex.mvc.bean.core.SimpleBean;

import java.util.List;

public interface AuditService extends Service
{
	void insert(AuditRecord r);
	
	AuditInfo getInfo(String entityType, Integer entityId);

	AuditRecord getFullRecord(Integer id);

	List<AuditRecord> getRecords(String entityType, Integer entityId);
	
	void loadAuditInfo(String entityType, SimpleBean bean);
}
