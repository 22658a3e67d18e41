package com.obnomex.slide.userapp.config;

/**
 * Where the app's server is: the system property "slide.server" (by default the README's stand-in
 * on port 8080), never a fixed address; the tests call setBaseUrl with their stand-in's free port.
 */
public class ServerConfig {

    public static final String environment = System.getProperty("slide.environment", "Development");

    private static String baseUrl = System.getProperty("slide.server", "http://localhost:8080/");

    public static String getBaseUrl() {
        return baseUrl.endsWith("/") ? baseUrl : baseUrl + "/";
    }

    public static void setBaseUrl(String url) {
        baseUrl = url;
    }
}
