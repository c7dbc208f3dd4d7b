package com.lorvetro.evop.framework.rentcar;

import com.lorvetro.evop.framework.bis.ICallback;
import com.lorvetro.evop.framework.bis.ICancelable;
import com.lorvetro.evop.framework.bis.IManager;

/**
 * 租车服务
 */
public interface IRentCarManager extends IManager {

    /**
     * 租车申请
     *
     * @param startTime          开始时间
     * @param endTime            结束时间
     * @param reasonType         事由类型
     * @param reason             事由
     * @param isNeedDriver       是否需要司机
     * @param driverId           司机id
     * @param carCategoryFirstId 车型
     * @param startAddress               开始地点
     * @param endAddress                 结束地点
     * @param dutyOfficer        值班人员
     * @param dutyOfficerLoginid       值班人员 LoginId
     * @param dutyOfficerOrgId   值班人员部门OrgId
     * @param callback           响应回调类
     * @return 可取消请求
     */
    public ICancelable carRentalSubmit(int startTime, int endTime, int reasonType, int reason,
                                       int isNeedDriver, int driverId, String carCategoryFirstId, String startAddress,
                                       String endAddress, String dutyOfficer, int dutyOfficerLoginid,
                                       int dutyOfficerOrgId, String remark, ICallback<ICarRentalSubmitResponse> callback);

    /**
     * 获取租车列表
     *
     * @param pageIndex   当前页
     * @param isNeedTotal 是否需要总数
     * @param numPerPage  每页记录数
     * @param filter      过滤条件
     * @param callback    响应回调类
     * @return 可取消请求
     */
    public ICancelable getCarRentalList(int pageIndex, int isNeedTotal, int numPerPage, int filter,
                                        ICallback<ICarRentalResponse> callback);

    /**
     * 获取租车申请单的详情
     *
     * @param orderId  租车申请单ID
     * @param callback 响应回调类
     * @return 可取消请求
     */
    public ICancelable getOrderDetail(int orderId, ICallback<ICarRentalOrderDetailResponse> callback);

    /**
     * 得到租车的地址范围
     *
     * @param departId 出发地ID
     * @param callback 响应回调类
     * @return 可取消请求
     */
    public ICancelable carRentalOrderAreaInfo(int departId, ICallback<ICarRentalOrderAreaResponse> callback);

    /**
     * 获取个人的租车订单列表
     *
     * @param pageIndex  当前页
     * @param numPerPage 每页多少条
     * @param callback   响应回调类
     * @return 可取消请求
     */
    public ICancelable getOrderList(int pageIndex, int numPerPage,
                                    ICallback<ICarRentalMyOrderResponse> callback);

    /**
     * 添加养护申请单
     *
     * @param carPlate      车牌号码
     * @param carType       车型
     * @param repairTime    期望安排时间
     * @param repairLocation   期望到厂时间
     * @param mileage       里程
     * @param describe          期望交车时间
     * @param repairDepart      使用部门
     * @param repairPerson      负责人
     * @param repairPersonPhone 负责人电话
     * @param carPhoto      若多张,以"|"分隔
     * @param callback      响应回调类
     * @return 可取消请求
     */
    public ICancelable addMaintenanceOrder(String carPlate, String carType,
                                           String repairTime, String repairLocation, int mileage, String describe,
                                           double expectedManitFee, String expectInTime,
                                           String expectOutTime, String repairDepart, String repairPerson,
                                           String repairPersonPhone, String carPhoto, ICallback<IMaintenanceOrderAddResponse> callback);

    /**
     * 获取车辆维护申请单列表
     *
     * @param pageIndex  当前页
     * @param numPerPage 每页多少条
     * @param callback   响应回调类
     * @return 可取消请求
     */
    public ICancelable getMaintEnanceList(int pageIndex, int numPerPage,
                                          ICallback<IMaintEnanceResponse> callback);

    /**
     * 获取车辆维护申请单详情
     *
     * @param orderId  车辆维护申请单ID
     * @param callback 响应回调类
     * @return 可取消请求
     */
    public ICancelable getMaintEnanceDetail(int orderId,
                                            ICallback<IMaintEnanceDetailResponse> callback);


    /**
     * 我的车辆列表
     * @param callback   响应回调类
     * @return 可取消请求
     */
    public ICancelable myCarList(
            ICallback<IMyCarListResponse> callback);

    /**
     * 我的某一辆车的详细信息
     * @param carNum    车牌号码
     * @param callback   响应回调类
     * @return 可取消请求
     */
    public ICancelable myCarInfor(String carNum,
                                  ICallback<IMyCarInforResponse> callback);

    /**
     * 请求车辆的定位信息
     * @param carNum    车牌号码
     * @param callback   响应回调类
     * @return 可取消请求
     */
    public ICancelable queryCarGPS(String carNum,
                                   ICallback<IQueryCarGPSResponse> callback);

    /**
     * 请求车辆的历史轨迹
     * @param carNum    车牌号码
     * @param startTime 开始时间
     * @param endTime   结束时间
     * @param callback   响应回调类
     * @return 可取消请求
     */
    public ICancelable queryCarHisData(String carNum, String startTime, String endTime,
                                       ICallback<IQueryCarHisDataResponse> callback);

    /**
     * 请求车辆违章信息
     *
     * @param carNum    车牌号码
     * @param callback   响应回调类
     * @return 可取消请求
     */
    public ICancelable carIllegal(String carNum, ICallback<ICarIllegalResponse> callback);


    /**
     * 车辆状态分析类
     * @param callback   响应回调类
     * @return 可取消请求
     */
    public ICancelable statisticalMyCar(ICallback<IStatisticalMyCarResponse> callback);

    /**
     * 服务工单列表
     * @param serviceType   服务工单类型
     * @param callback   响应回调类
     * @return 可取消请求
     */
    public ICancelable serviceOrderList(int serviceType, ICallback<IServiceOrderResponse> callback);

    /**
     * 服务工单详情
     * @param orderId   服务工单ID
     * @param callback   响应回调类
     * @return 可取消请求
     */
    public ICancelable getServiceOrderDetail(int orderId, ICallback<IServiceOrderDetailResponse> callback);

    /**
     * 提交客户服务请求
     * @param customerId   客户id
     * @param customerName 客户姓名
     * @param customerTel  客户电话
     * @param serviceBegin 服务开始时间
     * @param serviceEnd   服务结束时间
     * @param callback   响应回调类
     * @return 可取消请求
     */
    public ICancelable submitServiceRequest(int customerId, String customerName,
                                            String customerTel, String serviceBegin, String serviceEnd, ICallback<IServiceRequestResponse> callback);


    /**
     * 客户服务中心的工单量
     * @param callback   响应回调类
     * @return 可取消请求
     */
    public ICancelable getCustSerTicketCount(ICallback<IGetCustSerTicketCountResponse> callback);


    /**
     * 删除一个工单
     * @param orderId 工单
     * @param callback   响应回调类
     * @return 可取消请求
     */
    public ICancelable deleteServiceOrder(int orderId, ICallback<IDeleteServiceOrderResponse> callback);

}
