package de.mirafen.app_probatone12.model;

/**
 * A registered roaster, one row of the roaster table.
 */
public final class Roaster {
    public String name;
    public String dnsName;
    public String ipAddress;
    public int roasterType;
}
