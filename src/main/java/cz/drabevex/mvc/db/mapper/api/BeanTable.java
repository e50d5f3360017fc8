/*
 * Table whose fields map onto beans of one domain type.
 */
package cz.drabevex.mvc.db.mapper.api;

import java.util.List;

public interface BeanTable<B> extends Table {
	Class<B> getDomainType();
	List<TableField<B>> getFields();
}
