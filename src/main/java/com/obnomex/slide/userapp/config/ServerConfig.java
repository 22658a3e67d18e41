package com.obnomex.slide.userapp.config;

/**
 * Where the app's server is: the base URL comes from the system property "slide.server" (the
 * README's start command and the tests set it, or call setBaseUrl), never a fixed address.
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
