/*
 * Fills a single OrderInfo from an order-detail reply. parse first reads every scalar field into
 * locals with fallbacks. It then builds the intermediate stops from "routeList" and the added
 * services from "orderServiceList". Finally it writes the scalars onto the order and onto its send
 * and receive route records. The OrderInfo is created once in the constructor, and getOrderInfo
 * returns that same instance, so the caller sees whatever state parse leaves it in.
 */
package com.lorvetro.evop.bis.logistics;

import com.lorvetro.evop.bis.http.HttpResponse;
import com.lorvetro.evop.framework.logistics.AdditionServiceInfo;
import com.lorvetro.evop.framework.logistics.IOrderDetailQueryResponse;
import com.lorvetro.evop.framework.logistics.OrderInfo;
import com.lorvetro.evop.framework.logistics.OrderRouteInfo;
import com.lorvetro.evop.utils.Utils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class OrderDetailQueryResponse extends HttpResponse implements
		IOrderDetailQueryResponse {

	/**
	 * Created eagerly, so getOrderInfo never returns null, even before parse has run.
	 */
	private OrderInfo orderInfo;

	public OrderDetailQueryResponse() {
		orderInfo = new OrderInfo();
	}

	@Override
	public OrderInfo getOrderInfo() {
		return orderInfo;
	}

	@Override
	public int getState() {
		return state;
	}

	@Override
	public String getMsg() {
		return msg;
	}

	@Override
	public long getSystemTime() {
		return systemTime;
	}

	@Override
	protected void parse(JSONObject jsonObject) {
		// Display text such as factory names, contacts, mobiles, addresses, driver and remark goes
		// through Utils.replaceNullString with the fallback "无". The order number, coordinates,
		// times and ids use an empty-string fallback instead.
		String carPlate=Utils.replaceNullString(jsonObject.optString("carPlate"),"无");
		String orderNo=Utils.replaceNullString(jsonObject.optString("orderNo"),"");
		String sendFactoryName=Utils.replaceNullString(jsonObject.optString("sendFactoryName"),"无");
		String sendContacts=Utils.replaceNullString(jsonObject.optString("sendContacts"),"无");
		String sendContactMobile=Utils.replaceNullString(jsonObject.optString("sendContactMobile"),"无");
		String sendContactAddress=Utils.replaceNullString(jsonObject.optString("sendContactAddress"),"无");
		String sendCoordinate=Utils.replaceNullString(jsonObject.optString("sendCoordinate"),"");
		String recvFactoryName=Utils.replaceNullString(jsonObject.optString("recvFactoryName"),"无");
		String recvContacts=Utils.replaceNullString(jsonObject.optString("recvContacts"),"无");
		String recvContactMobile=Utils.replaceNullString(jsonObject.optString("recvContactMobile"),"无");
		String recvContactAddress=Utils.replaceNullString(jsonObject.optString("recvContactAddress"),"无");
		String receiveCoordinate=Utils.replaceNullString(jsonObject.optString("receiveCoordinate"),"");
		// optInt returns 0 when payStatus, totalNum or serviceType is absent, so a missing key
		// cannot be told apart from an explicit zero.
		int payStatus=jsonObject.optInt("payStatus");
		int totalNum=jsonObject.optInt("totalNum");
		// optDouble yields NaN for an absent or non-numeric key, and each numeric field passes
		// through Utils.replaceNaNDouble before it reaches the order.
		double totalWeight=Utils.replaceNaNDouble(jsonObject.optDouble("totalWeight"));
		double totalVolume=Utils.replaceNaNDouble(jsonObject.optDouble("totalVolume"));
		String remark=Utils.replaceNullString(jsonObject.optString("remark"),"无");
        String planTakeTime=Utils.replaceNullString(jsonObject.optString("planTakeTime"),"");
		String planArriveTime=Utils.replaceNullString(jsonObject.optString("planArriveTime"),"");
		double loadCharge=Utils.replaceNaNDouble(jsonObject.optDouble("loadCharge"));
		double pointCharge=Utils.replaceNaNDouble(jsonObject.optDouble("pointCharge"));
		double overTimeCharge=Utils.replaceNaNDouble(jsonObject.optDouble("overTimeCharge"));
		double distance=Utils.replaceNaNDouble(jsonObject.optDouble("distance"));
		// The order's freight is read from the "amount" key, not from a "freight" key.
		double freight=Utils.replaceNaNDouble(jsonObject.optDouble("amount"));
		double totalAmount=Utils.replaceNaNDouble(jsonObject.optDouble("totalAmount"));
		double serviceTotalAmount=Utils.replaceNaNDouble(jsonObject.optDouble("serviceTotalAmount"));
		String driver=Utils.replaceNullString(jsonObject.optString("driver"),"无");
		String driverMobile=Utils.replaceNullString(jsonObject.optString("driverMobile"),"无");
		String orderTime=Utils.replaceNullString(jsonObject.optString("orderTime"),"");
        String payChannel=Utils.replaceNullString(jsonObject.optString("payChannel"),"");
        String dispatchOrgId=Utils.replaceNullString(jsonObject.optString("dispatchOrgId"),"");
		int serviceType=jsonObject.optInt("serviceType");
		String truckType=Utils.replaceNullString(jsonObject.optString("truckType"),"");
		// The route and service lists are set only when their arrays exist; otherwise the order
		// keeps whatever lists OrderInfo already holds.
		JSONArray jsonArray = jsonObject.optJSONArray("routeList");
		if (jsonArray != null) {
			ArrayList<OrderRouteInfo> list = new ArrayList<OrderRouteInfo>();
			// Stops are copied in array order, each as an OrderRouteInfo. The "name" key becomes
			// the factory name and "contactPerson" becomes the contacts, with the same fallbacks
			// as the send and receive records.
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject routeObject = jsonArray.optJSONObject(i);
				String name=Utils.replaceNullString(routeObject.optString("name"),"无");
				String transitAddress=Utils.replaceNullString(routeObject.optString("address"),"无");
				String transitCoordinate=Utils.replaceNullString(routeObject.optString("coordinate"),"");
				String contactPerson=Utils.replaceNullString(routeObject.optString("contactPerson"),"无");
				String contactMobile=Utils.replaceNullString(routeObject.optString("contactMobile"),"无");
				OrderRouteInfo orderRouteInfo = new OrderRouteInfo();
				orderRouteInfo.setFactoryName(name);
				orderRouteInfo.setAddress(transitAddress);
				orderRouteInfo.setCoordinate(transitCoordinate);
				orderRouteInfo.setContacts(contactPerson);
				orderRouteInfo.setContactMobile(contactMobile);
				list.add(orderRouteInfo);
			}
			// The built list is handed to the order in one call, after all stops are collected.
			orderInfo.setRouteList(list);
		}
        JSONArray orderJson = jsonObject.optJSONArray("orderServiceList");
        if (orderJson != null) {
            ArrayList<AdditionServiceInfo> serviceModelList = new ArrayList<AdditionServiceInfo>();
            // Several service keys are plural in the JSON ("feeTypes", "prices", "feeRates",
            // "goodsFees", "serviceAmounts") while the setters are singular. minQty and maxQty
            // default to 0 when absent.
            for (int i = 0; i < orderJson.length(); i++) {
            	JSONObject json = orderJson.optJSONObject(i);
				String additionServiceId=Utils.replaceNullString(json.optString("additionServiceId"),"");
				String additionServiceName=Utils.replaceNullString(json.optString("additionServiceName"),"");
				int feeType=json.optInt("feeTypes");
				int minQty=json.optInt("minQty");
				int maxQty=json.optInt("maxQty");
				double serviceQty=Utils.replaceNaNDouble(json.optDouble("serviceQty"));
				double price=Utils.replaceNaNDouble(json.optDouble("prices"));
				double feeRate=Utils.replaceNaNDouble(json.optDouble("feeRates"));
				double goodSfee=Utils.replaceNaNDouble(json.optDouble("goodsFees"));
				double serviceAmounts=Utils.replaceNaNDouble(json.optDouble("serviceAmounts"));
				// needServiceQty is true only when "needQty" is exactly 1. An absent key gives 0
				// and therefore false, and so does 2 or any other value.
				boolean needServiceQty=json.optInt("needQty")==1?true:false;
				AdditionServiceInfo orderServiceModel = new AdditionServiceInfo();
				orderServiceModel.setAdditionServiceId(additionServiceId);
				orderServiceModel.setAdditionServiceName(additionServiceName);
                orderServiceModel.setFeeType(feeType);
                orderServiceModel.setServiceQty(serviceQty);
                orderServiceModel.setPrice(price);
                orderServiceModel.setFeeRate(feeRate);
                orderServiceModel.setGoodSfee(goodSfee);
                orderServiceModel.setServiceAmount(serviceAmounts);
                orderServiceModel.setMinQty(minQty);
                orderServiceModel.setMaxQty(maxQty);
				orderServiceModel.setNeedServiceQty(needServiceQty);
                serviceModelList.add(orderServiceModel);
            }
            orderInfo.setOrderServiceList(serviceModelList);
        }
		// Scalars are applied after the lists. The send and receive details live on the route
		// records returned by getSendOrderRouteInfo and getRecvOrderRouteInfo rather than on the
		// order itself.
		orderInfo.setCarPlate(carPlate);
		orderInfo.setOrderNo(orderNo);
		orderInfo.getSendOrderRouteInfo().setFactoryName(sendFactoryName);
		orderInfo.getSendOrderRouteInfo().setContacts(sendContacts);
		orderInfo.getSendOrderRouteInfo().setContactMobile(sendContactMobile);
		orderInfo.getSendOrderRouteInfo().setAddress(sendContactAddress);
		orderInfo.getSendOrderRouteInfo().setCoordinate(sendCoordinate);
		orderInfo.getRecvOrderRouteInfo().setFactoryName(recvFactoryName);
		orderInfo.getRecvOrderRouteInfo().setContacts(recvContacts);
		orderInfo.getRecvOrderRouteInfo().setContactMobile(recvContactMobile);
		orderInfo.getRecvOrderRouteInfo().setAddress(recvContactAddress);
		// The send coordinate comes from "sendCoordinate", but the receive coordinate comes from
		// "receiveCoordinate", so the two keys are not symmetric.
		orderInfo.getRecvOrderRouteInfo().setCoordinate(receiveCoordinate);
		orderInfo.setTotalNum(totalNum);
		orderInfo.setTotalVolume(totalVolume);
		orderInfo.setTotalWeight(totalWeight);
		orderInfo.setRemark(remark);
		orderInfo.setPlanTakeTime(planTakeTime);
		orderInfo.setPlanArriveTime(planArriveTime);
		orderInfo.setLoadCharge(loadCharge);
		orderInfo.setPointCharge(pointCharge);
		orderInfo.setOverTimeCharge(overTimeCharge);
		orderInfo.setDistance(distance);
		orderInfo.setFreight(freight);
		orderInfo.setTotalAmount(totalAmount);
		orderInfo.setDriver(driver);
		orderInfo.setDriverMobile(driverMobile);
		orderInfo.setServiceTotalAmount(serviceTotalAmount);
		orderInfo.setOrderTime(orderTime);
		// The "payChannel" value is stored as the pay type, and "truckType" is stored as the truck
		// type id.
		orderInfo.setPayType(payChannel);
        orderInfo.setDispatchOrgId(dispatchOrgId);
		orderInfo.setServiceType(serviceType);
		orderInfo.setTruckTypeId(truckType);
		orderInfo.setPayStatus(payStatus);



	}
}
