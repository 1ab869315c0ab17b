package com.oblatix.xrouter;

public class XRouter {
}
