/*
 * Plain holder pairing a display name with its content text, both public, mutable fields.
 */
package com.brivanor.banya.adapter;

/**
 * 类描述: 消费详情
 *
 */
public class ExpenseDetails {

    public String name;//名称

    public String content;//内容

    public ExpenseDetails(String name, String content) {
        this.name = name;
        this.content = content;
    }


}
