/*
 * Serializable pair of an id and a reason text, with getters that return "" instead of null.
 * equals and hashCode read both values through those getters, so a null field and an empty string
 * count as the same value.
 */
package com.lorvetro.evop.framework.shuttlebus;

import java.io.Serializable;

public class ShortcutReasonInfo implements Serializable{
  
  private String id; // id
  private String reason; // 抄近路原因

  public ShortcutReasonInfo(String id, String reason) {
    this.id = id;
    this.reason = reason;
  }

  public ShortcutReasonInfo() {
  }

  public String getId() {
    return id == null ? "" : id;
  }

  public void setId(String id) {
    this.id = id;
  }

  public String getReason() {
    return reason == null ? "" : reason;
  }

  public void setReason(String reason) {
    this.reason = reason;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;

    ShortcutReasonInfo that = (ShortcutReasonInfo) o;

    return getId().equals(that.getId()) && getReason().equals(that.getReason());

  }

  @Override
  public int hashCode() {
    // Uses the usual 31-multiplier combination of the two getter values, so it stays consistent
    // with equals.
    int result = getId().hashCode();
    result = 31 * result + getReason().hashCode();
    return result;
  }
}
