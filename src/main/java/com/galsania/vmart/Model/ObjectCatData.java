package com.galsania.vmart.Model;

/**
 * A deals category tile: Mens, Womens, Kids or Mart.
 */
public class ObjectCatData {
    private String category;

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }
}
