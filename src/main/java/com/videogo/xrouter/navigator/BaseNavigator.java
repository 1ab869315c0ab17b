/*
 * Holds the container activity route path that is shared across navigators.
 */
package com.videogo.xrouter.navigator;

public interface BaseNavigator {

    public static final String _ContanierActivity= "/contanier/ContanierActivity";
}
