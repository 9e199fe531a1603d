/*
 * Describes one distribution channel for the adapter framework. It supplies a lowercase channel
 * name, a class name, a fixed SDK version string, and the account, basic, pay and UI adapter
 * classes that the base class can look up for this channel.
 */
package com.misarel.hei.channel;

import com.misarel.hei.account.AccountAdapterAliGames;
import com.misarel.hei.adapter.ChannelAdapterBase;
import com.misarel.hei.basic.BasicAdapterAliGames;
import com.misarel.hei.pay.PayAdapterAliGames;
import com.misarel.hei.ui.UIAdapterAliGames;

public class ChannelAdapterAliGames extends ChannelAdapterBase {

    @Override
    public String getChannelName() {
        // Calling toLowerCase on this literal, which is already lowercase, leaves the value
        // unchanged.
        return "aligames_offline".toLowerCase();
    }

    @Override
    public Class<?> getAccountAdapterClass() {
        return AccountAdapterAliGames.class;
    }

    @Override
    public Class<?> getBasicAdapterClass() {
        return BasicAdapterAliGames.class;
    }

    @Override
    public Class<?> getPayAdapterClass() {
        return PayAdapterAliGames.class;
    }

    @Override
    public Class<?> getUIAdapterClass() {
        return UIAdapterAliGames.class;
    }

    @Override
    public String getClassName() {
        return "AliGames";
    }

    @Override
    public String getSDKVersion() {
        return "1.0.10";
    }
}
