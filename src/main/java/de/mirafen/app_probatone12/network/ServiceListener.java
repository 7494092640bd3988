package de.mirafen.app_probatone12.network;

import a.a.f;
import a.a.i;

import de.mirafen.app_probatone12.service.DiscoveryListener;

import java.net.InetAddress;
import java.util.Iterator;

public final class ServiceListener implements i
{

	public ServiceListener(ServiceDiscovery serviceDiscovery)
	{
	  this.serviceDiscovery = serviceDiscovery;
	}

	public final void a(f serviceevent)
	{
	  if(serviceevent.d().f() != null && serviceevent.d().f().length > 0)
	  {
		 String name = serviceevent.d().c();
		 InetAddress address = serviceevent.d().f()[0];
		 int p = Integer.parseInt(serviceevent.d().a("port"));
		 

	    ServiceInfo serviceinfo;
	    String s = name;
	    serviceinfo = new ServiceInfo(s, p, address);
	    if(!serviceDiscovery.services.containsKey(name))
	    {
	      serviceDiscovery.services.put(name, serviceinfo);
	      
	      for(Iterator iterator = serviceDiscovery.listeners.iterator(); iterator.hasNext();)
	      {
	        DiscoveryListener serviceServiceListener = (DiscoveryListener)iterator.next();
	        serviceServiceListener.onServiceResolved(serviceinfo);
	      }

	    }
	  }
	}

	public final void b(f serviceevent)
	{
	  String name = serviceevent.c();
	  if(serviceDiscovery.services.containsKey(name))
	  {
	    serviceDiscovery.services.remove(name);
	    Iterator iterator = serviceDiscovery.listeners.iterator();
	    do
	    {
	      if(!iterator.hasNext())
	        break;
	      DiscoveryListener listener = (DiscoveryListener)iterator.next();
	      listener.onServiceRemoved(name);
	    } while(true);
	  }
	}

	public final void c(f serviceevent)
	{
	  if(!(serviceevent.d().c().equals(serviceDiscovery.serviceName)))
	  {
	    serviceDiscovery.jmDns.a(serviceevent.b(), serviceevent.c());
	    return;
	  } else
	  {
	    return;
	  }
	}

	final ServiceDiscovery serviceDiscovery;

}
