-- Saved list filters (cz.drabevex.mvc.db.FilterInfoServiceImpl): a filter's name and its properties
-- as text, per module and user (a blank user for a filter every user shares).
CREATE TABLE mvc_filter (
	id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
	module VARCHAR(100) NOT NULL,
	user_id VARCHAR(100) NULL,
	name VARCHAR(100) NOT NULL,
	data TEXT NULL
);
