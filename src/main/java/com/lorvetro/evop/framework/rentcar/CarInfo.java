/*
 * Holds one vehicle's identity, charge level, mileage, rental, insurance, inspection and violation
 * data as a serializable bean whose getters replace missing strings with display defaults.
 * Identity strings fall back to "". Mileage strings fall back to "0" when null or empty. Date
 * strings fall back to "无" only when null. Equality, hashing and toString all go through the
 * defaulting getters for id and plate, so a null id and an empty id are treated alike.
 */
package com.lorvetro.evop.framework.rentcar;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CarInfo implements Serializable {

	private String id; // 车辆id
	private String carType; // 车辆类型
	private String carModelNo; // 车型
	private String carBrand; // 品牌
	private String carPlate; // 车牌号
	private String carStatus; // 车辆状态
	// 车辆配置信息
	private int electricity; // 电量
	private String travelMileage; // 行驶里程
	private String recentMaintMileage; // 上次保养里程
	private String maintMileage; // 保养标准里程
	// 车辆租用信息
	private String rentStart; // 承租开始时间
	private String rentEnd; // 承租结束时间
	private String insLimit; // 保险时间
	private int nextInsDate; // 下次保险天数
	// 车辆办证信息
	private String auditYear; // 年审时间
	private int nextAuditYearDate; // 下次年审天数
	// 其他信息
	private int violationCount; // 违章条数
	/**
	 * The constructor starts this list empty, but setLeaseInfos accepts null, so getLeaseInfos can
	 * still return null after a set.
	 */
	private List<LeaseInfo> leaseInfos;


    public CarInfo() {
		this.leaseInfos = new ArrayList<>();
	}

	public String getId() {
        return id == null ? "" : id;
    }

	public void setId(String id) {
		this.id = id;
	}

	public String getCarType() {
        return carType == null ? "" : carType;
    }

	public void setCarType(String carType) {
		this.carType = carType;
	}

	public String getCarModelNo() {
        return carModelNo == null ? "" : carModelNo;
    }

	public void setCarModelNo(String carModelNo) {
		this.carModelNo = carModelNo;
	}

	public String getCarBrand() {
        return carBrand == null ? "" : carBrand;
    }

	public void setCarBrand(String carBrand) {
		this.carBrand = carBrand;
	}

	public String getCarPlate() {
        return carPlate == null ? "" : carPlate;
    }

	public void setCarPlate(String carPlate) {
		this.carPlate = carPlate;
	}

	public String getCarStatus() {
        return carStatus == null ? "" : carStatus;
    }

	public void setCarStatus(String carStatus) {
		this.carStatus = carStatus;
	}

	public int getElectricity() {
		return electricity;
	}

	public void setElectricity(int electricity) {
		this.electricity = electricity;
	}

	public String getTravelMileage() {
		// Tests length, not blank content, so "" becomes "0" while "  " is returned unchanged. The
		// two maintenance mileage getters below follow the same rule.
		return travelMileage != null && travelMileage.length() != 0 ? travelMileage : "0";
	}

	public void setTravelMileage(String travelMileage) {
		this.travelMileage = travelMileage;
	}

	public String getRecentMaintMileage() {
		return recentMaintMileage != null && recentMaintMileage.length() != 0 ? recentMaintMileage : "0";
	}

	public void setRecentMaintMileage(String recentMaintMileage) {
		this.recentMaintMileage = recentMaintMileage;
	}

	public String getMaintMileage() {
		return maintMileage != null && maintMileage.length() != 0 ? maintMileage : "0";
	}

	public void setMaintMileage(String maintMileage) {
		this.maintMileage = maintMileage;
	}

	public String getRentStart() {
        // Only null is replaced here, so an empty start time reaches the caller as "" rather than
        // "无". rentEnd, insLimit and auditYear follow the same rule.
        return rentStart == null ? "无" : rentStart;
    }

	public void setRentStart(String rentStart) {
		this.rentStart = rentStart;
	}

	public String getRentEnd() {
        return rentEnd == null ? "无" : rentEnd;
    }

	public void setRentEnd(String rentEnd) {
		this.rentEnd = rentEnd;
	}

	public String getInsLimit() {
        return insLimit == null ? "无" : insLimit;
    }

	public void setInsLimit(String insLimit) {
		this.insLimit = insLimit;
	}

	public int getNextInsDate() {
		return nextInsDate;
	}

	public void setNextInsDate(int nextInsDate) {
		this.nextInsDate = nextInsDate;
	}

	public String getAuditYear() {
        return auditYear == null ? "无" : auditYear;
    }

	public void setAuditYear(String auditYear) {
		this.auditYear = auditYear;
	}

	public int getNextAuditYearDate() {
		return nextAuditYearDate;
	}

	public void setNextAuditYearDate(int nextAuditYearDate) {
		this.nextAuditYearDate = nextAuditYearDate;
	}

	public int getViolationCount() {
		return violationCount;
	}

	public void setViolationCount(int violationCount) {
		this.violationCount = violationCount;
	}

	public List<LeaseInfo> getLeaseInfos() {
		return leaseInfos;
	}

	public void setLeaseInfos(List<LeaseInfo> leaseInfos) {
		this.leaseInfos = leaseInfos;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (o == null || getClass() != o.getClass()) {
			return false;
		}

        CarInfo carInfo = (CarInfo) o;

        // Compares id and plate through the getters, so two cars whose ids are null and "" and
        // whose plates match are equal. Every other field, the lease list included, is ignored.
        return getId().equals(carInfo.getId())
				&& getCarPlate().equals(carInfo.getCarPlate());
    }

	@Override
	public int hashCode() {
		// Hashes the same two defaulted values that equals compares, so equal cars get equal
		// hashes. For example, id "" and plate "" give 31*0+0 = 0.
		int result = getId().hashCode();
		result = 31 * result + getCarPlate().hashCode();
		return result;
	}

    @Override
    public String toString() {
        // Goes through getCarPlate, so a car without a plate prints as an empty string rather than
        // null.
        return getCarPlate();
    }
}
