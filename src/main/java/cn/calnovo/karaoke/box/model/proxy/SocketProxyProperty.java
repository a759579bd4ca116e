package cn.calnovo.karaoke.box.model.proxy;

/**
 * The SOCKS proxy of the system, from the standard "socksProxyHost" / "socksProxyPort" properties.
 */
public final class SocketProxyProperty {
    private SocketProxyProperty() {
    }

    public static String getHost() {
        return System.getProperty("socksProxyHost");
    }

    public static int getPort() {
        return ProxyProperty.parsePort(System.getProperty("socksProxyPort"), 1080);
    }
}
