package cz.drabevex.example.security;

import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServerConfig;
import com.unboundid.ldap.listener.InMemoryListenerConfig;
import com.unboundid.ldif.LDIFReader;

import java.io.InputStream;

import org.springframework.beans.factory.DisposableBean;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.core.io.Resource;

/**
 * The example's directory: an in-memory LDAP server (UnboundID) started with the application on
 * this machine's port {@code ldap.port}, holding the entries of an LDIF file (its users and their
 * groups). Without a schema, so the entries may carry the fullName attribute the LDAP user mapper
 * reads.
 */
public class LdapServer implements InitializingBean, DisposableBean {

	private String baseDn;

	private int port;

	private Resource ldif;

	private InMemoryDirectoryServer server;

	@Override
	public void afterPropertiesSet() throws Exception {
		InMemoryDirectoryServerConfig config = new InMemoryDirectoryServerConfig(baseDn);
		config.setSchema(null);
		config.setListenerConfigs(InMemoryListenerConfig.createLDAPConfig("ldap", port));
		server = new InMemoryDirectoryServer(config);
		try (InputStream in = ldif.getInputStream()) {
			server.importFromLDIF(true, new LDIFReader(in));
		}
		server.startListening();
	}

	@Override
	public void destroy() {
		server.shutDown(true);
	}

	public void setBaseDn(String baseDn) {
		this.baseDn = baseDn;
	}

	public void setPort(int port) {
		this.port = port;
	}

	public void setLdif(Resource ldif) {
		this.ldif = ldif;
	}
}
