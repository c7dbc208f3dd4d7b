/*
 * Background service that receives order messages over MQTT and reports the driver's location
 * while the connection is up. onCreate reads the local user, takes the driver car type id from the
 * role of type "3", and starts a worker thread that connects, subscribes and watches the
 * connection. On the first successful check, the thread marks the driver available and schedules a
 * location upload every ten seconds; when the connection drops or never comes up, it broadcasts
 * the status and stops the service. Incoming messages are turned into local broadcasts, either as
 * parsed orders that match the driver's car type or as plain text. onDestroy ends the loop, marks
 * the driver offline, cancels the timer and disconnects on a separate thread.
 */
package com.lorvetro.evop.specialcar.ui;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.lorvetro.evop.framework.BisManagerHandle;
import com.lorvetro.evop.framework.amap.IMapManager;
import com.lorvetro.evop.framework.amap.LocationInfo;
import com.lorvetro.evop.framework.specialcar.ISpecialCarManager;
import com.lorvetro.evop.framework.specialcar.OrderInfo;
import com.lorvetro.evop.framework.user.RoleInfo;
import com.lorvetro.evop.framework.user.UserInfo;
import com.lorvetro.evop.utils.L;
import com.lorvetro.evop.utils.Utils;

import java.util.Timer;
import java.util.TimerTask;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.json.JSONException;
import org.json.JSONObject;

public class MqttService extends Service implements MqttCallback {
    private Handler handler = new Handler(Looper.getMainLooper());
    private MqttClient client;
    private boolean loop = true;
    private boolean isContected = false;
    private UserInfo userInfo;
    private ISpecialCarManager carManager = BisManagerHandle.getInstance().getSpecialCarManager();
    private IMapManager mapManager = BisManagerHandle.getInstance().getMapManager();

    private Timer timer = new Timer();

    /**
     * Each run requests one location fix; only a successful fix is uploaded, with no result
     * callback.
     */
    private TimerTask timerTask = new TimerTask() {
        @Override
        public void run() {
            mapManager.mapLocation(getApplication(), new IMapManager.LocationCallback() {
                @Override
                public void onLocationResult(LocationInfo locationInfo) {
                    if (locationInfo.isSuccess()) {
                        L.i("*********************定位成功，上报位置");
                        DriverOrderUtils.uploadDriverLocation(locationInfo.getLatitude(), locationInfo.getLongitude(), null);

                    } else {
                        L.i("*********************定位失败，不上报");
                    }
                }
            });
        }
    };

    /**
     * Stays -1 if the user has no role of type "3"; order messages are only forwarded when their
     * car type id equals this value.
     */
    private int driverCarTypeId = -1;// 司机车型ID

    @Override
    public void onCreate() {
        super.onCreate();
        L.d("onCreate() executed");
        userInfo = BisManagerHandle.getInstance().getUserManager().getLocalUserInfo();

        // 获取当前司机车型ID
        for (RoleInfo r : userInfo.getRoleInfos()) {
            if (r.getRoleType().equals("3")) {
                driverCarTypeId = r.getDriverCarTypeId();
                break;
            }
        }

        // Connecting and subscribing block on the network, so they run on this thread instead of
        // the main thread.
        new Thread() {
            @Override
            public void run() {
                startMqtt();
                while (loop) {
                    // The first pass enters here because isContected starts false; while
                    // connected, later passes sleep for one second; once the client drops, this
                    // branch runs again, broadcasts false and exits, so the status update and the
                    // timer schedule run at most once.
                    if (!isContected || !client.isConnected()) {
                        isContected = client.isConnected();

                        Intent intent = new Intent("mqttConnectionStatusAction");
                        intent.putExtra("mqttConnectionStatusKey", isContected);
                        LocalBroadcastManager.getInstance(MqttService.this).sendBroadcast(intent);

                        if (!isContected) {
                            // Leaving the loop leads to stopSelf below, and onDestroy then
                            // performs the cleanup.
                            loop = false;
                            break;
                        }

                        // 上报司机状态为可接
                        DriverOrderUtils.updateDriverStatus(1);

                        // 开启位置上报循环
                        timer.schedule(timerTask, 0, 10 * 1000);
                    } else {
                        try {
                            Thread.sleep(1 * 1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }

                stopSelf();
            }
        }.start();
    }

    private void startMqtt() {
        // The id combines the user id with the current milliseconds, e.g. user 42 at 123 ms gives
        // "P_42123", so each start uses a new client id.
        String clientId = "P_" + (userInfo == null ? "" : userInfo.getId()) + System.currentTimeMillis();

        try {
            MemoryPersistence memoryPersistence = new MemoryPersistence();
            L.i("mqtt server = " + carManager.getMqttServerUrl());
            client = new MqttClient(carManager.getMqttServerUrl(), clientId, memoryPersistence);
            // Blocking client calls such as connect and subscribe wait at most 10,000 ms.
            client.setTimeToWait(10000);

            // The callback is registered before connecting, so messages that arrive right after
            // subscribing reach messageArrived.
            client.setCallback(this);

            MqttConnectOptions connOpts = new MqttConnectOptions();
            // With a clean session the broker keeps no earlier subscriptions or queued messages,
            // so both topics are subscribed again on each start.
            connOpts.setCleanSession(true);
            client.connect(connOpts);

            // 注册订阅，派单消息通道
            String topic = "/EnterpriseCar/Order/Dispatch/" + (userInfo == null ? "" : userInfo.getId());
            L.i("派单通道 topic =" + topic);
            // QoS 2 asks for exactly-once delivery on both the personal dispatch topic and the
            // public topic.
            client.subscribe(topic, 2);
            // 注册订阅，抢单消息通道
            topic = "/EnterpriseCar/Order/Dispatch/public";
            L.i("抢单通道 topic=" + topic);
            client.subscribe(topic, 2);
        } catch (MqttException e) {
            // A failure here only logs; the worker loop then finds the client disconnected and
            // stops the service.
            e.printStackTrace();
        }
    }

    @Override
    public void connectionLost(Throwable throwable) {
        // The broadcast tells listeners that the link is gone; stopSelf then leads to onDestroy,
        // which marks the driver offline.
        L.i("连接关闭connectionLost");
        Intent intent = new Intent("mqttConnectionLostAction");
        LocalBroadcastManager.getInstance(MqttService.this).sendBroadcast(intent);
        stopSelf();
    }

    @Override
    public void messageArrived(String topic, MqttMessage mqttMessage) throws Exception {
        String msg = mqttMessage.toString();
        L.i("收到消息messageArrived：" + topic);
        L.i("收到消息:" + msg);
        // Text that starts with "{" and ends with "}" is parsed as an order; anything else is
        // forwarded unchanged as a common message on both topics.
        if (topic.equals("/EnterpriseCar/Order/Dispatch/" + (userInfo == null ? "" : userInfo.getId()))) {
            // 表示的这个主题是派单消息
            if (msg.startsWith("{") && msg.endsWith("}")) {
                // 收到json订单，表示收到派单通知
                final OrderInfo orderInfo = parseOrderInfo(msg);

                // 派单消息通知要做车型区分（只有当和司机车型一致的时候才进行处理），否则不发送处理
                if (orderInfo != null && orderInfo.getCarTypeId() == driverCarTypeId) {
                    // DISTRIBUTE marks an order from the personal topic; both kinds use the same
                    // broadcast action and key, so receivers tell them apart by FromType.
                    orderInfo.setFromType(OrderInfo.FromType.DISTRIBUTE);
                    Intent intent = new Intent("mqttReceiveOrderMessageAction");
                    intent.putExtra("mqttReceiveOrderMessageKey", orderInfo);
                    LocalBroadcastManager.getInstance(MqttService.this).sendBroadcast(intent);
                }
            } else {
                // 此处为普通文本消息
                Intent intent = new Intent("mqttReceiveCommonMessageAction");
                intent.putExtra("mqttReceiveCommonMessageKey", msg);
                LocalBroadcastManager.getInstance(MqttService.this).sendBroadcast(intent);
            }
        } else if (topic.equals("/EnterpriseCar/Order/Dispatch/public")) {
            // 此主题是抢单
            if (msg.startsWith("{") && msg.endsWith("}")) {
                // json订单表示抢单，此处为实时单
                final OrderInfo orderInfo = parseOrderInfo(msg);

                // 新的抢单消息通知要做车型区分（只有当和司机车型一致的时候才进行处理），否则不发送处理
                if (orderInfo != null && orderInfo.getCarTypeId() == driverCarTypeId) {
                    // REALTIME marks an order from the public topic, using the same car type
                    // filter as personal dispatches.
                    orderInfo.setFromType(OrderInfo.FromType.REALTIME);
                    Intent intent = new Intent("mqttReceiveOrderMessageAction");
                    intent.putExtra("mqttReceiveOrderMessageKey", orderInfo);
                    LocalBroadcastManager.getInstance(MqttService.this).sendBroadcast(intent);
                }
            } else {
                // 此处为普通文本消息
                Intent intent = new Intent("mqttReceiveCommonMessageAction");
                intent.putExtra("mqttReceiveCommonMessageKey", msg);
                LocalBroadcastManager.getInstance(MqttService.this).sendBroadcast(intent);
            }
        } else if (topic.equals("/EnterpriseCar/Order/UserLogout")) {
        }
    }

    @Override
    public void deliveryComplete(IMqttDeliveryToken iMqttDeliveryToken) {
        L.i("传送完成deliveryComplete");
    }

    private OrderInfo parseOrderInfo(String orderStr) {
        OrderInfo orderInfo = null;
        try {
            JSONObject jsonObject = new JSONObject(orderStr);
            // Accepts the order either wrapped in a "data" object or at the top level.
            JSONObject data = jsonObject.optJSONObject("data");
            if (data == null) {
                data = jsonObject;
            }

            // Missing keys do not throw: the opt getters give "" for strings and 0 for ints, so an
            // order without "cartypeId" gets car type 0.
            String auditPersonName = data.optString("auditPersonName");
            int bridgeToll = data.optInt("bridgeToll");
            String carTypeName = data.optString("carTypeName");
            String endPoint = data.optString("endPoint");
            String endTime = data.optString("endTime");
            // optDouble returns NaN for a missing or non-numeric value, so each double goes
            // through Utils.replaceNaNDouble before it is stored.
            double orderFee = Utils.replaceNaNDouble(data.optDouble("orderFee"));
            double mileage = Utils.replaceNaNDouble(data.optDouble("mileage"));
            int orderId = data.optInt("orderId");
            int orderState = data.optInt("orderState");
            String orderTime = data.optString("orderTime");
            int orderType = data.optInt("orderType");
            int passengerNum = data.optInt("passengerNum");
            data.optInt("payWay");
            int priceType = data.optInt("priceType");
            // The key is spelled "cartypeId" with a lowercase t, and the value is compared against
            // driverCarTypeId by messageArrived.
            int cartypeId = data.optInt("cartypeId");
            String reason = data.optString("reason");
            String remark = data.optString("remark");
            String routeName = data.optString("routeName");
            double serviceFee = Utils.replaceNaNDouble(data.optDouble("serviceFee"));
            String startPoint = data.optString("startPoint");
            String startTime = data.optString("startTime");
            String useTime = data.optString("useTime");
            String telephone = data.optString("telephone");
            String userName = data.optString("userName");

            orderInfo = new OrderInfo();
            orderInfo.setAuditPersonName(auditPersonName);
            orderInfo.setIsBridgeToll(bridgeToll);
            orderInfo.setCarTypeName(carTypeName);
            orderInfo.setEndPlace(endPoint);
            orderInfo.setEndTime(endTime);
            orderInfo.setOrderFee(orderFee);
            orderInfo.setMileage(mileage);
            orderInfo.setId(orderId);
            orderInfo.setOrderStatus(orderState);
            orderInfo.setOrderTime(orderTime);
            orderInfo.setOrderType(orderType);
            orderInfo.setPersonNum(passengerNum);
            orderInfo.setPriceType(priceType);
            orderInfo.setUseReason(reason);
            orderInfo.setRemark(remark);
            orderInfo.setRouteName(routeName);
            orderInfo.setServiceFee(serviceFee);
            orderInfo.setStartPlace(startPoint);
            orderInfo.setStartTime(startTime);
            orderInfo.setPhone(telephone);
            orderInfo.setUserName(userName);
            orderInfo.setUseTime(useTime);
            orderInfo.setCarTypeId(cartypeId);
        } catch (JSONException e) {
            e.printStackTrace();
            // Text that is not valid JSON yields null, and messageArrived then drops it without
            // broadcasting.
            orderInfo = null;
        }

        return orderInfo;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        L.d("onStartCommand() executed");
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        L.d("onDestroy() executed");
        // Ending the loop lets the worker thread finish within about one sleep interval.
        loop = false;
        // 上报司机状态为下线
        DriverOrderUtils.updateDriverStatus(3);
        // 销毁定时器
        timerTask.cancel();
        timer.cancel();

        // MqttClient.disconnect blocks, and onDestroy runs on the main thread, so the disconnect
        // happens on a new thread.
        new Thread() {
            @Override
            public void run() {
                if (client != null && client.isConnected()) {
                    try {
                        client.disconnect();
                    } catch (MqttException e) {
                        e.printStackTrace();
                    }
                }
            }
        }.start();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service cannot be bound; it is only used as a started service.
        return null;
    }
}
