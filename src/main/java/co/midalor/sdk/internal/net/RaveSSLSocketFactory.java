package co.midalor.sdk.internal.net;

import java.io.IOException;
import java.net.Socket;
import java.net.UnknownHostException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import javax.net.ssl.SSLContext;

import org.apache.http.conn.ssl.SSLSocketFactory;

/**
 * HttpClient socket factory whose sockets come from the given SSLContext. Android's legacy Apache
 * classes have no SSLContext constructor, so both createSocket methods are overridden instead;
 * connecting and host name checks stay with the parent class.
 */
public class RaveSSLSocketFactory extends SSLSocketFactory {

	private final SSLContext sslContext;

	public RaveSSLSocketFactory(SSLContext context) throws NoSuchAlgorithmException,
			KeyManagementException, KeyStoreException, UnrecoverableKeyException {
		// A null trust store makes the parent use the platform's default trust managers; its own
		// context is never used for sockets.
		super((KeyStore) null);
		this.sslContext = context;
	}

	@Override
	public Socket createSocket(Socket socket, String host, int port, boolean autoClose)
			throws IOException, UnknownHostException {
		return sslContext.getSocketFactory().createSocket(socket, host, port, autoClose);
	}

	@Override
	public Socket createSocket() throws IOException {
		return sslContext.getSocketFactory().createSocket();
	}
}
