/*
 * Byte values for a control's state: normal is 0 and focused is 1.
 */
package com.tencent.mbox;

/**
 * 控件状态
 */
final class ButtonState {
    static final byte normal = 0;
    static final byte focused = 1;
}
