/*
 * Holds one freight order: its route stops, cargo totals, charges, payment and driver details, and
 * status codes. The route is kept twice: as start, via and end OrderRouteInfo objects, and as one
 * flat LocationInfo list. setLocationInfos splits a list into the three route parts, and
 * createLocationInfosFromOrderRouteInfo rebuilds the list from them. The two views are not kept in
 * step on their own, so whichever view was written last must be converted before the other is
 * read. Most String getters turn null into an empty string, the Friendly getters turn numeric
 * codes into display labels, and orders compare equal by order number alone.
 */
package com.lorvetro.evop.framework.logistics;

import com.lorvetro.evop.framework.amap.LocationInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 货运发布
 */
public class OrderInfo implements Serializable {
    private String orderNo;
    private String sendTime; //用车时间
    private String orderTime; //下单时间
    /**
     * Flat stop list in the order start, via points, end. Only the two conversion methods fill it;
     * the route setters below leave it unchanged.
     */
    private List<LocationInfo> locationInfos = new ArrayList<>(); //地址信息
    private OrderRouteInfo sendOrderRouteInfo = new OrderRouteInfo(); //出发地址信息
    /**
     * Holds only the middle stops; the start and end stops never appear in this list.
     */
    private List<OrderRouteInfo> routeList = new ArrayList<>(); //途径地址信息，可能为空
    private OrderRouteInfo recvOrderRouteInfo = new OrderRouteInfo(); //收货地址信息
    private int totalNum; //货物数量
    private double totalWeight; //货物总重量
    private double totalVolume; //货物总体积
    private String remark; //备注
    /**
     * The getter hands back a fresh empty list when this is null, so items added to that list are
     * not kept.
     */
    private List<AdditionServiceInfo> orderServiceList = new ArrayList<>();
    private String payType; //支付方式： cash-现金、wechat-微信、month-月结
    private int payStatus; //支付状态 0：未付款，1：已付款，2：待确认
    private int payMethod; //订单支付方式 1-回单付 2-月结 3-到付 4-预付 5-提付
    private String planTakeTime; //商户选定的提货时间
    private String planArriveTime; //选定的约定时间
    /**
     * Starts as "wlapp". Its getter returns the stored value as it is, null included.
     */
    private String orderFrom = "wlapp";
    private double loadCharge;
    private double pointCharge;
    private double overTimeCharge;
    private double distance;
    private double discountRate;
    private double discountAmount;
    private double serviceTotalAmount;
    private double standardFreight;
    private double freight;
    private double standardTotalAmount;
    private double totalAmount;
    private String driver;
    private String driverMobile;
    private String carPlate;
    /**
     * getStatusFriendly has labels only for 100, 200, 750, 920, 930 and 940.
     */
    private int status; //货运单状态
    private int serviceType = 1; //1:专车 2:干线
    private String truckTypeId; //车型
    private String dispatchOrgId; //企业租户id

    public OrderInfo() {
    }

    public String getOrderNo() {
        // Null reads as an empty string. equals and hashCode depend on this, so an order without a
        // number compares without throwing.
        return orderNo == null ? "" : orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getSendTime() {
        return sendTime == null ? "" : sendTime;
    }

    public void setSendTime(String sendTime) {
        this.sendTime = sendTime;
    }

    public String getOrderTime() {
        return orderTime == null ? "" : orderTime;
    }

    public void setOrderTime(String orderTime) {
        this.orderTime = orderTime;
    }

    public List<LocationInfo> getLocationInfos() {
        return locationInfos;
    }

    /**
     * Builds one LocationInfo per stop: first the start, then each via point in list order, then
     * the end. Example: one via point gives three entries, the start at index 0 and the end at
     * index 2.
     */
    public List<LocationInfo> createLocationInfosFromOrderRouteInfo() {
        // The existing list is cleared in place rather than replaced. A list the caller passed to
        // setLocationInfos is therefore rewritten as well.
        if (null == locationInfos) {
            locationInfos = new ArrayList<>();
        } else {
            locationInfos.clear();
        }
        locationInfos.add(createLocationInfo(sendOrderRouteInfo));
        // getRouteList turns a null via list into an empty one, so the loop adds no middle stops
        // instead of throwing.
        for (OrderRouteInfo ori : getRouteList()) {
            locationInfos.add(createLocationInfo(ori));
        }
        locationInfos.add(createLocationInfo(recvOrderRouteInfo));
        return locationInfos;
    }

    /**
     * Copies name, address, contact and phone into a PathLocationInfo so that a later call to
     * createOrderRouteInfo can recover the contact details.
     */
    private LocationInfo createLocationInfo(OrderRouteInfo orderRouteInfo) {
        PathLocationInfo locationInfo = new PathLocationInfo();
        locationInfo.setPoiName(orderRouteInfo.getFactoryName());
        locationInfo.setAddress(orderRouteInfo.getAddress());
        locationInfo.setContact(orderRouteInfo.getContacts());
        locationInfo.setPhone(orderRouteInfo.getContactMobile());
        // Coordinates are set only when the string splits into exactly two parts. "116.4,39.9"
        // gives longitude 116.4 and latitude 39.9. "116.4," loses its trailing empty part and
        // splits into one part, "1,2,3" splits into three, and a missing coordinate reads as an
        // empty string that splits into one part, so all three are skipped.
        String[] arr = orderRouteInfo.getCoordinate().split(",");
        if (arr.length == 2) {
            // Each half is parsed on its own, so an unparsable longitude does not stop the
            // latitude from being set. A failed half is left unset, and its error is only printed.
            try {
                double lng = Double.parseDouble(arr[0]);
                locationInfo.setLongitude(lng);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                double lat = Double.parseDouble(arr[1]);
                locationInfo.setLatitude(lat);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return locationInfo;
    }

    /**
     * Inverse of createLocationInfo. It writes the coordinate back in the "longitude,latitude"
     * form that createLocationInfo parses.
     */
    private OrderRouteInfo createOrderRouteInfo(LocationInfo locationInfo) {
        OrderRouteInfo routeInfo = new OrderRouteInfo();
        routeInfo.setFactoryName(locationInfo.getPoiName());
        routeInfo.setAddress(locationInfo.getAddress());
        // %s formats each double with its toString. For example, 116.4 and 39.9 become
        // "116.4,39.9", which Double.parseDouble reads back.
        routeInfo.setCoordinate(String.format("%s,%s", locationInfo.getLongitude(), locationInfo.getLatitude()));
        // A plain LocationInfo carries no contact fields, so for it the contacts and mobile stay
        // null, and their getters read them as empty strings.
        if (locationInfo instanceof PathLocationInfo) {
            PathLocationInfo p = (PathLocationInfo) locationInfo;
            routeInfo.setContacts(p.getContact());
            routeInfo.setContactMobile(p.getPhone());
        }
        return routeInfo;
    }

    /**
     * Splits a stop list into route parts: index 0 becomes the start, the last index becomes the
     * end, and every index between them becomes a via point.
     */
    public void setLocationInfos(List<LocationInfo> locationInfos) {
        // A null list clears the stop list and the via points but leaves the start and end stops
        // as they were.
        if (null == locationInfos) {
            if (null != this.locationInfos) {
                this.locationInfos.clear();
            }
            if (null != routeList) {
                routeList.clear();
            }
        } else {
            // The caller's list is stored by reference, not copied, so later edits on either side
            // show up in this order.
            this.locationInfos = locationInfos;
            if (null == routeList) {
                routeList = new ArrayList<>();
            } else {
                routeList.clear();
            }
            int size = locationInfos.size();
            for (int i = 0; i < size; i++) {
                LocationInfo l = locationInfos.get(i);
                // The i == 0 check comes first, so a one-item list sets only the start and leaves
                // the end unchanged. An empty list changes nothing beyond the via points cleared
                // above. A four-item list gives start 0, via points 1 and 2, and end 3.
                if (i == 0) {
                    sendOrderRouteInfo = createOrderRouteInfo(l);
                } else if (i == size - 1) {
                    recvOrderRouteInfo = createOrderRouteInfo(l);
                } else {
                    routeList.add(createOrderRouteInfo(l));
                }
            }
        }
    }

    public OrderRouteInfo getSendOrderRouteInfo() {
        // When the field is null, this returns a new object that is not stored, so changes made to
        // it are lost. The same applies to getRouteList and getRecvOrderRouteInfo.
        return sendOrderRouteInfo == null ? new OrderRouteInfo() : sendOrderRouteInfo;
    }

    public void setSendOrderRouteInfo(OrderRouteInfo sendOrderRouteInfo) {
        this.sendOrderRouteInfo = sendOrderRouteInfo;
    }

    public List<OrderRouteInfo> getRouteList() {
        return routeList == null ? new ArrayList<>() : routeList;
    }

    public void setRouteList(List<OrderRouteInfo> routeList) {
        this.routeList = routeList;
    }

    public OrderRouteInfo getRecvOrderRouteInfo() {
        return recvOrderRouteInfo == null ? new OrderRouteInfo() : recvOrderRouteInfo;
    }

    public void setRecvOrderRouteInfo(OrderRouteInfo recvOrderRouteInfo) {
        this.recvOrderRouteInfo = recvOrderRouteInfo;
    }

    public int getTotalNum() {
        return totalNum;
    }

    public void setTotalNum(int totalNum) {
        this.totalNum = totalNum;
    }

    public double getTotalWeight() {
        return totalWeight;
    }

    public void setTotalWeight(double totalWeight) {
        this.totalWeight = totalWeight;
    }

    public double getTotalVolume() {
        return totalVolume;
    }

    public void setTotalVolume(double totalVolume) {
        this.totalVolume = totalVolume;
    }

    public String getRemark() {
        return remark == null ? "" : remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public List<AdditionServiceInfo> getOrderServiceList() {
        return orderServiceList == null ? new ArrayList<>() : orderServiceList;
    }

    public void setOrderServiceList(List<AdditionServiceInfo> orderServiceList) {
        this.orderServiceList = orderServiceList;
    }

    public String getPayType() {
        return payType == null ? "" : payType;
    }

    public String getPayTypeFriendly() {
        // Labels cash, wechat and month. Any other value is returned as it is. Because this reads
        // the field directly, an unset type comes back as null, while getPayType gives an empty
        // string.
        return "cash".equals(payType) ? "现金支付" : "wechat".equals(payType) ? "微信支付" : "month".equals(payType) ? "月结" : payType;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    public int getPayStatus() {
        return payStatus;
    }

    public String getPayStatusFriendly() {
        // Codes 0 to 2 get labels; any other code comes back as its number in text, so 7 gives
        // "7".
        String s;
        switch (payStatus) {
            case 0:
                s = "未付款";
                break;
            case 1:
                s = "已付款";
                break;
            case 2:
                s = "待确认";
                break;
            default:
                s = "" + payStatus;
                break;
        }
        return s;
    }

    public void setPayStatus(int payStatus) {
        this.payStatus = payStatus;
    }

    public int getPayMethod() {
        return payMethod;
    }

    public String getPayMethodFriendly() {
        // Codes 1 to 5 get labels; other codes come back as text, so 0 gives "0".
        String s;
        switch (payMethod) {
            case 1:
                s = "回单付";
                break;
            case 2:
                s = "月结";
                break;
            case 3:
                s = "到付";
                break;
            case 4:
                s = "预付";
                break;
            case 5:
                s = "提付";
                break;
            default:
                s = "" + payMethod;
                break;
        }
        return s;
    }

    public void setPayMethod(int payMethod) {
        this.payMethod = payMethod;
    }

    public String getPlanTakeTime() {
        return planTakeTime == null ? "" : planTakeTime;
    }

    public void setPlanTakeTime(String planTakeTime) {
        this.planTakeTime = planTakeTime;
    }

    public String getPlanArriveTime() {
        return planArriveTime == null ? "" : planArriveTime;
    }

    public void setPlanArriveTime(String planArriveTime) {
        this.planArriveTime = planArriveTime;
    }

    public String getOrderFrom() {
        return orderFrom;
    }

    public void setOrderFrom(String orderFrom) {
        this.orderFrom = orderFrom;
    }

    public double getLoadCharge() {
        return loadCharge;
    }

    public void setLoadCharge(double loadCharge) {
        this.loadCharge = loadCharge;
    }

    public double getPointCharge() {
        return pointCharge;
    }

    public void setPointCharge(double pointCharge) {
        this.pointCharge = pointCharge;
    }

    public double getOverTimeCharge() {
        return overTimeCharge;
    }

    public void setOverTimeCharge(double overTimeCharge) {
        this.overTimeCharge = overTimeCharge;
    }

    public double getDistance() {
        return distance;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    public double getDiscountRate() {
        return discountRate;
    }

    public void setDiscountRate(double discountRate) {
        this.discountRate = discountRate;
    }

    public double getDiscountAmount() {
        return discountAmount;
    }

    public void setDiscountAmount(double discountAmount) {
        this.discountAmount = discountAmount;
    }

    public double getServiceTotalAmount() {
        return serviceTotalAmount;
    }

    public void setServiceTotalAmount(double serviceTotalAmount) {
        this.serviceTotalAmount = serviceTotalAmount;
    }

    public double getStandardFreight() {
        return standardFreight;
    }

    public void setStandardFreight(double standardFreight) {
        this.standardFreight = standardFreight;
    }

    public double getFreight() {
        return freight;
    }

    public void setFreight(double freight) {
        this.freight = freight;
    }

    public double getStandardTotalAmount() {
        return standardTotalAmount;
    }

    public void setStandardTotalAmount(double standardTotalAmount) {
        this.standardTotalAmount = standardTotalAmount;
    }

    public double getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(double totalAmount) {
        this.totalAmount = totalAmount;
    }

    public String getDriver() {
        return driver == null ? "" : driver;
    }

    public void setDriver(String driver) {
        this.driver = driver;
    }

    public String getDriverMobile() {
        return driverMobile == null ? "" : driverMobile;
    }

    public void setDriverMobile(String driverMobile) {
        this.driverMobile = driverMobile;
    }

    public String getCarPlate() {
        return carPlate == null ? "" : carPlate;
    }

    public void setCarPlate(String carPlate) {
        this.carPlate = carPlate;
    }

    public int getStatus() {
        return status;
    }

    public String getStatusFriendly() {
        // Only the listed codes have labels; any other status, such as 300, is returned as its
        // number in text.
        String s;
        switch (status) {
            case 100:
                s = "已录入";
                break;
            case 200:
                s = "已确认";
                break;
            case 750:
                s = "在途";
                break;
            case 920:
                s = "已签收";
                break;
            case 930:
                s = "拒收";
                break;
            case 940:
                s = "已回单";
                break;
            default:
                s = "" + status;
                break;
        }
        return s;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getServiceType() {
        return serviceType;
    }

    public String getServiceTypeFriendly() {
        // Any type other than 1 or 2 comes back as its number in text.
        String s;
        switch (serviceType) {
            case 1:
                s = "专车";
                break;
            case 2:
                s = "干线";
                break;
            default:
                s = "" + serviceType;
                break;
        }
        return s;
    }

    public void setServiceType(int serviceType) {
        this.serviceType = serviceType;
    }

    public String getTruckTypeId() {
        return truckTypeId;
    }

    public void setTruckTypeId(String truckTypeId) {
        this.truckTypeId = truckTypeId;
    }

    public String getDispatchOrgId() {
        return dispatchOrgId;
    }

    public void setDispatchOrgId(String dispatchOrgId) {
        this.dispatchOrgId = dispatchOrgId;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // The getClass check means a subclass instance never equals a plain OrderInfo.
        if (o == null || getClass() != o.getClass()) return false;
        OrderInfo orderInfo = (OrderInfo) o;
        // Compares only the order number. Other fields are ignored, and two orders with no number
        // are equal because both numbers read as empty strings.
        return getOrderNo().equals(orderInfo.getOrderNo());
    }

    @Override
    public int hashCode() {
        // Uses the same null-safe order number as equals, so orders that are equal also hash
        // alike.
        return getOrderNo().hashCode();
    }

    @Override
    public String toString() {
        // Prints the raw fields, so unset values show as null here, unlike the getters, which give
        // empty strings.
        return "OrderInfo{" +
                "orderNo='" + orderNo + '\'' +
                ", sendTime='" + sendTime + '\'' +
                ", orderTime='" + orderTime + '\'' +
                ", locationInfos=" + locationInfos +
                ", sendOrderRouteInfo=" + sendOrderRouteInfo +
                ", routeList=" + routeList +
                ", recvOrderRouteInfo=" + recvOrderRouteInfo +
                ", totalNum=" + totalNum +
                ", totalWeight=" + totalWeight +
                ", totalVolume=" + totalVolume +
                ", remark='" + remark + '\'' +
                ", orderServiceList=" + orderServiceList +
                ", payType='" + payType + '\'' +
                ", payStatus=" + payStatus +
                ", payMethod=" + payMethod +
                ", planTakeTime='" + planTakeTime + '\'' +
                ", planArriveTime='" + planArriveTime + '\'' +
                ", orderFrom='" + orderFrom + '\'' +
                ", loadCharge=" + loadCharge +
                ", pointCharge=" + pointCharge +
                ", overTimeCharge=" + overTimeCharge +
                ", distance=" + distance +
                ", discountRate=" + discountRate +
                ", discountAmount=" + discountAmount +
                ", serviceTotalAmount=" + serviceTotalAmount +
                ", standardFreight=" + standardFreight +
                ", freight=" + freight +
                ", standardTotalAmount=" + standardTotalAmount +
                ", totalAmount=" + totalAmount +
                ", driver='" + driver + '\'' +
                ", driverMobile='" + driverMobile + '\'' +
                ", carPlate='" + carPlate + '\'' +
                ", status=" + status +
                ", serviceType=" + serviceType +
                ", truckTypeId='" + truckTypeId + '\'' +
                ", dispatchOrgId='" + dispatchOrgId + '\'' +
                '}';
    }
}
