/*
 * Carries an action name with its user, product and ticket ids as public mutable fields; the
 * constants hold the two known action names.
 */
package com.lt;

public class PerformActionData {
    public String actionName;
    public String userId;
    public String ticketId;
    public String productId;

    public static final String M_ACTION_BUY = "NormalPurchase";              /** 购买操作 **/
    public static final String M_ACTION_RESTORE_PURCHASE = "RestorePurchase"; /** 恢复购买 **/

    /**
     * Arguments run actionName, userId, productId, ticketId, unlike the field order, so productId
     * goes third.
     */
    public PerformActionData(String actionName, String userId, String productId, String ticketId) {
        this.actionName = actionName;
        this.userId = userId;
        this.ticketId = ticketId;
        this.productId = productId;
    }
}
