/*
 * A mutable record of one shop product: identifiers, display text, image, point cost and a header
 * marker, each filled through its own setter.
 */
package com.eltetec.offerwall.model.product;

/**
 * A product of the point shop; the first row of a list is a header.
 */
public class Product {
    private String cpNo;
    private String brand;
    private String name;
    private String img;
    private String desc;
    /**
     * Stored as given, with no range check.
     */
    private int minusPoint;
    /**
     * False by default, so a product counts as an ordinary row unless setHeader(true) is called.
     */
    private boolean header;

    public String getCpNo() {
        return cpNo;
    }

    public void setCpNo(String cpNo) {
        this.cpNo = cpNo;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setMinusPoint(int minusPoint) {
        this.minusPoint = minusPoint;
    }

    public void setHeader(boolean header) {
        this.header = header;
    }
}
