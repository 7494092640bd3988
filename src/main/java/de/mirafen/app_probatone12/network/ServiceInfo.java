/*
 * A discovered peer: its service name, address and port, set once in the constructor and ordered
 * by name. It is serializable so it can be passed along as a single value.
 */
package de.mirafen.app_probatone12.network;

import java.io.Serializable;
import java.net.InetAddress;

public final class ServiceInfo implements Serializable, Comparable {
	
	public final int compareTo(Object obj) {
		// Any argument that is not a ServiceInfo throws ClassCastException.
		ServiceInfo other = (ServiceInfo)obj;
		return name.compareTo(other.name);
	}
	
	public final String getName() {
		return name;
	}
	public final int getPort() {
		return port;
	}
	public final InetAddress getAddress() {
		return address;
	}
	
	public ServiceInfo(String name, int port, InetAddress address) {
		this.name = name;
		this.port = port;
		this.address = address;
	}
	  
	private String name;
	private InetAddress address;
	private int port;
}
