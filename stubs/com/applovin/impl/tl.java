// Stand-in for an AppLovin SDK internal type (compile-only).
package com.applovin.impl;

public class tl {
}
