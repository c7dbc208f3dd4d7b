/*
 * Pairs two order modes with the int codes 1 and 2; get scans the constants for a matching code
 * and returns null when none matches.
 */
package com.lorvetro.evop.specialcar.ui;

public enum CarMdOrderSign {
    DispatchMode(1),
    RapedMode(2);

    private final int value;
    CarMdOrderSign(int value){
        this.value=value;
    }
    public int getValue(){
        return value;
    }
    public static CarMdOrderSign get(int value){
        for(CarMdOrderSign state: CarMdOrderSign.values()){
            if(state.value == value)
                return state;
        }
        return null;
    }

}
