/*
 * Reads and creates login users in the app_user table through the injected JdbcTemplate. hasUsers
 * counts the rows, createFirstUser inserts one enabled row from the two injected settings, and
 * loadUserByUsername builds a Spring Security User from an enabled row.
 */
package cz.drabevex.example.services;

import cz.drabevex.mvc.interfaces.AcegiUserService;
import cz.drabevex.mvc.spring.annotations.SpringBean;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.security.core.authority.AuthorityUtils;
import org.springframework.security.core.userdetails.User;
import org.springframework.security.core.userdetails.UserDetails;
import org.springframework.security.core.userdetails.UsernameNotFoundException;

/**
 * The example module's users (table app_user, bean userService): the first-user URL creates the
 * first of them, with the name and password of the settings firstUser.name and
 * firstUser.password.
 */
@SpringBean
public class UserServiceImpl implements AcegiUserService<UserDetails> {

	@Autowired
	private JdbcTemplate jdbcTemplate;

	/**
	 * Without the setting, the first user is named admin.
	 */
	@Value("${firstUser.name:admin}")
	private String firstUserName;

	/**
	 * The empty default makes createFirstUser refuse to run until a password is set.
	 */
	@Value("${firstUser.password:}")
	private String firstUserPassword;

	@Override
	public boolean hasUsers() {
		// COUNT(*) always returns one row, so queryForObject yields a number and the comparison
		// sees zero for an empty table.
		return jdbcTemplate.queryForObject("SELECT COUNT(*) FROM app_user", Integer.class) > 0;
	}

	@Override
	public void createFirstUser() {
		if (firstUserPassword.isEmpty()) {
			throw new IllegalStateException("Setting firstUser.password is required to create the first user");
		}
		jdbcTemplate.update("INSERT INTO app_user (username, password, enabled) VALUES (?, ?, 1)", firstUserName,
				firstUserPassword);
	}

	@Override
	public UserDetails loadUserByUsername(String username) {
		// Disabled rows are not found, so a disabled user fails the same way as an unknown one.
		List<String> passwords = jdbcTemplate.queryForList("SELECT password FROM app_user WHERE username = ? AND enabled = 1",
				String.class, username);
		if (passwords.isEmpty()) {
			throw new UsernameNotFoundException(username);
		}
		// If several enabled rows share the name, the first returned password is used; the user
		// gets no authorities.
		return new User(username, passwords.get(0), true, true, true, true, AuthorityUtils.NO_AUTHORITIES);
	}
}
