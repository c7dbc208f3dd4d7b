/*
 * Default server endpoints: HTTPS base URLs on port 8443 for two hosts, and an MQTT TCP URI on
 * port 1883.
 */
package com.lorvetro.evop;

public interface ServiceConstant {

    //http
    String BASE_HOSTNAME = "service.example";
    String BASE_SERVER_URL = "https://" + BASE_HOSTNAME + ":8443/";

    String WL_HOSTNAME = "service.example";
    String WL_SERVER_URL = "https://" + WL_HOSTNAME + ":8443/";

    //mqtt
    String MQTT_SERVER_URI = "tcp://" + BASE_HOSTNAME + ":1883";


}
