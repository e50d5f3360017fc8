package cz.drabevex.mvc.spring;

import org.springframework.beans.factory.FactoryBean;
import org.springframework.remoting.rmi.RmiProxyFactoryBean;

/**
 * Umoznuje ziskat rmi proxy primo z kodu, napriklad pri testovani.
 * Sluzba se hleda pod jednoduchym jmenem interface.
 */
public class RmiProxyFactory<T> {
    private final Class<T> ifcClass;
    private final String host;
    private final String port;
    private FactoryBean<T> factory;

    public static <TI> RmiProxyFactory<TI> getInstance(Class<TI> ifc, String host, String port) {
        return new RmiProxyFactory<TI>(ifc, host, port);
    }
    
    public RmiProxyFactory(Class<T> ifc, String host, String port) {
        this.ifcClass = ifc;
        this.host = host;
        this.port = port;
    }
    
    public T getProxy() throws Exception {
        if(factory == null) {
            factory = createRmiProxy();
        }
        return factory.getObject();
    }
    
    private FactoryBean<T> createRmiProxy() {
        RmiProxyFactoryBean rmiProxyFactory = new RmiProxyFactoryBean();
        rmiProxyFactory.setServiceInterface(ifcClass);
        rmiProxyFactory.setServiceUrl("rmi://" + host + ":" + port + "/" + ifcClass.getSimpleName());
        // A call that fails to connect makes the proxy fetch a fresh stub.
        rmiProxyFactory.setRefreshStubOnConnectFailure(true);
        // Run here because no container calls this init step for this object.
        rmiProxyFactory.afterPropertiesSet();
        return (FactoryBean<T>) rmiProxyFactory;
    }
}
