/*
 * Wraps either a card style entry or a user's post card so it can sit in a multi-type list, and
 * maps its type string to one of four view type codes. The type string must be set before the list
 * asks for the view type, because getItemType calls equals on it and a null type throws
 * NullPointerException.
 */
package com.example.administrator.redpacket.modlues.mine.been;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class BusinessCardMultipleItem implements MultiItemEntity {
    public static final int TYPE_CARD_0 = 0;
    public static final int TYPE_CARD_1 = 1;
    public static final int TYPE_CARD_2 = 2;
    public static final int TYPE_CARD_3 = 3;
    private com.example.administrator.redpacket.modlues.mine.been.GetCardStyleListResult.DataBean cardStyleListResult;
    private String type;
    private GetUserPostCard.UserPostCard userPostCard;

    public com.example.administrator.redpacket.modlues.mine.been.GetCardStyleListResult.DataBean getCardStyleListResult() {
        return cardStyleListResult;
    }

    public void setCardStyleListResult(com.example.administrator.redpacket.modlues.mine.been.GetCardStyleListResult.DataBean cardStyleListResult) {
        this.cardStyleListResult = cardStyleListResult;
    }

    public GetUserPostCard.UserPostCard getUserPostCard() {
        return userPostCard;
    }

    public void setUserPostCard(GetUserPostCard.UserPostCard userPostCard) {
        this.userPostCard = userPostCard;
    }

    @Override
    public int getItemType() {
        // Example: "fresh_buy" gives 0, "fashion_buy" gives 1 and "hight_buy" gives 2. Both
        // "default" and any other string give TYPE_CARD_3 (3), so the explicit "default" branch
        // and the final return agree.
        if (type.equals("fashion_buy")){
            return TYPE_CARD_1;
        }else if (type.equals("hight_buy")){
            return TYPE_CARD_2;
        }else if (type.equals("fresh_buy")){
            return TYPE_CARD_0;
        }else if (type.equals("default")){
            return TYPE_CARD_3;
        }
        return TYPE_CARD_3;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
