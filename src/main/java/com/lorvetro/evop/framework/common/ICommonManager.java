package com.lorvetro.evop.framework.common;

import android.content.Context;

import cn.finalteam.galleryfinal.GalleryFinal;

import com.lorvetro.evop.framework.bis.ICallback;
import com.lorvetro.evop.framework.bis.ICancelable;
import com.lorvetro.evop.framework.bis.IManager;
import com.lorvetro.evop.framework.bis.IProgressCallback;

import java.io.File;

/**
 * Shared services: sharing, photo picking, upload, download, update checks, web and image pages,
 * verify codes, host names and coupons. Calls that start network work return ICancelable. Upload
 * and download take an IProgressCallback, which reports progress as well as the result. Coupon
 * queries take begin and limit, not the page and pageSize of the charter calls. Parameters named
 * activity accept any Context.
 */
public interface ICommonManager extends IManager {

	/**
	 * 分享
	 * 
	 * @param activity
	 *            父Activity
	 * @param title
	 *            消息标题
	 * @param content
	 *            消息内容
	 * @param url
	 *            点击跳转地址
	 * @param type
	 *            分享类型
	 */
	void share(final Context activity, final String title, final String content, final String url, final int type);

	/**
	 * 本地拍照
	 */
	void openPhotoPicker(Context activity, boolean multiSelect, int multiMax, GalleryFinal.OnHanlderResultCallback callback);

	/**
	 * 上传图片
	 * 
	 * @param file
	 *            上传的图片文件
	 * @param callback
	 *            上传结果回调
	 * @return 可取消的任务对象
	 */
	ICancelable imageUpload(File file, IProgressCallback<IImageUploadResponse> callback);

	/**
	 * 下载文件
	 * 
	 * @param url
	 *            下载地址
	 * @param file
	 *            下载到的文件
	 * @param callback
	 *            下载进度回调及结果回调
	 * @return 可取消的任务对象
	 */
	ICancelable download(String url, File file, IProgressCallback<IFileDownloadResponse> callback);

	/**
	 * 检查新版本
	 */
	ICancelable checkUpdate(ICallback<ICheckUpdateResponse> callback);

	/**
	 * 检查更新并在有新版本时显示提示界面
	 */
	ICancelable checkAndShowUpdateDialog(final Context update, final boolean peek);

	/**
	 * 打开一个Web Url
	 */
	void openWebUrl(Context from, String url, String title);

	/**
	 * 打开一个Web Url
	 */
	void openWebUrl(Context from, boolean needLogin, String url, String title);

	/**
	 * 打开一个Image Url
	 */
	void openImageUrl(Context from, String title, String url);

	/**
	 * 获取账号手机号验证码
	 * 
	 * @param phone 手机号
	 * @return 可取消的任务对象
	 */
	ICancelable getVerifyCode(String phone, ICallback<IGetVerifyCodeResponse> callback);

	/**
	 * 域名
	 */
	String getWlHost();

	/**
	 * gmc host
	 */
	String getGmcHost();

	/**
	 * 优惠券列表
	 */
	ICancelable queryCoupons(String category, int begin, int limit, ICallback<IQueryCouponsResponse> callback);

	/**
	 * 兑换优惠券
	 */
	ICancelable exchangeCoupons(String id, ICallback<IExchangeCouponsResponse> callback);

	/**
	 * 用户的优惠券列表
	 */
	ICancelable queryMyCoupons(String category, int begin, int limit, ICallback<IQueryMyCouponsResponse> callback);

	/**
	 * 使用优惠券
	 */
	ICancelable useCoupons(String code, ICallback<IUseCouponsResponse> callback);

}
