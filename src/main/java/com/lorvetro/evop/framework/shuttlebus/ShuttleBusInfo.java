/*
 * Flat serializable record of one bus line for a list row. It holds the line number; the start,
 * end, nearest and next station names as plain strings; a distance; a time string; a fare; and a
 * favourite flag. It has no behaviour beyond accessors. The string getters return "" instead of
 * null, and the numeric fields stay 0 until set.
 */
package com.lorvetro.evop.framework.shuttlebus;

import java.io.Serializable;

public class ShuttleBusInfo implements Serializable {

  private boolean isCollection; // 是否收藏
  private String busNum; // 公交线路号码
  private String startStation; // 起始站点
  private String endStation; // 终点站点
  private String nearbyStation; // 最近站点
  /**
   * Stored as given, with no range check or unit conversion.
   */
  private double distance; // 距我的距离
  /**
   * Kept as free text; nothing in this class parses it.
   */
  private String time; // 时间
  private String nextStation; // 下一站
  /**
   * Stored as a double, with no rounding or currency handling here.
   */
  private double price; // 票价


  public boolean isCollection() {
    return isCollection;
  }

  public void setCollection(boolean isCollection) {
    this.isCollection = isCollection;
  }

  public String getBusNum() {
    return busNum == null ? "" : busNum;
  }

  public void setBusNum(String busNum) {
    this.busNum = busNum;
  }

  public String getStartStation() {
    return startStation == null ? "" : startStation;
  }

  public void setStartStation(String startStation) {
    this.startStation = startStation;
  }

  public String getEndStation() {
    return endStation == null ? "" : endStation;
  }

  public void setEndStation(String endStation) {
    this.endStation = endStation;
  }

  public String getNearbyStation() {
    return nearbyStation == null ? "" : nearbyStation;
  }

  public void setNearbyStation(String nearbyStation) {
    this.nearbyStation = nearbyStation;
  }

  public double getDistance() {
    return distance;
  }

  public void setDistance(double distance) {
    this.distance = distance;
  }

  public String getTime() {
    return time == null ? "" : time;
  }

  public void setTime(String time) {
    this.time = time;
  }

  public String getNextStation() {
    return nextStation == null ? "" : nextStation;
  }

  public void setNextStation(String nextStation) {
    this.nextStation = nextStation;
  }

  public double getPrice() {
    return price;
  }

  public void setPrice(double price) {
    this.price = price;
  }
}
