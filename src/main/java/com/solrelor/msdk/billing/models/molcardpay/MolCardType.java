/*
 * String codes for four prepaid card types, held as constants on an interface.
 */
package com.solrelor.msdk.billing.models.molcardpay;

public interface MolCardType {
    //充值卡类型常量定义
    public static final String OneToCall="12call" ;
    public static final String Point="molpoint" ;
    public static final String Happy="dtachappy" ;
    public static final String TrueMoney="truemoney" ;

}
