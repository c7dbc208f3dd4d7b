/*
 * Serializable bean for one pricing section of an additional service, held in
 * AdditionServiceInfo's section list, with a price and its own quantity limits. Unlike its parent,
 * this class uses every field in equals and hashCode, so any changed value makes two sections
 * unequal.
 */
package com.lorvetro.evop.framework.logistics;

import java.io.Serializable;

public class AdditionServiceSectionInfo implements Serializable {
    private String  id;
    private double  price;
    private boolean needServiceQty;
    private int     minQty;
    private int     maxQty;
    private int     qtyUnit;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public boolean getNeedServiceQty() {
        return needServiceQty;
    }

    public void setNeedServiceQty(boolean needServiceQty) {
        this.needServiceQty = needServiceQty;
    }

    public int getMinQty() {
        return minQty;
    }

    public void setMinQty(int minQty) {
        this.minQty = minQty;
    }

    public int getMaxQty() {
        return maxQty;
    }

    public void setMaxQty(int maxQty) {
        this.maxQty = maxQty;
    }

    public int getQtyUnit() {
        return qtyUnit;
    }

    public void setQtyUnit(int qtyUnit) {
        this.qtyUnit = qtyUnit;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        AdditionServiceSectionInfo that = (AdditionServiceSectionInfo) o;

        // Double.compare is used instead of ==, so two NaN prices count as equal while 0.0 and
        // -0.0 do not, which keeps equals consistent with the bit-based hash below. Primitive
        // fields are checked before the id.
        if (Double.compare(that.getPrice(), getPrice()) != 0) return false;
        if (getNeedServiceQty() != that.getNeedServiceQty()) return false;
        if (getMinQty() != that.getMinQty()) return false;
        if (getMaxQty() != that.getMaxQty()) return false;
        if (getQtyUnit() != that.getQtyUnit()) return false;
        return getId() != null ? getId().equals(that.getId()) : that.getId() == null;

    }

    @Override
    public int hashCode() {
        int result;
        long   temp;
        result = getId() != null ? getId().hashCode() : 0;
        // Folds the 64-bit price into 32 bits by XORing its halves. For example, price 1.0 has
        // bits 0x3FF0000000000000, and the fold gives 0x3FF00000 (1072693248) before it is mixed
        // into the running result.
        temp = Double.doubleToLongBits(getPrice());
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        result = 31 * result + (getNeedServiceQty() ? 1 : 0);
        result = 31 * result + getMinQty();
        result = 31 * result + getMaxQty();
        result = 31 * result + getQtyUnit();
        return result;
    }

    @Override
    public String toString() {
        return "AdditionServiceSectionInfo{" +
                "id='" + id + '\'' +
                ", price=" + price +
                ", needServiceQty=" + needServiceQty +
                ", minQty=" + minQty +
                ", maxQty=" + maxQty +
                ", qtyUnit=" + qtyUnit +
                '}';
    }
}
