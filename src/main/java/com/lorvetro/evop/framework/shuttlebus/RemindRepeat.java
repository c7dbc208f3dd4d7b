/*
 * Repeat options for a reminder: the seven weekdays plus a one-time option. Each carries a display
 * name and a string code from "1" to "8", and getRemindRepeat maps a code back to its constant.
 */
package com.lorvetro.evop.framework.shuttlebus;

public enum RemindRepeat {
  MON("周一", "1"),
  TUE("周二", "2"),
  WED("周三", "3"),
  THU("周四", "4"),
  FRI("周五", "5"),
  SAT("周六", "6"),
  SUN("周日", "7"),
  ONLY_ONE("仅一次", "8");

  private final String name;
  private final String value;

  RemindRepeat(final String name, final String value) {
    this.name = name;
    this.value = value;
  }

  public String getName() {
    return name;
  }

  public String getValue() {
    return value;
  }
  
  /**
   * Linear scan that returns null for an unknown code or a null argument.
   */
  public static RemindRepeat getRemindRepeat(String value) {
    
    for (RemindRepeat remindRepeat : RemindRepeat.values()) {
      if (remindRepeat.value.equals(value)) {
        return remindRepeat;
      }
    }

    return null;
  }
}
