/*
 * Receives JmDNS events for the service type and keeps ServiceDiscovery.services in step with the
 * network. serviceAdded asks JmDNS to resolve every peer except this device. serviceResolved
 * stores the first address and the "port" property under the peer's name and tells each
 * DiscoveryListener. serviceRemoved drops the entry and reports the name.
 */
package de.mirafen.app_probatone12.network;

import javax.jmdns.ServiceEvent;

import de.mirafen.app_probatone12.service.DiscoveryListener;

import java.net.InetAddress;
import java.util.Iterator;

public final class ServiceListener implements javax.jmdns.ServiceListener
{

	public ServiceListener(ServiceDiscovery serviceDiscovery)
	{
	  this.serviceDiscovery = serviceDiscovery;
	}

	public final void serviceResolved(ServiceEvent serviceevent)
	{
	  // A resolution with no address is ignored. A later resolution of the same name can still add
	  // it.
	  if(serviceevent.getInfo().getInetAddresses() != null && serviceevent.getInfo().getInetAddresses().length > 0)
	  {
		 String name = serviceevent.getInfo().getName();
		 InetAddress address = serviceevent.getInfo().getInetAddresses()[0];
		 // A peer without a "port" property makes parseInt receive null and throw
		 // NumberFormatException.
		 int port = Integer.parseInt(serviceevent.getInfo().getPropertyString("port"));
		 

	    ServiceInfo serviceinfo;
	    serviceinfo = new ServiceInfo(name, port, address);
	    // A name already stored is ignored, so listeners hear of each peer once until it is
	    // removed. The device's own name is never added.
	    if(!serviceDiscovery.services.containsKey(name) && !name.equals(serviceDiscovery.serviceName))
	    {
	      serviceDiscovery.services.put(name, serviceinfo);
	      
	      for(Iterator iterator = serviceDiscovery.listeners.iterator(); iterator.hasNext();)
	      {
	        DiscoveryListener listener = (DiscoveryListener)iterator.next();
	        listener.onServiceResolved(serviceinfo);
	      }

	    }
	  }
	}

	public final void serviceRemoved(ServiceEvent serviceevent)
	{
	  String name = serviceevent.getName();
	  // Only names that were stored are reported as removed.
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

	public final void serviceAdded(ServiceEvent serviceevent)
	{
	  // Resolution is requested only for peers whose name differs from this device's serviceName.
	  if(!(serviceevent.getInfo().getName().equals(serviceDiscovery.serviceName)))
	  {
	    serviceDiscovery.jmDns.requestServiceInfo(serviceevent.getType(), serviceevent.getName());
	    return;
	  } else
	  {
	    return;
	  }
	}

	final ServiceDiscovery serviceDiscovery;

}
