package de.mirafen.app_probatone12.activities;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import de.mirafen.app_probatone12.AppUtils;
import de.mirafen.app_probatone12.R;
import de.mirafen.app_probatone12.network.RecipeServer;
import de.mirafen.app_probatone12.network.ServiceDiscovery;
import de.mirafen.app_probatone12.network.ServiceInfo;
import de.mirafen.app_probatone12.parser.RecipeParser;
import de.mirafen.app_probatone12.service.MirafenNetworkService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Arrays;

import static de.mirafen.app_probatone12.activities.RoastersTest.await;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J17, J18: the app's network service (Wi-Fi at 127.0.0.1) and another device, a second
 * RecipeServer and ServiceDiscovery at 127.0.0.2, find each other by multicast DNS and exchange
 * recipes over TLS. Multicast on loopback needs the network namespace that .ci/test makes.
 */
@RunWith(RobolectricTestRunner.class)
public class RecipeShareTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private RecipeServer peer;
    private ServiceDiscovery peerDiscovery;
    private ServiceController<MirafenNetworkService> service;

    /**
     * Sets the address that WifiManager reports; objects built afterwards see this address.
     */
    private void wifi(String ip) throws Exception {
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setInetAddress(InetAddress.getByName(ip));
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
    }

    @Before
    public void startPeerAndService() throws Exception {
        new File(AppUtils.recipeDirectory).mkdirs();
        Files.copy(app.getAssets().open("recipe/Espresso_1.xml"), Paths.get(AppUtils.recipeDirectory, "Espresso_1.xml"));
        wifi("127.0.0.2");
        peer = new RecipeServer(app);
        peerDiscovery = new ServiceDiscovery(app);
        // The value from peer.start() is passed to the peer's discovery.
        peerDiscovery.start(peer.start());
        // peer.run() works on its own thread so setUp can go on; its exceptions are dropped, since
        // stopping the peer can end run that way.
        new Thread(() -> {
            try {
                peer.run();
            } catch (Exception ignored) {
            }
        }).start();
        wifi("127.0.0.1");
        service = Robolectric.buildService(MirafenNetworkService.class).create();
    }

    @After
    public void stopPeerAndService() throws Exception {
        // Discovery stops on its own thread while the service is destroyed; join waits for both
        // before the peer's server is stopped.
        Thread peerStop = new Thread(peerDiscovery::stop);
        peerStop.start();
        service.destroy();
        peerStop.join();
        peer.stop();
    }

    @Test
    public void sendScreenListsPeerSendsTappedRecipesOrShowsError() throws Exception {
        // Binding to MirafenNetworkService hands the manager this test's service instance.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, MirafenNetworkService.class), service.get().onBind(null));
        RecipeManagerActivity manager = Robolectric.buildActivity(RecipeManagerActivity.class).setup().get();
        await(() -> manager.adapter != null);
        shadowOf(manager).clickMenuItem(R.id.menu_recipemanager_share);
        // Lets the share menu's posted work run before the first recipe row is tapped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        manager.recipeList.performItemClick(manager.recipeList.getChildAt(0), 0, 0);
        manager.findViewById(R.id.recipemanager_b_share).performClick();
        Intent intent = shadowOf(manager).getNextStartedActivity();
        ActivityController<RecipeSendActivity> sendScreen = Robolectric.buildActivity(RecipeSendActivity.class, intent).setup();
        // Leaving the send screen and coming back must not lose its peer list.
        sendScreen.pause().stop().start().resume(); // left and come back to
        RecipeSendActivity send = sendScreen.get();

        await(() -> send.adapter.getCount() > 0);
        assertEquals(1, send.adapter.getCount());
        assertEquals("127.0.0.2", ((ServiceInfo) send.adapter.getItem(0)).getAddress().getHostAddress());
        send.getListView().performItemClick(null, 0, 0);
        assertTrue(send.dialog.isShowing());
        await(() -> app.getString(R.string.transfer_finished).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(send.dialog.isShowing());
        // Both sides share the file paths, so the peer's copy lands in receivedFilesPath and must
        // match the original byte for byte.
        assertArrayEquals(Files.readAllBytes(Paths.get(AppUtils.recipeDirectory, "Espresso_1.xml")),
                Files.readAllBytes(Paths.get(AppUtils.receivedFilesPath, "Espresso_1.xml")));

        // With the peer stopped, a second send fails: an error dialog replaces the progress
        // dialog.
        peer.stop();
        send.getListView().performItemClick(null, 0, 0);
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != send.dialog);
        AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.alert_connection_error), shadowOf(error).getMessage().toString());
        assertFalse(send.dialog.isShowing());
    }

    @Test
    public void receivedRecipesOpenTheirListAreImportedAndTheRestDeletedOnBack() throws Exception {
        Path kenya = Paths.get(AppUtils.recipeDirectory, "Kenya_1.xml");
        String espresso = new String(Files.readAllBytes(Paths.get(AppUtils.recipeDirectory, "Espresso_1.xml")), "UTF-8");
        // Kenya differs from Espresso only in its two-line notes, which the import must keep.
        Files.write(kenya, espresso.replaceAll("<notes>.*</notes>", "<notes>First crack 11:00.\nDrop 12:30.</notes>").getBytes("UTF-8"));
        await(() -> !peerDiscovery.services.isEmpty());
        ServiceInfo device = (ServiceInfo) peerDiscovery.services.values().iterator().next();
        assertEquals("127.0.0.1", device.getAddress().getHostAddress());
        // a device that speaks another version is turned away, and the server goes on
        Method tls = RecipeServer.class.getDeclaredMethod("createTlsSocket", InetAddress.class, int.class, InputStream.class);
        tls.setAccessible(true);
        for (int i = 0; i < 2; i++) {
            // Each connection announces version 2.0; the server closes it without a reply, so read
            // returns -1, and the second pass shows it still accepts connections.
            try (Socket other = (Socket) tls.invoke(null, device.getAddress(), device.getPort(), app.getResources().openRawResource(R.raw.cert))) {
                other.setSoTimeout(10000);
                other.getOutputStream().write("de.mirafen.pilotroastershop.network.version:2.0\n".getBytes("UTF-8"));
                assertEquals(-1, other.getInputStream().read());
            }
        }
        peer.sendFiles(Arrays.asList("Kenya_1.xml", "Espresso_1.xml"), device.getAddress(), device.getPort());
        // Deleting Kenya here means the file checked below can only come from the import.
        Files.delete(kenya);

        Intent[] opened = new Intent[1];
        // The array holds the intent the lambda finds and keeps the first one that is not null.
        await(() -> opened[0] != null || (opened[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(RecipeReceiveActivity.class.getName(), opened[0].getComponent().getClassName());
        RecipeReceiveActivity receive = Robolectric.buildActivity(RecipeReceiveActivity.class, opened[0]).setup().get();
        ListView list = receive.findViewById(android.R.id.list);
        assertEquals(2, list.getCount());
        list.performItemClick(null, ((ArrayAdapter) list.getAdapter()).getPosition("Kenya_1.xml"), 0);
        Intent importIntent = shadowOf(receive).getNextStartedActivityForResult().intent;
        RecipeImportActivity recipeImport = Robolectric.buildActivity(RecipeImportActivity.class, importIntent).setup().get();
        recipeImport.findViewById(R.id.recipeimport_b_save).performClick();
        await(recipeImport::isFinishing);
        // Feeds the import's result back to the receive screen, which then drops the imported file
        // from its list.
        shadowOf(receive).receiveResult(importIntent, shadowOf(recipeImport).getResultCode(), shadowOf(recipeImport).getResultIntent());
        assertEquals(1, list.getCount());
        assertEquals("First crack 11:00.\nDrop 12:30.", RecipeParser.parseRecipe(kenya.toString()).getNotes());

        receive.onBackPressed();
        assertTrue(receive.isFinishing());
        // Back finishes the receive screen and deletes the whole received-files directory, along
        // with the file that was not imported.
        assertFalse(new File(AppUtils.receivedFilesPath).exists());
    }
}
