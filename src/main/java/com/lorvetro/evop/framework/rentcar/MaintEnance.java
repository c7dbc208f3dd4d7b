/*
 * Serializable record of one maintenance order, holding vehicle, requester, cost and approval
 * fields. Every String getter returns an empty string in place of null, so callers can read any
 * text field without a null check. The photo and thumbnail fields each hold several URLs joined by
 * '|'. getCarPhotos and getThumbnailPhotos split them into lists, and getPhotoInfos pairs the two
 * lists by position into UploadPhotoInfo objects. Equality and hash code depend only on orderId,
 * so two instances with the same ID count as the same order in sets and maps.
 */
package com.lorvetro.evop.framework.rentcar;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MaintEnance implements Serializable {

    private int orderId;// 订单ID
    private String carPlate;// 车牌号码
    private String repairPerson;//负责人
    private String repairPersonPhone;//负责人电话

    private String carType;//车型
    private int emergency;//是否紧急车
    private String repairDepart;//使用部门
    private double mileage;//里程
    private String repairTime;//期望安排时间
    private String repairLocation;//期望到厂时间

    private String describe;//期望交车时间

    private String carPhoto;//若多张,以"|"分隔
    /**
     * Holds thumbnail URLs in the same '|' joined form as carPhoto, in the same order as the
     * full-size photos, because getPhotoInfos matches the two by index.
     */
    private String thumbnailPhoto;

    //维护申请单额外增加的
    private String manitcenterOpinion;//审批人,意见，时间
    private double manitFee;
    private String feePerson;
    private String leaderOpinion;
    private int checkOpinion;
    private String checker;
    private String checkTime;


    public int getOrderId() {
        return orderId;
    }

    public void setOrderId(int orderId) {
        this.orderId = orderId;
    }

    public String getCarPlate() {
        return carPlate == null ? "" : carPlate;
    }

    public void setCarPlate(String carPlate) {
        this.carPlate = carPlate;
    }

    public String getRepairPerson() {
        return repairPerson == null ? "" : repairPerson;
    }

    public void setRepairPerson(String repairPerson) {
        this.repairPerson = repairPerson;
    }

    public String getRepairPersonPhone() {
        return repairPersonPhone == null ? "" : repairPersonPhone;
    }

    public void setRepairPersonPhone(String repairPersonPhone) {
        this.repairPersonPhone = repairPersonPhone;
    }

    public String getCarType() {
        return carType == null ? "" : carType;
    }

    public void setCarType(String carType) {
        this.carType = carType;
    }

    public int getEmergency() {
        return emergency;
    }

    public void setEmergency(int emergency) {
        this.emergency = emergency;
    }

    public String getRepairDepart() {
        return repairDepart == null ? "" : repairDepart;
    }

    public void setRepairDepart(String repairDepart) {
        this.repairDepart = repairDepart;
    }

    public double getMileage() {
        return mileage;
    }

    public void setMileage(double mileage) {
        this.mileage = mileage;
    }

    public String getRepairTime() {
        return repairTime == null ? "" : repairTime;
    }

    public void setRepairTime(String repairTime) {
        this.repairTime = repairTime;
    }

    public String getRepairLocation() {
        return repairLocation == null ? "" : repairLocation;
    }

    public void setRepairLocation(String repairLocation) {
        this.repairLocation = repairLocation;
    }

    public String getDescribe() {
        return describe == null ? "" : describe;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }

    public String getCarPhoto() {
        return carPhoto == null ? "" : carPhoto;
    }

    /**
     * Splits on a literal '|' (escaped because split takes a regex) and drops empty pieces, so
     * "a.jpg||b.jpg|" yields [a.jpg, b.jpg]. A null field yields an empty list, never null.
     */
    public  List<String> getCarPhotos() {
        List<String> mUrls = new ArrayList<>();
        if(carPhoto != null) {
            String[] photoUrls =  carPhoto.split("\\|");
            for (String  str : photoUrls) {
                if(str.length() != 0) {
                    mUrls.add(str);
                }
            }
        }

        return mUrls;
    }

    public void setCarPhoto(String carPhoto) {
        this.carPhoto = carPhoto;
    }

    public String getThumbnailPhoto() {
        return thumbnailPhoto == null ? "" : thumbnailPhoto;
    }

    /**
     * Uses the same splitting as getCarPhotos on the thumbnail field; the order of the result is
     * the order getPhotoInfos uses to match thumbnails to photos.
     */
    public  List<String> getThumbnailPhotos() {
        List<String> mUrls = new ArrayList<>();
        if(thumbnailPhoto != null) {
            String[] photoUrls =  thumbnailPhoto.split("\\|");
            for (String  str : photoUrls) {
                if(str.length() != 0) {
                    mUrls.add(str);
                }
            }
        }

        return mUrls;
    }

    /**
     * Builds one UploadPhotoInfo per full-size URL and gives the i-th entry the i-th thumbnail
     * when one exists. With 3 photos and 2 thumbnails the third entry keeps no thumbUrl, and
     * thumbnails beyond the photo count are ignored. Because empty pieces are dropped before
     * pairing, thumbnails "t1||t3" against photos "p1|p2|p3" give p2 the thumbnail t3.
     */
    public  List<UploadPhotoInfo> getPhotoInfos() {
        List<UploadPhotoInfo> photoInfos = new ArrayList<>();
        List<String> urls = getCarPhotos();
        List<String> thumUrls = getThumbnailPhotos();


        for (int i = 0; i < urls.size(); i++) {
            UploadPhotoInfo photoInfo = new UploadPhotoInfo();
            photoInfo.setUrl(urls.get(i));

            if(i < thumUrls.size()) {
                photoInfo.setThumbUrl(thumUrls.get(i));
            }
            photoInfos.add(photoInfo);
        }

        return photoInfos;
    }

    public void setThumbnailPhoto(String thumbnailPhoto) {
        this.thumbnailPhoto = thumbnailPhoto;
    }

    public String getManitcenterOpinion() {
        return manitcenterOpinion == null ? "" : manitcenterOpinion;
    }

    public void setManitcenterOpinion(String manitcenterOpinion) {
        this.manitcenterOpinion = manitcenterOpinion;
    }

    public double getManitFee() {
        return manitFee;
    }

    public void setManitFee(double manitFee) {
        this.manitFee = manitFee;
    }

    public String getFeePerson() {
        return feePerson == null ? "" : feePerson;
    }

    public void setFeePerson(String feePerson) {
        this.feePerson = feePerson;
    }

    public String getLeaderOpinion() {
        return leaderOpinion == null ? "" : leaderOpinion;
    }

    public void setLeaderOpinion(String leaderOpinion) {
        this.leaderOpinion = leaderOpinion;
    }

    public int getCheckOpinion() {
        return checkOpinion;
    }

    public void setCheckOpinion(int checkOpinion) {
        this.checkOpinion = checkOpinion;
    }

    public String getChecker() {
        return checker == null ? "" : checker;
    }

    public void setChecker(String checker) {
        this.checker = checker;
    }

    public String getCheckTime() {
        return checkTime == null ? "" : checkTime;
    }

    public void setCheckTime(String checkTime) {
        this.checkTime = checkTime;
    }

    /**
     * Only orderId is compared, and the getClass check means an instance of a subclass never
     * equals a MaintEnance.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        MaintEnance item = (MaintEnance) o;

        return orderId == item.orderId;

    }

    /**
     * Returns orderId itself, which keeps the hash consistent with equals comparing only that
     * field.
     */
    @Override
    public int hashCode() {
        return orderId;
    }
}
