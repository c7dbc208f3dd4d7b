package com.lorvetro.evop.framework.shuttlebus;

import com.lorvetro.evop.framework.bis.ICallback;
import com.lorvetro.evop.framework.bis.ICancelable;
import com.lorvetro.evop.framework.bis.IManager;

/**
 * Each call takes a callback typed to its own response interface and returns an ICancelable.
 * Coordinates are plain doubles in differing orders, so a swapped pair still compiles.
 * searchDirectLine, queryAllNearSite and the origin of lineSolicite take lat before lon.
 * searchTransLine, searchTransLineDetail, queryNearLine, queryLineDetail, queryMyCollectLine and
 * the target of lineSolicite take lon before lat. The paged calls take pageNum then pageSize as
 * two adjacent ints, which are just as easy to swap. driverQueryQrcode takes lon as an int and lat
 * as a String, so its arguments cannot be passed straight from the double-based calls.
 */
public interface IShuttleBusManager extends IManager {
	
	/**
	 * This is a line search by name, paged by pageNum and pageSize; results arrive as a
	 * Serializable list in ISearchLineResponse.
	 */
	public ICancelable searchLine(String lineName,int pageNum, int pageSize, ICallback<ISearchLineResponse> callback);
	
	/**
	 * This searches for a direct line between two station names; lat comes before lon here, unlike
	 * searchTransLine.
	 */
	public ICancelable searchDirectLine(String startStationName,String endStationName,double lat,double lon,int pageNum, int pageSize, ICallback<ISearchDirectLineResponse> callback);
	
	/**
	 * This is the transfer search; both the start and end points are given lon then lat, followed
	 * by the start and stop station names.
	 */
	public ICancelable searchTransLine(double startLon,
			double startLat,double endLon,double endLat, String startStationName,
			String stopStationName, ICallback<ISearchTransLineResponse> callback);
	
	/**
	 * It takes the same leading arguments in the same order as searchTransLine, plus a section
	 * string.
	 */
	public ICancelable searchTransLineDetail(double startLon,
			double startLat,double endLon,double endLat, String startStationName,
			String stopStationName,String section, ICallback<ISearchTransLineDetailResponse> callback);
	
	/**
     * 查询提醒服务闹钟
     * 
     */
    public ICancelable queryAlarm(int pageNum,int pageSize,ICallback<IQueryAlarmResponse> callback);
    
	 /**
     * 保存或修改提醒服务闹钟
     * 
     */
    public ICancelable modifyAlarm(String partId,String tripId,String stationId,String boardingTime,String days,
            String month,int traditional,int peak,ICallback<IModifyAlarmResponse> callback);
    
    /**
     * 删除提醒服务闹钟
     * 
     */
    public ICancelable deleteAlarm(String id,ICallback<IDeleteAlarmResponse> callback);
    
     /**
     * 查询时刻表
     * 
     */
    public ICancelable queryBusPlanTime(String routeId,int planDirection,ICallback<IQueryBusPlanTimeResponse> callback);
    
    /**
     * 征集线路
     * 
     */
    public ICancelable lineSolicite(double lat,double lon,String stationName,double targetLng,double targetLat

            , String targetAddress,String end_gps,final ICallback<ILineSoliciteResponse> callback);
    
    /**
     * 收藏线路
     * 
     */
    public ICancelable lineCollect(String routeId,int sign,final ICallback<ILineCollectResponse> callback);
    /**
     * 取消线路相关收藏
     * 
     */
    public ICancelable lineCancel(String id,final ICallback<ILineCancelResponse> callback);
    
    /**
     * 线路界面搜索据连通道
     * 
     */
    public ICancelable queryLineAndSite(String name,final ICallback<IQueryLineAndSiteResponse> callback);
    
    /**
     * 分页查询特殊线路结果
     * 
     */
    public ICancelable queryMoreLine(String name,int pageNum,int pageSize,final ICallback<IQueryMoreLineResponse> callback);
    /**
	 * 分页查询站点结果
	 * 
	 */
    public ICancelable queryMoreSite(String name,int pageNum,int pageSize,final ICallback<IQueryMoreSiteResponse> callback);
    
    /**
	 * 查询附近线路详情
	 * @param lng
	 * @param lat
	 * @param pageNum
	 * @param pageSize
	 * @param direction
	 */
	public ICancelable queryNearLine(double lng,double lat,int pageNum, int pageSize, int direction, final ICallback<IQueryNearLineResponse> callback);
	
	/**
	 * 根据站点查询线路
	 * @param stationId
	 * @param pageNum
	 * @param pageSize
	 */
	public ICancelable queryLineBySite(String stationId,int pageNum, int pageSize,final ICallback<IQueryLineBySiteResponse> callback);
	
	/**
	 * 根据线路查询站点
	 * 
	 * @param routeId
	 * @param lineoper
	 * @param callback
	 */
	public ICancelable querySiteByLine(String routeId, int lineoper, final ICallback<IQuerySiteByLineResponse> callback);
	
	/**
	 * 查询线路详情
	 * 
	 * @param id
	 *      线路id，必须
	 * @param lon
	 *      经度
	 * @param lat
	 *      纬度
	 * @param scale
	 *      图片比例
	 * @param callback
	 */
	public ICancelable queryLineDetail(String id, double lon, double lat, int scale, final ICallback<IQueryLineDetailResponse> callback);
	
	/**
	 * 查询线路坐标点
	 * 
	 * @param routeId
	 *      路线ID
	 * @param planDirection
	 *      0:上班 1:下班
	 * @param callback
	 */
	public ICancelable queryLinePoint(String routeId, int planDirection,final ICallback<IQueryLinePointResponse> callback);
	
	/**
	 * 查询附近站点
	 * 
	 * @param lat
	 *      纬度
     * @param lon
     *      经度
     * @param radius
     *      范围半径
	 * @param callback
	 */
	public ICancelable queryAllNearSite(double lat, double lon, int radius, final ICallback<IQueryAllNearSiteResponse> callback);
	
	/**
	 * 查询我的收藏
	 * 
	 * @param lon
	 *      经度
	 * @param lat
	 *      纬度
     * @param pageNum
     *      页码
     * @param pageSize
     *      一页大小
	 * @param callback
	 */
	public ICancelable queryMyCollectLine(double lon, double lat, int pageNum, int pageSize,final ICallback<IQueryMyCollectLineResponse> callback);
	
	/**
	 * 添加意见反馈
	 * 
	 * @param title
	 *      反馈标题
	 * @param content
	 *      反馈内容
	 * @param contacter
	 *      反馈联系人
	 * @param contacterPhone
	 *      反馈联系人电话
	 * @param callback
	 */
	public ICancelable addFeedback(String title, String content,String contacter, String contacterPhone, final ICallback<IAddFeedbackResponse> callback);
	
	/**
	 * 查询意见反馈
	 * 
	 * @param pageNum
	 *      页码
     * @param pageSize
     *      一页大小
	 * @param callback
	 */
	public ICancelable queryFeedback(int pageNum, int pageSize,final ICallback<IQueryFeedbackResponse> callback);
	
	/**
	 * 查询意见反馈回复
	 * @param id
	 * @param pageNum
	 * @param pageSize
	 * @param callback
	 */
	public ICancelable feedbackReplyQuery(String id, int pageNum,int pageSize, final ICallback<IFeedbackReplyQueryResponse> callback);
	
	/**
	 * 添加意见回复
	 * 
	 * @param fid
	 *      意见反馈id
     * @param content
     *      回复内容
	 * @param callback
	 */
	public ICancelable addFeedbackReply(String fid, String content, final ICallback<IAddFeedbackReplyResponse> callback);
	
	/**
	 * 司机代理
	 * @param lon
	 * @param lat
	 * @param callback
	 */
	public ICancelable driverQueryQrcode(int lon, String lat, final ICallback<IDriverQueryQrcodeResponse> callback);
	
	/**
	 * 司机车辆信息
	 * 
	 * @param callback
	 */
	public ICancelable queryDrvierBusPlate(final ICallback<IQueryDriverBusPlateResponse> callback);
	
	/**
	 * 司机按天签到
	 * 
	 * @param drivercheckday
	 *      耗时查询时间 格式yyyyMMdd
	 * @param callback
	 */
	public ICancelable queryDateSiginList(String drivercheckday, final ICallback<IQueryDriverDateSiginListResponse> callback);
	
	/**
	 * 司机按月签到
	 * 
	 * @param busplate
	 *      车牌号
	 * @param callback
	 */
	public ICancelable queryMonthSiginList(String busplate, final ICallback<IQueryDriverMonthSiginListResponse> callback);
	
	/**
	 * 司机修改签到
	 * 
	 * @param driverCheckInfo
	 *      签到信息
     * @param sign
	 * @param callback
	 */
	public ICancelable driverModifyCheckInfo(DriverCheckInfo driverCheckInfo,int sign,final ICallback<IDriverModifyCheckInfoResponse> callback);
	
	/**
	 * 司机删除签到信息
	 * @param checkId
	 * @param callback
	 */
	public ICancelable driverDeleteCheckInfo(String checkId, final ICallback<IDriverDeleteCheckInfoResponse> callback);
	
	/**
	 * 司机查询签到
	 * @param pageNum
	 * @param pageSize
	 * @param callback
	 */
	public ICancelable driverQueryCheckInfo(int pageNum, int pageSize, final ICallback<IDriverQueryCheckInfoResponse> callback);
	
	/**
	 * 司机签到项目
	 * 
	 * @param callback
	 */
	public ICancelable driverQueryCheckItem(final ICallback<IDriverQueryCheckItemResponse> callback);
	
	/**
	 * 查询司机签到详情
	 * 
	 * @param checkId
	 *      签到Id
	 * @param callback
	 */
	public ICancelable driverQueryCheckDetail(String checkId,final ICallback<IDriverQueryCheckDetailResponse> callback);
	
	/**
	 * 司机车辆牌照
	 * 
	 * @param busplate
	 * @param pageNum
	 * @param pageSize
	 * @param callback
	 */
	public ICancelable driverQueryCarNo(String busplate, int pageNum, int pageSize,final ICallback<IDriverQueryCarNoResponse> callback);
	
	/**
	 * 评价
	 * @param departTime
	 * @param gradeInfo
	 * @param callback
	 */
	public ICancelable evaluation(String departTime, GradeInfo gradeInfo, final ICallback<IEvaluationResponse> callback);
	
	/**
	 * 查询评价
	 * @param departTime
	 * @param callback
	 */
	public ICancelable evaluationDatail(String departTime, final ICallback<IEvaluationDatailResponse> callback);

	/**
	 * 查询车票
	 * @param pageNum
	 * @param pageSize
	 * @param callback
	 */
	public ICancelable queryTicket(int pageNum, int pageSize,
			final ICallback<IQueryTicketResponse> callback);

	/**
	 * 查询广告地址
	 * @param callback
	 */
	public ICancelable queryAdvertUrls(
			final ICallback<IQueryAdvertUrlsResponse> callback);

	/**
	 * 购票接口
	 * @param orderId
	 * @param pid
	 * @param callback
	 */
	public ICancelable buyTicket (String orderId, String pid,
			final ICallback<IBuyTicketResponse> callback);

	/**
	 * 删除车票
	 * @param id
	 * @param callback
	 */
	public ICancelable deleteTicket(String id,
			final ICallback<IDeleteTicketResponse> callback);

	/**
	 * 车票二维码
	 * @param id
	 * @param callback
	 */
	public ICancelable createTicketQrCode(String id,
			final ICallback<ICreateTicketQrCodeResponse> callback);
}
