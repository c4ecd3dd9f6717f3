/*
 * Fixed catalogue of purchasable items, each entry bundling a numeric type, a pay id, a display
 * title and description, a price string and a sku. Both lookups scan values() in declaration
 * order: getItemByPayId maps a pay id back to its entry, and getProductIdBySku maps a sku to that
 * entry's pay id. Every entry uses the same string for payId and sku, so the two lookups agree on
 * keys, and getProductIdBySku returns its own argument for any listed sku. Fields are final and
 * set only by the constructor.
 */
package com.common.ad.googlepay;

public enum PayConstant$PayItem {
    /**
     * Constructor argument order is type, payId, title, des, price, sku; only a_ads and a_ads2 use
     * type 2, and every other entry uses type 1.
     */
    a_gather(1, "cats.goods.sort.sorting.games.gather", "Gather", "Get Gather",
            "5.99", "cats.goods.sort.sorting.games.gather"),
    a_superiorbundle(1, "cats.goods.sort.sorting.games.superiorbundle", "SUPERIOR BUNDLE", "SUPERIOR BUNDLE",
            "99.99", "cats.goods.sort.sorting.games.superiorbundle"),
    a_turntable(1, "cats.goods.sort.sorting.games.turntable", "Turntable", "Get 3 chances to spin the turntable",
            "1.99", "cats.goods.sort.sorting.games.turntable"),
    a_ads(2, "cats.goods.sort.sorting.games.ads", "ads", "ads",
            "5.99", "cats.goods.sort.sorting.games.ads"),
    a_ads2(2, "cats.goods.sort.sorting.games.ads2", "ads2", "ads2",
            "3.99", "cats.goods.sort.sorting.games.ads2"),
    a_bag1(1, "cats.goods.sort.sorting.games.bag1", "bag1", "bag1",
            "1.99", "cats.goods.sort.sorting.games.bag1"),
    a_bag3(1, "cats.goods.sort.sorting.games.bag3", "bag3", "get bag3",
            "2.99", "cats.goods.sort.sorting.games.bag3"),
    a_basicbundle(1, "cats.goods.sort.sorting.games.basicbundle", "BASIC BUNDLE", "BASIC BUNDLE",
            "12.99", "cats.goods.sort.sorting.games.basicbundle"),
    a_choosegift1(1, "cats.goods.sort.sorting.games.choosegift1", "Choose Gift 1", "Choose Gift 1",
            "1.99", "cats.goods.sort.sorting.games.choosegift1"),
    a_choosegift2(1, "cats.goods.sort.sorting.games.choosegift2", "Choose Gift 2", "Choose Gift 2",
            "3.99", "cats.goods.sort.sorting.games.choosegift2"),
    a_choosegift3(1, "cats.goods.sort.sorting.games.choosegift3", "Choose Gift 3", "Choose Gift 3",
            "5.99", "cats.goods.sort.sorting.games.choosegift3"),
    a_choosegift4(1, "cats.goods.sort.sorting.games.choosegift4", "Choose Gift 4", "Choose Gift 4",
            "6.99", "cats.goods.sort.sorting.games.choosegift4"),
    a_festivalgift(1, "cats.goods.sort.sorting.games.festivalgift", "Festival Gift", "Festival Gift",
            "9.99", "cats.goods.sort.sorting.games.festivalgift"),
    a_gold10000(1, "cats.goods.sort.sorting.games.gold10000", "gold10000", "gold10000",
            "9.99", "cats.goods.sort.sorting.games.gold10000"),
    a_gold1500(1, "cats.goods.sort.sorting.games.gold1500", "gold1500", "gold1500",
            "1.99", "cats.goods.sort.sorting.games.gold1500"),
    a_gold20000(1, "cats.goods.sort.sorting.games.gold20000", "gold20000", "gold20000",
            "19.99", "cats.goods.sort.sorting.games.gold20000"),
    a_gold40000(1, "cats.goods.sort.sorting.games.gold40000", "gold40000", "gold40000",
            "39.99", "cats.goods.sort.sorting.games.gold40000"),
    a_gold5000(1, "cats.goods.sort.sorting.games.gold5000", "gold5000", "gold5000",
            "4.99", "cats.goods.sort.sorting.games.gold5000"),
    a_gold70000(1, "cats.goods.sort.sorting.games.gold70000", "gold70000", "gold70000",
            "69.99", "cats.goods.sort.sorting.games.gold70000"),
    a_greatbundle(1, "cats.goods.sort.sorting.games.greatbundle", "GREAT BUNDLE", "GREAT BUNDLE",
            "24.99", "cats.goods.sort.sorting.games.greatbundle"),
    a_largepack(1, "cats.goods.sort.sorting.games.largepack", "Large Pack", "Large Pack",
            "0.99", "cats.goods.sort.sorting.games.largepack"),
    /**
     * Prices are kept as text with two decimals, as "0.39" here, and the list is not ordered by
     * price, so any sorting or arithmetic needs parsing first.
     */
    a_largepack2(1, "cats.goods.sort.sorting.games.largepack2", "Large Pack2", "Large Pack2",
            "0.39", "cats.goods.sort.sorting.games.largepack2"),
    a_masterpack(1, "cats.goods.sort.sorting.games.masterpack", "Master Pack", "Master Pack",
            "2.99", "cats.goods.sort.sorting.games.masterpack"),
    a_masterpack2(1, "cats.goods.sort.sorting.games.masterpack2", "Master Pack2", "Master Pack2",
            "4.99", "cats.goods.sort.sorting.games.masterpack2"),
    a_masterpack3(1, "cats.goods.sort.sorting.games.masterpack3", "Master Pack3", "Master Pack3",
            "6.99", "cats.goods.sort.sorting.games.masterpack3"),
    a_mightybundle(1, "cats.goods.sort.sorting.games.mightybundle", "MIGHTY BUNDLE", "MIGHTY BUNDLE",
            "49.99", "cats.goods.sort.sorting.games.mightybundle"),
    a_pass(1, "cats.goods.sort.sorting.games.pass", "pass", "pass",
            "9.99", "cats.goods.sort.sorting.games.pass"),
    a_piggybank(1, "cats.goods.sort.sorting.games.piggybank", "Piggy Bank", "Piggy Bank",
            "2.99", "cats.goods.sort.sorting.games.piggybank"),
    a_piggybank2(1, "cats.goods.sort.sorting.games.piggybank2", "piggybank2", "piggybank2",
            "5.99", "cats.goods.sort.sorting.games.piggybank2"),
    a_piggybank3(1, "cats.goods.sort.sorting.games.piggybank3", "piggybank3", "piggybank3",
            "8.99", "cats.goods.sort.sorting.games.piggybank3"),
    a_smallpack(1, "cats.goods.sort.sorting.games.smallpack", "SMALL PACK", "SMALL PACK",
            "6.99", "cats.goods.sort.sorting.games.smallpack"),

    /**
     * The lone semicolon ends the constant list so the fields and constructor below can follow.
     */
    ;

    /**
     * Category code from the first constructor argument; only the values 1 and 2 appear in this
     * list.
     */
    public final int type;
    /**
     * Key matched by getItemByPayId and returned by getProductIdBySku; each value in this list is
     * unique, so at most one entry matches.
     */
    public final String payId;
    public final String title;
    public final String des;
    /**
     * Price as a string such as "5.99", not a number; nothing in this enum parses it.
     */
    public final String price;
    /**
     * Holds the same string as payId in every entry; getProductIdBySku searches on this field.
     */
    public final String sku;

    PayConstant$PayItem(int type, String payId, String title, String des, String price, String sku) {
        this.type = type;
        this.payId = payId;
        this.title = title;
        this.des = des;
        this.price = price;
        this.sku = sku;
    }

    public static PayConstant$PayItem getItemByPayId(String payId) {
        for (PayConstant$PayItem payItem : PayConstant$PayItem.values()) {
            // Returns the first entry whose payId equals the argument; because equals is called on
            // the stored id, a null argument never matches and yields null instead of throwing.
            if (payItem.payId.equals(payId))
                return payItem;
        }
        // Unknown ids give null, so callers must check before reading fields.
        return null;
    }

    //获得商品的ID
    public static String getProductIdBySku(String sku) {
        // For example, the sku "cats.goods.sort.sorting.games.bag1" matches a_bag1 and returns
        // that same string as its payId.
        for (PayConstant$PayItem item : PayConstant$PayItem.values()) {
            if (item.sku.equals(sku)) {
                return item.payId;
            }
        }
        // A miss, including a null sku, returns an empty string rather than null, unlike
        // getItemByPayId.
        return "";
    }
}
