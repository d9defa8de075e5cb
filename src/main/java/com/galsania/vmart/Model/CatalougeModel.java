/*
 * Holder for one catalogue entry. Title and image can be read back, while the mapped campaign only
 * has a setter.
 */
package com.galsania.vmart.Model;

/**
 * One catalogue entry of the "catalougeData" reply.
 */
public class CatalougeModel {
    private String title, mappedCampaign, image;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setMappedCampaign(String mappedCampaign) {
        this.mappedCampaign = mappedCampaign;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }
}
