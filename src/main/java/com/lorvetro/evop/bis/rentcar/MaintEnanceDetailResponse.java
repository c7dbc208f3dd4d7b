/*
 * Reads the full record of one maintenance request from the entity object of a reply into a single
 * MaintEnance created in the constructor. Text fields default to empty strings and whole numbers
 * to 0, while the two decimal fields pass through Utils.replaceNaNDouble. When the reply has no
 * thumbnail, the car photo is used in its place. State, message and server time are HttpResponse
 * fields returned unchanged.
 */
package com.lorvetro.evop.bis.rentcar;

import android.text.TextUtils;

import com.lorvetro.evop.bis.http.HttpResponse;
import com.lorvetro.evop.framework.rentcar.IMaintEnanceDetailResponse;
import com.lorvetro.evop.framework.rentcar.MaintEnance;
import com.lorvetro.evop.utils.Utils;

import org.json.JSONObject;

public class MaintEnanceDetailResponse extends HttpResponse implements IMaintEnanceDetailResponse {

    private MaintEnance maintEnance;

    public MaintEnanceDetailResponse() {
        maintEnance = new MaintEnance();
    }


    @Override
    public MaintEnance getMaintEnanceDetail() {
        return maintEnance;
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
    protected void parse(JSONObject data) {
        String thumbnailPhoto;
        JSONObject jo;
        jo = data != null ? data.optJSONObject("entity") : null;
        if (jo != null) {
            String carPlate = jo.optString("carPlate");
            String repairPerson = jo.optString("repairPerson");
            String repairPersonPhone = jo.optString("repairPersonPhone");
            String carType = jo.optString("carType");
            int emergency = jo.optInt("emergency");
            String repairDepart = jo.optString("repairDepart");
            // optDouble yields NaN when mileage is absent or not a number, so the raw value goes
            // through Utils.replaceNaNDouble before it is stored. The same applies to manitFee
            // below.
            double mileage = Utils.replaceNaNDouble(jo.optDouble("mileage"));
            String repairTime = jo.optString("repairTime");
            String repairLocation = jo.optString("repairLocation");
            String describe = jo.optString("describe");
            String carPhoto = jo.optString("carPhoto");
            thumbnailPhoto = jo.optString("thumbnailPhoto");
            String manitcenterOpinion = jo.optString("manitcenterOpinion");
            double manitFee = Utils.replaceNaNDouble(jo.optDouble("manitFee"));
            String feePerson = jo.optString("feePerson");
            String leaderOpinion = jo.optString("leaderOpinion");
            // checkOpinion and emergency are read as integers, so a missing or non-numeric value
            // becomes 0.
            int checkOpinion = jo.optInt("checkOpinion");
            String checker = jo.optString("checker");
            String checkTime = jo.optString("checkTime");

            maintEnance.setCarPlate(carPlate);
            maintEnance.setRepairPerson(repairPerson);
            maintEnance.setRepairPersonPhone(repairPersonPhone);
            maintEnance.setCarType(carType);
            maintEnance.setEmergency(emergency);
            maintEnance.setRepairDepart(repairDepart);
            maintEnance.setMileage(mileage);
            maintEnance.setRepairTime(repairTime);
            maintEnance.setRepairLocation(repairLocation);
            maintEnance.setDescribe(describe);
            maintEnance.setCarPhoto(carPhoto);
            // TextUtils.isEmpty treats both null and an empty string as empty. A reply without
            // thumbnailPhoto, which optString turns into an empty string, therefore gets carPhoto
            // as its thumbnail. If both are missing, the thumbnail stays empty.
            maintEnance.setThumbnailPhoto(TextUtils.isEmpty(thumbnailPhoto) ? carPhoto : thumbnailPhoto);
            maintEnance.setManitcenterOpinion(manitcenterOpinion);
            maintEnance.setManitFee(manitFee);
            maintEnance.setFeePerson(feePerson);
            maintEnance.setLeaderOpinion(leaderOpinion);
            maintEnance.setCheckOpinion(checkOpinion);
            maintEnance.setChecker(checker);
            maintEnance.setCheckTime(checkTime);
        }

    }

}
