/*
 * Declares items in its constructor: an identity key, name of length 30, and a currency price.
 */
package cz.drabevex.mvc.db.migration;

import static cz.drabevex.mvc.db.query.DDLUtil.*;

import cz.drabevex.mvc.db.AbstractSchemaConfig;

/** Java migration, version 2: creates table items. */
public class Create_items__2 extends AbstractSchemaConfig {
	public Create_items__2() {
		createTable("items").withColumns(identity(), string("name", 30), currency("price"));
	}
}
