/*
 * Holds one city's gold price as read from JSON, with Gson mapping the keys "city" and
 * "gold_price" onto the two fields.
 */
package com.dallatro.goldpricealert.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Example {

    @Expose
    @SerializedName("city")
    private String city;
    /**
     * Kept as a String exactly as received, so any numeric use needs parsing by the caller.
     */
    @Expose
    @SerializedName("gold_price")
    private String goldPrice;

    /**
     * @return The city
     */
    public String getCity() {
        return city;
    }

    /**
     * @param city The city
     */
    public void setCity(String city) {
        this.city = city;
    }

    /**
     * @return The goldPrice
     */
    public String getGoldPrice() {
        return goldPrice;
    }

    /**
     * @param goldPrice The gold_price
     */
    public void setGoldPrice(String goldPrice) {
        this.goldPrice = goldPrice;
    }

}
