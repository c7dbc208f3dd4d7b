/*
 * Holds a car type's numeric id, name, seat count and image string; instances compare and hash by
 * id alone.
 */
package com.lorvetro.evop.framework.specialcar;

import java.io.Serializable;

public class CarTypeInfo implements Serializable {
    private int id;
    private String carTypeName;
    private int seatNum;
    private String carTypeImage;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getCarTypeName() {
        // A null name reads as "".
        return carTypeName == null ? "" : carTypeName;
    }

    public void setCarTypeName(String carTypeName) {
        this.carTypeName = carTypeName;
    }

    public int getSeatNum() {
        return seatNum;
    }

    public void setSeatNum(int seatNum) {
        this.seatNum = seatNum;
    }

    public String getCarTypeImage() {
        // A null image string reads as "".
        return carTypeImage == null ? "" : carTypeImage;
    }

    public void setCarTypeImage(String carTypeImage) {
        this.carTypeImage = carTypeImage;
    }

    @Override
    public boolean equals(Object o) {
        boolean result;
        if (this == o) {
            result = true;
        } else if (o == null || getClass() != o.getClass()) {
            result = false;
        } else {
            CarTypeInfo that = (CarTypeInfo) o;
            // Other fields are ignored, so two types with id 0, the default, are equal whatever
            // their names.
            result = getId() == that.getId();
        }
        return result;
    }

    @Override
    public int hashCode() {
        // Returns the id itself, so id 3 hashes to 3, consistent with equals.
        return getId();
    }
}
