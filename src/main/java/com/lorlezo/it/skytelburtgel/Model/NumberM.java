/*
 * A plain data holder for one number record: a long id, the number as a string, three int type
 * codes and a creation time string, each with a getter and setter.
 */
package com.lorlezo.it.skytelburtgel.Model;

public class NumberM {
   private long id;
   private String numberM;
   /**
    * numberType, priceType and dualType are unchecked ints that read 0 until set.
    */
   private int numberType;
   /**
    * The creation time is kept as a string and is not parsed here.
    */
   private String createDateTime;
   private int priceType;
   private int dualType;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getNumberM() {
        return numberM;
    }

    public void setNumberM(String numberM) {
        this.numberM = numberM;
    }

    public int getNumberType() {
        return numberType;
    }

    public void setNumberType(int numberType) {
        this.numberType = numberType;
    }

    public String getCreateDateTime() {
        return createDateTime;
    }

    public void setCreateDateTime(String createDateTime) {
        this.createDateTime = createDateTime;
    }

    public int getPriceType() {
        return priceType;
    }

    public void setPriceType(int priceType) {
        this.priceType = priceType;
    }

    public int getDualType() {
        return dualType;
    }

    public void setDualType(int dualType) {
        this.dualType = dualType;
    }
}
