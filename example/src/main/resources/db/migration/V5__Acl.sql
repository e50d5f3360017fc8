-- Spring Security's ACL tables (the example's aclService) and the example's grants: on the item
-- type (id 0) ROLE_USER may READ and ROLE_EDITOR may READ and WRITE; on item 1 ROLE_USER may also
-- WRITE. Masks: READ 1, WRITE 2.
CREATE TABLE acl_sid (
	id BIGINT UNSIGNED NOT NULL AUTO_INCREMENT PRIMARY KEY,
	principal BOOLEAN NOT NULL,
	sid VARCHAR(100) NOT NULL,
	UNIQUE KEY unique_acl_sid (sid, principal)
);

CREATE TABLE acl_class (
	id BIGINT UNSIGNED NOT NULL AUTO_INCREMENT PRIMARY KEY,
	class VARCHAR(255) NOT NULL,
	UNIQUE KEY unique_acl_class (class)
);

CREATE TABLE acl_object_identity (
	id BIGINT UNSIGNED NOT NULL AUTO_INCREMENT PRIMARY KEY,
	object_id_class BIGINT UNSIGNED NOT NULL,
	object_id_identity BIGINT NOT NULL,
	parent_object BIGINT UNSIGNED NULL,
	owner_sid BIGINT UNSIGNED NULL,
	entries_inheriting BOOLEAN NOT NULL,
	UNIQUE KEY unique_acl_object_identity (object_id_class, object_id_identity),
	FOREIGN KEY (parent_object) REFERENCES acl_object_identity (id),
	FOREIGN KEY (object_id_class) REFERENCES acl_class (id),
	FOREIGN KEY (owner_sid) REFERENCES acl_sid (id)
);

CREATE TABLE acl_entry (
	id BIGINT UNSIGNED NOT NULL AUTO_INCREMENT PRIMARY KEY,
	acl_object_identity BIGINT UNSIGNED NOT NULL,
	ace_order INT NOT NULL,
	sid BIGINT UNSIGNED NOT NULL,
	mask INT NOT NULL,
	granting BOOLEAN NOT NULL,
	audit_success BOOLEAN NOT NULL,
	audit_failure BOOLEAN NOT NULL,
	UNIQUE KEY unique_acl_entry (acl_object_identity, ace_order),
	FOREIGN KEY (acl_object_identity) REFERENCES acl_object_identity (id),
	FOREIGN KEY (sid) REFERENCES acl_sid (id)
);

INSERT INTO acl_class (id, class) VALUES (1, 'cz.drabevex.example.beans.Item');
INSERT INTO acl_sid (id, principal, sid) VALUES (1, 0, 'ROLE_USER'), (2, 0, 'ROLE_EDITOR');
INSERT INTO acl_object_identity (id, object_id_class, object_id_identity, parent_object, owner_sid, entries_inheriting)
	VALUES (1, 1, 0, NULL, 2, 0), (2, 1, 1, NULL, 2, 0);
INSERT INTO acl_entry (acl_object_identity, ace_order, sid, mask, granting, audit_success, audit_failure) VALUES
	(1, 0, 1, 1, 1, 0, 0),
	(1, 1, 2, 1, 1, 0, 0),
	(1, 2, 2, 2, 1, 0, 0),
	(2, 0, 1, 1, 1, 0, 0),
	(2, 1, 1, 2, 1, 0, 0);
