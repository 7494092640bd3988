/*
 * Announces this device over multicast DNS with JmDNS and collects the other devices offering the
 * same service type. start acquires a Wi-Fi multicast lock, binds JmDNS to the Wi-Fi address,
 * attaches a ServiceListener that fills services and tells listeners, and then registers this
 * device with its port. The fields are public so that ServiceListener can read and update them
 * directly. stop undoes start.
 */
package de.mirafen.app_probatone12.network;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Build;

import java.io.IOException;
import java.net.InetAddress;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.jmdns.JmDNS;

public final class ServiceDiscovery
{
   public Context context;

	public javax.jmdns.ServiceListener listener;

	public String serviceType;

	public String serviceName;
 
	public JmDNS jmDns;

	public Set listeners;

	/**
	 * Peers are stored by service name, and ServiceListener keeps this map current.
	 */
	public Map services;

	public WifiManager.MulticastLock multicastLock;


	public ServiceDiscovery(Context context)
	{
	  this.context = context;
	  this.listeners = new HashSet();
	  this.services = new HashMap();
	}

	/** The address the Wi-Fi reports; IOException when it reports none. */
	static InetAddress wifiAddress(Context context) throws IOException
	{
	  WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
	  int ip = wifi.getConnectionInfo().getIpAddress();
	  // Zero means the Wi-Fi has no address. The int holds the first octet in its lowest byte, so
	  // 0x1401A8C0 becomes the bytes C0, A8, 01, 14, which is 192.168.1.20.
	  if (ip == 0)
	    throw new IOException("no Wi-Fi address");
	  return InetAddress.getByAddress(new byte[] {
	      (byte) ip, (byte) (ip >> 8), (byte) (ip >> 16), (byte) (ip >> 24)});
	}

	/**
	 * Announces this device's recipe server on the Wi-Fi and looks for the others. It binds to
	 * the address the Wi-Fi reports and to nothing else.
	 */
	public final synchronized void start(int port) throws IOException
	{
	  WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
	  InetAddress address = wifiAddress(context);
	  multicastLock = wifi.createMulticastLock("mirafen");
	  // Without this lock, Android filters out incoming multicast packets and no peers would be
	  // resolved.
	  multicastLock.acquire();
	  serviceType = "_mirafen._tcp.local.";
	  // Including the address makes the name differ between devices of the same model.
	  // ServiceListener uses this name to skip the device's own entry.
	  serviceName = Build.MODEL + " " + address.getHostAddress();
	  jmDns = JmDNS.create(address, serviceName);
	  listener = new ServiceListener(this);
	  jmDns.addServiceListener(serviceType, listener);
	  Map<String, String> properties = new HashMap<String, String>();
	  // The port is also placed in the "port" text property, because ServiceListener reads the
	  // peer port from there.
	  properties.put("port", Integer.toString(port));
	  jmDns.registerService(javax.jmdns.ServiceInfo.create(serviceType, serviceName, port, 0, 0, properties));
	}

	public final synchronized void stop()
	{
	  // A second call finds jmDns null and the lock no longer held, so it does nothing.
	  if (jmDns != null)
	  {
	    jmDns.removeServiceListener(serviceType, listener);
	    try
	    {
	      jmDns.close();
	    } catch (IOException ignored)
	    {
	    }
	    jmDns = null;
	  }
	  if (multicastLock != null && multicastLock.isHeld())
	    multicastLock.release();
	}

}
