/*
 * Wraps another SSLSocketFactory and forwards every socket creation and cipher-suite query to it,
 * returning the delegate's results unchanged. It can stand wherever an SSLSocketFactory is
 * expected while keeping the wrapped factory's behaviour.
 */
package app.map;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;

import javax.net.ssl.SSLSocketFactory;

public final class DelegatingSslSocketFactory extends SSLSocketFactory {
    /**
     * Every call goes to this factory, which is fixed at construction.
     */
    public final SSLSocketFactory delegate;

    public DelegatingSslSocketFactory(SSLSocketFactory delegate) {
        this.delegate = delegate;
    }

    @Override
    public final Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException {
        // Wraps an already connected socket; all four arguments are forwarded as given.
        return this.delegate.createSocket(socket, host, port, autoClose);
    }

    @Override
    public final String[] getDefaultCipherSuites() {
        return this.delegate.getDefaultCipherSuites();
    }

    @Override
    public final String[] getSupportedCipherSuites() {
        return this.delegate.getSupportedCipherSuites();
    }

    @Override
    public final Socket createSocket(String host, int port) throws IOException {
        return this.delegate.createSocket(host, port);
    }

    @Override
    public final Socket createSocket(String host, int port, InetAddress localAddress, int localPort) throws IOException {
        return this.delegate.createSocket(host, port, localAddress, localPort);
    }

    @Override
    public final Socket createSocket(InetAddress address, int port) throws IOException {
        return this.delegate.createSocket(address, port);
    }

    @Override
    public final Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
        return this.delegate.createSocket(address, port, localAddress, localPort);
    }
}
