-- The example module's users (cz.drabevex.example.services.UserServiceImpl): empty until the
-- first-user URL creates the first one.
CREATE TABLE app_user (
	id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
	username VARCHAR(100) NOT NULL UNIQUE,
	password VARCHAR(100) NOT NULL,
	enabled TINYINT(1) NOT NULL
);
