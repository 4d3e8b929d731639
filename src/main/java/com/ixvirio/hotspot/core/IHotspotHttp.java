package com.ixvirio.hotspot.core;

/**
 * HTTP transport the native core drives (portal login, server calls). httpTransaction returns
 * the response as strings (code, location, body ...), as HotspotHttpUrl builds them.
 */
public interface IHotspotHttp {
    void addAliveCheckHeader(String property, String value);

    void clearAliveCheckHeaders();

    String[] httpTransaction(String url, boolean follow_redir, boolean con_close,
            boolean ignore_cert, String[] header_names, String[] header_values, String post_data);
}
