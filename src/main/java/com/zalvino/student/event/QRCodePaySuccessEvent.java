package com.zalvino.student.event;

/**
 * 通过二维码支付成功事件
 */
public class QRCodePaySuccessEvent {
}
