/*
 * An immutable product record: the constructor sets all six values once, and the getters only read
 * them.
 */
package com.cyrelia.platform37.pay;

/**
 * A store product as the game sees it: price is the amount, priceStr the store's formatted price.
 */
public class SqProductDetail {

    private final String sku;
    private final String name;
    private final String description;
    /**
     * price and currency are kept apart from priceStr; no conversion between them happens here.
     */
    private final String price;
    private final String currency;
    private final String priceStr;

    public SqProductDetail(String sku, String name, String description, String price, String currency, String priceStr) {
        this.sku = sku;
        this.name = name;
        this.description = description;
        this.price = price;
        this.currency = currency;
        this.priceStr = priceStr;
    }

    public String getSku() {
        return sku;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getPrice() {
        return price;
    }

    public String getCurrency() {
        return currency;
    }

    public String getPriceStr() {
        return priceStr;
    }
}
