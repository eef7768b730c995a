/*
 * Callback that receives the whole password once entry is complete.
 */
package com.brivanor.banya.view;

/**
 * 密码输入完成的接口
 */
public interface OnPasswordInputFinish {
    void inputFinish(String password);
}
