/*
 * Declares the logistics operations: car types and prices, order import, status, calculation,
 * tracking and detail, saved routes and addresses, ratings, order history, receipts, departments
 * and additional services. Every method takes a callback typed with that operation's response
 * interface and returns an ICancelable. Data types flow between calls: AdditionServiceInfo lists
 * from additionServiceQuery can be passed to orderCalculate, CommonPathInfo and AddressInfo are
 * sent for add and modify and come back through the query responses, and an order number string
 * links the order queries, voting and receipts.
 */
package com.lorvetro.evop.framework.logistics;

import com.lorvetro.evop.framework.amap.LocationInfo;
import com.lorvetro.evop.framework.bis.ICallback;
import com.lorvetro.evop.framework.bis.ICancelable;
import com.lorvetro.evop.framework.bis.IManager;

import java.util.List;

/**
 * Paging arguments are not in one order: commonRouteQuery and getCommonAddressList take pageSize
 * before pageNum, while historyOrderQuery takes pageIndex before pageSize, so callers must check
 * each signature. Route modify and delete share one response type; address update and delete key
 * on the int addressId, while route deletion takes a String id.
 */
public interface ILogisticsManager extends IManager
{

    //仅获取车型信息
    ICancelable getCarTypeInfo(String token, ICallback<IGetCarTypeResponse> callback);

    //获取车型信息
    ICancelable getCarTypeAndPrice(String carTypeCode, String cityCode, ICallback<IGetCarTypeResponse> callback);

    //获取车型列表
    ICancelable getCarTypeAndPriceList(String cityCode, ICallback<IGetCarTypeListResponse> callback);

    //获取完整车型列表
    ICancelable getCarTypeList(ICallback<IGetCarTypeListResponse> callback);

    //单车时段价格查询
    ICancelable  getCarPrice(String carTypeCode, ICallback<IGetCarPriceResponse> callback);

    //导入订单
    ICancelable orderImport(OrderInfo orderInfo, ICallback<IOrderImportResponse> callback);

    //修改订单状态
    ICancelable orderStatusUpdate(ICallback<IOrderStatusUpdateResponse> callback);

    //线上计费
    ICancelable orderCalculate(String carTypeCode ,
                               String startCityCode,
                               String endCityCode,
                               double weight,
                               double volume,
                               String fsItemId,
                               List<AdditionServiceInfo> additionServiceInfos,
                               List<LocationInfo> locationInfos,
                               ICallback<IOrderCalculateResponse> callback);

    //订单事件跟踪
    ICancelable orderEventQuery(String orderNo, ICallback<IOrderEventQueryResponse> callback);

    //根据订单号查询订单详情
    ICancelable orderDetailQuery(String orderNo, ICallback<IOrderDetailQueryResponse> callback);

    //常用路径查询
    ICancelable commonRouteQuery(int pageSize,int pageNum, ICallback<ICommonRouteQueryResponse> callback);

    //常用路径添加
    ICancelable commonRouteAdd(CommonPathInfo commonPathInfo, ICallback<ICommonRouteAddResponse> callback);

    //修改常用路径
    ICancelable commonRouteModify(CommonPathInfo commonPathInfo, ICallback<ICommonRouteModifyResponse> callback);

    //删除常用路径
    ICancelable commonRouteDelete(String probationFsItemId, ICallback<ICommonRouteModifyResponse> callback);

   //订单评价录入
    ICancelable voteAdd(String orderNo, int score, String remark, ICallback<IVoteAddResponse> callback);

    //订单评价查询
    ICancelable voteQuery(String orderNo, ICallback<IVoteQueryResponse> callback);

    //获取常用地址
    ICancelable getCommonAddressList(int pageSize,int pageNum,ICallback<IGetCommonAddressListResponse> callback);

    //添加常用地址
    ICancelable addCommonAddress(AddressInfo addressInfo, ICallback<IAddCommonAddressResponse> callback);

    //修改常用地址
    ICancelable updateCommonAddress(int id,AddressInfo addressInfo, ICallback<IUpdateCommonAddressResponse> callback);

    //删除常用地址
    ICancelable deleteCommonAddress(int id,ICallback<IDeleteCommonAddressResponse> callback);

    //历史订单查询
    ICancelable historyOrderQuery(int pageIndex, int pageSize, int status, ICallback<IHistoryOrderQueryResponse> callback);

    //货源端电子回单查询
    ICancelable receiptQuery(String orderNo, ICallback<IReceiptQueryResponse> callback);

    //执行部门查询
    ICancelable dispatchOrgQuery(ICallback<IDispatchOrgQueryResponse> callback);

    //附加服务查询
    ICancelable  additionServiceQuery(String cityCode,String fstFs
                                      ,int groupType, String fsItemId, ICallback<IAdditionServiceQueryResponse> callback);

}
