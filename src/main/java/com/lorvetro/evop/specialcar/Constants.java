/*
 * Shared string keys: local broadcast action names and extra keys for MQTT messages and connection
 * status, plus MQTT topic paths. Senders and receivers must use the same constant for a message to
 * be delivered.
 */
package com.lorvetro.evop.specialcar;

public interface Constants {

    String MQTT_RECEIVE_COMMON_MESSAGE_ACTION = "mqttReceiveCommonMessageAction";
    String MQTT_RECEIVE_ORDER_MESSAGE_ACTION = "mqttReceiveOrderMessageAction";

    String MQTT_RECEIVE_COMMON_MESSAGE_KEY = "mqttReceiveCommonMessageKey";
    String MQTT_RECEIVE_ORDER_MESSAGE_KEY = "mqttReceiveOrderMessageKey";

    String MQTT_CONNECTION_LOST_ACTION = "mqttConnectionLostAction";

    String MQTT_CONNECTION_STATUS_CHANGE_ACTION = "mqttConnectionStatusAction";
    String MQTT_CONNECTION_STATUS_KEY = "mqttConnectionStatusKey";

    /**
     * TOPIC_DISPATCH ends with a slash, and TOPIC_PUBLIC is that same path followed by "public".
     */
    String TOPIC_DISPATCH = "/EnterpriseCar/Order/Dispatch/";
    String TOPIC_PUBLIC = "/EnterpriseCar/Order/Dispatch/public";
    String TOPIC_USERLOGOUT = "/EnterpriseCar/Order/UserLogout";

}
