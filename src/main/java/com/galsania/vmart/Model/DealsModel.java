/*
 * Holds one deal's offer text, offer id, store code and category as strings; of these, only the
 * offer text has a getter.
 */
package com.galsania.vmart.Model;

/**
 * One deal of the "getCategoryFromStore" reply.
 */
public class DealsModel {
    private String offer_detail, offer_id, store_code, category;

    public String getOffer_detail() {
        return offer_detail;
    }

    public void setOffer_detail(String offer_detail) {
        this.offer_detail = offer_detail;
    }

    public void setOffer_id(String offer_id) {
        this.offer_id = offer_id;
    }

    public void setStore_code(String store_code) {
        this.store_code = store_code;
    }

    public void setCategory(String category) {
        this.category = category;
    }
}
