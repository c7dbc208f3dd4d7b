/*
 * Order statuses with their int codes, 1 through 12 in lifecycle order plus 100; get scans
 * values() for the constant whose code equals its argument.
 */
package com.lorvetro.evop.specialcar.ui;

public enum CarMdOrderStatus {
    Auditing(1),//待审核
    Audited(2),//审核通过
    Raped(3),//已抢单
    Dispatch(4),//已派单
    DriverConfirm(5),//司机确认
    BeginService(6),//开始服务
    AtStartPoint(7),//到达出发地
    CustomerOn(8),//客人上车
    Arrive(9),//到达目的地
    Appraise(10),//服务完成
    Canceled(11),
    Refused(12),
    RapedOther(100);//该订单已被<其他师傅>抢单
    private final int value;
    CarMdOrderStatus(int value){
        this.value=value;
    }
    public int getValue(){
        return value;
    }
    public static CarMdOrderStatus get(int value){
        for(CarMdOrderStatus state: CarMdOrderStatus.values()){
            if(state.value == value)
                return state;
        }
        // A code with no constant, such as 0 or 13, yields null, which callers must handle.
        return null;
    }

}
