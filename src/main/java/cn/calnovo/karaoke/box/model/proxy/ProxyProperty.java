package cn.calnovo.karaoke.box.model.proxy;

/**
 * The HTTP proxy of the system, from the standard "http.proxyHost" / "http.proxyPort" properties.
 */
public final class ProxyProperty {
    private ProxyProperty() {
    }

    public static String getHost() {
        return System.getProperty("http.proxyHost");
    }

    public static int getPort() {
        return parsePort(System.getProperty("http.proxyPort"), 80);
    }

    static int parsePort(String value, int defPort) {
        try {
            return value == null ? defPort : Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return defPort;
        }
    }
}
