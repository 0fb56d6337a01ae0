/*
 * Declares two empty nested classes that have no fields or methods.
 */
package com.example.administrator.redpacket.modlues.mine.been;

public class GetPostCardType {

    public static class CatagoryBean {
    }

    public static class TradeBean {
    }
}
