/*
 * Validates IPv4 address and host name strings against regular expressions. It also reads the
 * roaster table from the app database into Roaster objects, one per row.
 */
package de.mirafen.app_probatone12;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import de.mirafen.app_probatone12.model.Roaster;

import java.util.ArrayList;
import java.util.List;

/**
 * Checks host names and IPv4 addresses, and reads the registered roasters.
 */
public final class AddressValidator {
    private static final String IP_ADDRESS =
            "((25[0-5]|2[0-4][0-9]|1[0-9][0-9]|[1-9]?[0-9])\\.){3}(25[0-5]|2[0-4][0-9]|1[0-9][0-9]|[1-9]?[0-9])";
    /**
     * Each dot-separated label holds 1 to 63 letters, digits or hyphens and cannot begin or end
     * with a hyphen, so "a-b.example" matches and "-ab" does not.
     */
    private static final String HOSTNAME =
            "([a-zA-Z0-9]([a-zA-Z0-9-]{0,61}[a-zA-Z0-9])?)(\\.[a-zA-Z0-9]([a-zA-Z0-9-]{0,61}[a-zA-Z0-9])?)*";

    private AddressValidator() {
    }

    public static boolean isValidIpAddress(String address) {
        return address != null && address.matches(IP_ADDRESS);
    }

    public static boolean isValidHostname(String host) {
        // The 253 limit caps the total length, which the label pattern alone does not bound.
        return host != null && host.length() <= 253 && host.matches(HOSTNAME);
    }

    /**
     * The registered roasters in the order they were stored. With none, the list holds one null
     * entry, which the lists show as "no registered roaster".
     */
    public static List<Roaster> getRoasters() {
        List<Roaster> roasters = new ArrayList<Roaster>();
        SQLiteDatabase db = DatabaseHelper.getInstance().openDatabase();
        Cursor cursor = null;
        try {
            // The column indexes read below follow the order of this projection.
            cursor = db.query("roaster", new String[] {"roastername", "dnsname", "ipaddress", "roastertype"},
                    null, null, null, null, "rowid");
            while (cursor.moveToNext()) {
                Roaster roaster = new Roaster();
                roaster.name = cursor.getString(0);
                roaster.dnsName = cursor.getString(1);
                roaster.ipAddress = cursor.getString(2);
                roaster.roasterType = cursor.getInt(3);
                roasters.add(roaster);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            // Each call opens and closes its own connection here, even when the query throws.
            db.close();
        }
        // Callers that show this list therefore never get it empty.
        if (roasters.isEmpty()) {
            roasters.add(null);
        }
        return roasters;
    }
}
