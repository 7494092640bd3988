package de.mirafen.app_probatone12.service;

import android.os.Binder;

import de.mirafen.app_probatone12.exceptions.FileException;
import de.mirafen.app_probatone12.exceptions.RoasterException;
import de.mirafen.app_probatone12.network.ServiceInfo;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;

/**
 * What a screen bound to the network service may ask of it.
 */
public final class MirafenServiceBinder extends Binder {
    private final MirafenNetworkService service;

    MirafenServiceBinder(MirafenNetworkService service) {
        this.service = service;
    }

    /** The devices found so far. */
    public List<ServiceInfo> getServices() {
        synchronized (service.discovery.services) {
            return new ArrayList<ServiceInfo>(service.discovery.services.values());
        }
    }

    /** Sends the named recipe files to a device's recipe server. */
    public void sendRecipes(List files, InetAddress address, int port) throws FileException, RoasterException {
        service.server.sendFiles(files, address, port);
    }
}
