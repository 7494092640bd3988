package de.mirafen.app_probatone12.network;

import a.a.i;

import android.content.Context;
import android.net.wifi.WifiManager;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public final class ServiceDiscovery
{
   public Context context;

	public i listener;

	public String serviceType;

	public String serviceName;
 
	public a.a.a_2 jmDns;

	public Set listeners;

	public Map services;

	public WifiManager.MulticastLock multicastLock;


	public ServiceDiscovery(Context context)
	{
	  this.context = context;
	  this.listeners = new HashSet();
	  this.services = new HashMap();
	}

}
