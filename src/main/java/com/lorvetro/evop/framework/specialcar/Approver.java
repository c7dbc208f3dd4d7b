/*
 * A UserInfo built from an id and name whose toString returns only the name, so converting it to
 * text shows the name.
 */
package com.lorvetro.evop.framework.specialcar;

import com.lorvetro.evop.framework.user.UserInfo;

public class Approver extends UserInfo {
    public Approver(String id, String name) {
        setId(id);
        setName(name);
    }
    public Approver(){}

    @Override
    public String toString() {
        return getName();
    }

}
