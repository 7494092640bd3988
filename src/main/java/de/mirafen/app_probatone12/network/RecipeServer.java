/*
 * Moves recipe files between devices over TLS, using a line-based text protocol in which every
 * line starts with a shared prefix. On the receiving side, start loads a key store from a raw
 * resource and binds an SSL server socket at the Wi-Fi address. run then accepts one connection at
 * a time, checks the version and command lines, and hands the stream to handleSession, which has
 * receiveFile write each file into the received-files directory. On the sending side, sendFiles
 * frames each recipe file between begin, name and data markers and expects version, acknowledge
 * and finished lines in reply. start must run before run, and stop ends the loop.
 */
package de.mirafen.app_probatone12.network;

import android.content.Context;

import de.mirafen.app_probatone12.AppUtils;
import de.mirafen.app_probatone12.R;
import de.mirafen.app_probatone12.exceptions.DataException;
import de.mirafen.app_probatone12.exceptions.FileException;
import de.mirafen.app_probatone12.exceptions.RecipeException;
import de.mirafen.app_probatone12.exceptions.RoasterException;
import de.mirafen.app_probatone12.service.RecipeTransferListener;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLServerSocket;
import javax.net.ssl.SSLServerSocketFactory;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManagerFactory;

public class RecipeServer {

	private SSLServerSocket serverSocket;
	/**
	 * Volatile so that clearing it in stop on another thread is seen by the loop in run.
	 */
	private volatile boolean running;

	private Context context;
	private final String protocolVersion = "1.0";
	private final String protocolPrefix = "de.mirafen.pilotroastershop.network.";

	/**
	 * Each side compares this line with an exact string match, so both must carry the same prefix
	 * and version.
	 */
	private final String versionLine = protocolPrefix + "version:" + protocolVersion;
	private final String sendRecipeCommand = protocolPrefix + "command.sendRecipe";

	private final String filesCountPrefix = protocolPrefix + "filesCount:";
	/**
	 * Reset at the start of each session. expectedCount comes from the filesCount line, and
	 * receivedCount goes up once per data-end marker.
	 */
	private int expectedCount;
	private int receivedCount;

	private final String filesBeginLine = protocolPrefix + "filesBegin";
	private final String fileItemBeginLine = protocolPrefix + "fileItemBegin";
	private final String fileItemNamePrefix = protocolPrefix + "fileItem.name:";
	private final String fileItemDataBeginLine = protocolPrefix + "fileItem.dataBegin";
	private final String fileItemDataEndLine = protocolPrefix + "fileItem.dataEnd";
	private final String fileItemEndLine = protocolPrefix + "fileItemEnd";
	private final String filesEndLine = protocolPrefix + "filesEnd";

	private final String charsetName = "UTF-8";

	private final String acknowledgeLine = protocolPrefix + "acknowledge";
	private final String finishedLine = protocolPrefix + "finished";
	/**
	 * A HashSet, so adding the same listener twice notifies it once, in no fixed order.
	 */
	private Set listeners;

	public RecipeServer(Context context) {
		this.context = context;
		listeners = new HashSet();
	}

	/**
	 * Builds a client socket that trusts only the single CA read from cerFile and presents no
	 * client key. The stream is closed in the finally block even if parsing fails. load(null,
	 * null) is needed to initialise an empty store before setCertificateEntry.
	 */
	private static SSLSocket createTlsSocket(final InetAddress serverAddress,
			final int serverPort, final InputStream cerFile) throws IOException, KeyManagementException,
			KeyStoreException, NoSuchAlgorithmException, CertificateException
	{
		Certificate ca;
		// load CA certificate
		final CertificateFactory caFactory = CertificateFactory.getInstance("X.509");

		try {
			ca = caFactory.generateCertificate(cerFile);
			System.out.println("ca=" + ((X509Certificate) ca).getSubjectDN());
		} finally {
			cerFile.close();
		}

		// create a key store
		final KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
		keyStore.load(null, null);
		keyStore.setCertificateEntry("ca", ca);

		// create a trust manager that trusts the CA in our KeyStore
		final String tmfAlgorithm = TrustManagerFactory.getDefaultAlgorithm();
		final TrustManagerFactory tmf = TrustManagerFactory.getInstance(tmfAlgorithm);
		tmf.init(keyStore);

		// create an SSL context that uses our TrustManager
		final SSLContext context = SSLContext.getInstance("TLS");
		context.init(null, tmf.getTrustManagers(), new SecureRandom());

		// Finally, we create our Socket.
		return (SSLSocket) context.getSocketFactory().createSocket(serverAddress, serverPort);
	};

	/**
	 * Reads lines until the peer closes the stream, testing each line against every marker and
	 * ignoring lines that match none. A non-numeric filesCount throws NumberFormatException, which
	 * ends the session. After the finished line it sends three reply lines but keeps reading until
	 * end of stream.
	 */
	private void handleSession(BufferedReader in, PrintWriter out) throws IOException {
		expectedCount = 0;
		receivedCount = 0;

		String fileName = null;
		boolean finished = false;
		while(finished == false) {
			String line = in.readLine();
			if(line == null) {
				finished = true;
				continue;
			}

			if(line.startsWith(filesCountPrefix)) {
				String countStr = line.substring(filesCountPrefix.length(), line.length());
				expectedCount = Integer.parseInt(countStr);
			}

			if(line.startsWith(filesBeginLine)) {

			}

			if(line.startsWith(fileItemBeginLine)) {

			}

			// The name is kept for the dataBegin line that follows. A dataBegin before any name
			// passes null to receiveFile, and new File(null) throws NullPointerException.
			if(line.startsWith(fileItemNamePrefix)) {
				fileName = line.substring(fileItemNamePrefix.length(), line.length());
				notifyFileItem(fileName);
			}

			if(line.startsWith(fileItemDataBeginLine)) {
				receiveFile(fileName, in);
			}

			if(line.startsWith(finishedLine)) {
				// These three lines, in this order, are exactly what sendFiles reads back after
				// sending its finished line.
				out.println(versionLine);
				out.println(acknowledgeLine);
				out.println(finishedLine);
				notifyFinished(true);
			}
		}
	}

	/**
	 * Runs once when a name line arrives and again after that file's data is complete, so each
	 * listener sees every file name twice.
	 */
	private void notifyFileItem(String fileName) {
		Iterator iterator = listeners.iterator();
		RecipeTransferListener listener;
		for (; iterator.hasNext();) {
			listener = (RecipeTransferListener) iterator.next();
			listener.onFileItem(fileName);
		}
	}

	private void notifyFinished(boolean received) {
		Iterator iterator = listeners.iterator();
		RecipeTransferListener listener;
		for (; iterator.hasNext();) {
			listener = (RecipeTransferListener) iterator.next();
			listener.onTransferFinished(received);
		}
	}

	/**
	 * Consumes lines up to the data-end marker and writes each one followed by "\n". The file
	 * therefore always ends with a newline, and CRLF line endings become LF. An existing file of
	 * the same name is overwritten. If the stream ends before the marker, a partial file stays and
	 * receivedCount is not increased.
	 */
	private void receiveFile(String fileName, BufferedReader in) throws IOException {
		File outputDir = new File(AppUtils.receivedFilesPath);
		outputDir.mkdirs();
		// keep only the plain file name so the file stays inside the output directory
		File outputFile = new File(outputDir, new File(fileName).getName());

		FileWriter fWriter = new FileWriter(outputFile);
		try {
			boolean finished = false;
			while(finished == false) {
				String line = in.readLine();
				if(line == null) {
					finished = true;
					continue;
				}
				if(line.startsWith(fileItemDataEndLine)) {
					receivedCount++;
					notifyFileItem(fileName);
					finished = true;
					continue;
				}
				fWriter.write(line + "\n");
			}
		} finally {
			fWriter.close();
		}
	}

	/**
	 * The same password opens both the store and its key. Any failure, such as an unreadable store
	 * or a device with no Wi-Fi address, is rethrown as DataException. The socket listens on port
	 * 50777 with a backlog of 50, so the returned port is 50777.
	 */
	public final int start() throws DataException {
		try {
			//define the context for SSLServerSockets
			KeyStore kStore_server = null;

			InputStream keyStore = context.getResources().openRawResource(R.raw.server);
			char[] password = "KEYSTORE_PASSWORD".toCharArray();

			kStore_server = KeyStore.getInstance(KeyStore.getDefaultType());
			kStore_server.load(keyStore, password);

			keyStore.close();

			KeyManagerFactory kmfactory_server = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			kmfactory_server.init(kStore_server, password);
			KeyManager[] keyManagers = kmfactory_server.getKeyManagers();
			SSLContext sslcontext_server = SSLContext.getInstance("TLS");
			sslcontext_server.init(keyManagers, null, new java.security.SecureRandom());

			SSLServerSocketFactory sslServerFactory = sslcontext_server.getServerSocketFactory();
			serverSocket = (SSLServerSocket) sslServerFactory.createServerSocket(50777, 50, ServiceDiscovery.wifiAddress(context));
		} catch(Exception e) {
			e.printStackTrace();
			throw new DataException(e.getMessage());
		}
		return serverSocket.getLocalPort();
	}

	public final void addListener(RecipeTransferListener listener) {
		listeners.add(listener);
	}

	/**
	 * Every name is checked before connecting, so a missing file fails with FileException and no
	 * socket is opened. Names are appended to AppUtils.recipeDirectory with no separator added.
	 */
	public final void sendFiles(List fileNames, InetAddress serverAddress, int serverPort) throws FileException, RoasterException {
		Socket nwSocket = null;
		try
		{
			List files = new ArrayList();
			for (Iterator it = fileNames.iterator(); it.hasNext();) {
				String file = (String)it.next();
				File recipeFile = new File((new StringBuilder()).append(AppUtils.recipeDirectory).append(file).toString());
				if(!recipeFile.exists()) {
					throw new FileNotFoundException(file);
				}
				files.add(recipeFile);
			}

			nwSocket = createTlsSocket(serverAddress, serverPort, context.getResources().openRawResource(R.raw.cert));

			BufferedReader in = new BufferedReader(new InputStreamReader(nwSocket.getInputStream(), charsetName));
			// Auto-flush is on, so every println is sent at once.
			PrintWriter out = new PrintWriter(new OutputStreamWriter(nwSocket.getOutputStream(), charsetName), true);

			out.println(versionLine);
			out.println(sendRecipeCommand);
			out.println(filesCountPrefix + files.size());

			out.println(filesBeginLine);
			for(Iterator it = files.iterator(); it.hasNext();) {
				File file = (File)it.next();

				out.println(fileItemBeginLine);
				out.println(fileItemNamePrefix + file.getName());
				out.println(fileItemDataBeginLine);

				BufferedReader fileIn = new BufferedReader(new FileReader(file));
				try {
					// readLine drops each line ending and println adds the platform separator. The
					// receiver's readLine accepts either ending.
					for(String line = fileIn.readLine(); line != null; line = fileIn.readLine()) {
						out.println(line);
					}

				} finally {
					fileIn.close();
				}

				out.println(fileItemDataEndLine);
				out.println(fileItemEndLine);
			}
			out.println(filesEndLine);
			out.println(finishedLine);

			// If the peer closes early, readLine returns null and the equals call throws
			// NullPointerException, which the generic catch turns into FileException.
			String receivedVersionLine = in.readLine();

			if(!receivedVersionLine.equals(versionLine)) {
				// A version mismatch escapes as RoasterException, unchanged by the generic catch
				// below. A bad acknowledge or finished line becomes FileException.
				throw new RoasterException(receivedVersionLine);
			}
			String acknowledge = in.readLine();
			if(!acknowledge.equals(acknowledgeLine)) {
				throw new FileException(acknowledge);
			}

			String finished = in.readLine();
			if(!finished.equals(finishedLine)) {
				throw new FileException(finished);
			}
			// The sender passes false, while handleSession on the receiver passes true.
			notifyFinished(false);
		} catch(RoasterException e) {
			e.printStackTrace();
			throw e;
		} catch(Exception e) {
			e.printStackTrace();
			throw new FileException(e.getLocalizedMessage());
		}
		finally
		{
			// The socket is closed on every path, and errors from closing it are ignored.
			if (null != nwSocket) {
				try {
					nwSocket.close();
				} catch (IOException ex) {
				}
			}
		}
	}

	/**
	 * Blocks the calling thread and handles connections one after another. A second call while the
	 * loop is already running returns at once. An error in one connection is printed and the loop
	 * waits for the next.
	 */
	public final void run() throws DataException {
		try {
			if(running) {
				return;
			}
			running = true;

			while(running) {
				Socket connectedSocket = null;
				try {
					connectedSocket = serverSocket.accept();
					BufferedReader in = new BufferedReader(new InputStreamReader(connectedSocket.getInputStream(), charsetName));
					PrintWriter out = new PrintWriter(new OutputStreamWriter(connectedSocket.getOutputStream(), charsetName), true);

					// The version must come first and the command second. A mismatch throws, is
					// caught below, and closes only this connection.
					String receivedVersionLine = in.readLine();
					if(!receivedVersionLine.equals(versionLine)) {
						throw new RoasterException(receivedVersionLine);
					}

					String cmd = in.readLine();
					if(!cmd.equals(sendRecipeCommand)) {
						throw new RecipeException(cmd);
					}

					handleSession(in, out);

				} catch(Exception e) {
					e.printStackTrace();
				} finally {
					if(connectedSocket != null) {
						try {
							connectedSocket.close();
						} catch(IOException ignored) {
						}
					}
				}
			}

		} catch(Exception e) {
			e.printStackTrace();
			throw new DataException(e.getMessage());
		}
	}

	public final void stop() throws DataException {
		try {
			// Closing the socket makes the blocked accept throw. The loop catches that, then sees
			// running as false and returns. A NullPointerException, raised when start never
			// created the socket, is printed and not rethrown.
			running = false;
			serverSocket.close();
		} catch(IOException e) {
			e.printStackTrace();
			throw new DataException(e.getMessage());
		} catch (java.lang.NullPointerException e) {
			e.printStackTrace();
		}
	}

}
