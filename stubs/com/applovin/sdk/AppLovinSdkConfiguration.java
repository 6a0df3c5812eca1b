// Stand-in for AppLovin's SDK configuration (com.applovin.sdk.AppLovinSdkConfiguration): carries nothing.
package com.applovin.sdk;

public class AppLovinSdkConfiguration {
}
