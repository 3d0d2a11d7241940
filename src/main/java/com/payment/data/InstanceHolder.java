/*
 * Holds a single static slot, which RechargeManager fills lazily under double-checked locking; it
 * has no other fields.
 */
package com.payment.data;

/**
 * 功能描述: 单例持有者（实现懒加载）
 */
public final class InstanceHolder {
    public static InstanceHolder instance;
}
