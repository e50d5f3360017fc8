-- The example module's table: one row per item (cz.drabevex.example.beans.Item), with 30 sample rows
-- in all three states; a few names carry a word (hammer, ladder, bucket) that a search narrows to.
CREATE TABLE item (
	id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
	name VARCHAR(100) NOT NULL,
	quantity INT NULL,
	delivered DATE NULL,
	state VARCHAR(20) NULL,
	active TINYINT(1) NULL,
	note TEXT NULL
);

INSERT INTO item (name, quantity, delivered, state, active, note) VALUES
	('Item 01', 38, '2024-02-04', 'ACTIVE', 1, NULL),
	('Item 02', 25, '2024-03-07', 'CLOSED', 1, 'fragile'),
	('Item 03 hammer', 12, '2024-04-10', 'NEW', 1, NULL),
	('Item 04', 49, '2024-05-13', 'ACTIVE', 0, NULL),
	('Item 05', 36, '2024-06-16', 'CLOSED', 1, 'ordered twice'),
	('Item 06', 23, '2024-07-19', 'NEW', 1, NULL),
	('Item 07 ladder', 10, NULL, 'ACTIVE', 1, NULL),
	('Item 08', 47, '2024-09-25', 'CLOSED', 0, NULL),
	('Item 09', 34, '2024-10-28', 'NEW', 1, 'fragile'),
	('Item 10', NULL, '2024-11-03', 'ACTIVE', 1, NULL),
	('Item 11 hammer', 8, '2024-12-06', 'CLOSED', 1, NULL),
	('Item 12', 45, '2024-01-09', 'NEW', 0, NULL),
	('Item 13', 32, '2024-02-12', 'ACTIVE', 1, NULL),
	('Item 14', 19, NULL, 'CLOSED', 1, 'spare part'),
	('Item 15 bucket', 6, '2024-04-18', 'NEW', 1, NULL),
	('Item 16', 43, '2024-05-21', 'ACTIVE', 0, NULL),
	('Item 17', 30, '2024-06-24', 'CLOSED', 1, NULL),
	('Item 18', 17, '2024-07-27', 'NEW', 1, 'fragile'),
	('Item 19 hammer', 4, '2024-08-02', 'ACTIVE', 1, NULL),
	('Item 20', NULL, '2024-09-05', 'CLOSED', 0, NULL),
	('Item 21', 28, NULL, 'NEW', 1, NULL),
	('Item 22 ladder', 15, '2024-11-11', 'ACTIVE', 1, NULL),
	('Item 23', 2, '2024-12-14', 'CLOSED', 1, NULL),
	('Item 24', 39, '2024-01-17', 'NEW', 0, NULL),
	('Item 25', 26, '2024-02-20', 'ACTIVE', 1, 'spare part'),
	('Item 26', 13, '2024-03-23', 'CLOSED', 1, NULL),
	('Item 27 bucket', 50, '2024-04-26', 'NEW', 1, NULL),
	('Item 28', 37, NULL, 'ACTIVE', 0, NULL),
	('Item 29', 24, '2024-06-04', 'CLOSED', 1, NULL),
	('Item 30', NULL, '2024-07-07', 'NEW', 1, 'last one');
