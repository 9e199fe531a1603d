/*
 * Describes one channel to the SDK's core: its name, class name and SDK version, plus the adapter
 * classes, which are built by reflection through a no-argument constructor.
 */
package com.misarel.hei.adapter;

/**
 * What the SDK's core asks of a channel: its names and the classes of its four adapters.
 */
public abstract class ChannelAdapterBase {

    public abstract String getChannelName();

    public abstract Class<?> getAccountAdapterClass();

    public abstract Class<?> getBasicAdapterClass();

    public abstract Class<?> getPayAdapterClass();

    public abstract Class<?> getUIAdapterClass();

    public abstract String getClassName();

    public abstract String getSDKVersion();
}
