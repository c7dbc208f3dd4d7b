/*
 * Holds one rated aspect: a fixed type id and name set by the constructor, and a star level that
 * setLevel changes. getId supplies the evaluateType key in GradeInfo's JSON.
 */
package com.lorvetro.evop.framework.shuttlebus;

import java.io.Serializable;

/**
 * The rating of one aspect of a ride (1 服务态度, 2 环境卫生, 3 车辆准点, 4 其他).
 */
public class GradeLevelInfo implements Serializable {

    private String id; // 评价类型
    private String name; // 评价类型名称
    private int level; // 评分(星级)

    public GradeLevelInfo(String id, String name, int level) {
        this.id = id;
        this.name = name;
        this.level = level;
    }

    public String getId() {
        return id == null ? "" : id;
    }

    public String getName() {
        return name == null ? "" : name;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }
}
