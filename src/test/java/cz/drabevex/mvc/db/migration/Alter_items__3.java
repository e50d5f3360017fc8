/*
 * Records its change in the constructor. MvcDbConfigTest checks the resulting length of 60.
 */
package cz.drabevex.mvc.db.migration;

import static cz.drabevex.mvc.db.query.DDLUtil.*;

import cz.drabevex.mvc.db.AbstractSchemaConfig;

/** Java migration, version 3: widens items.name. */
public class Alter_items__3 extends AbstractSchemaConfig {
	public Alter_items__3() {
		alterTable("items").alterColumns(string("name", 60));
	}
}
